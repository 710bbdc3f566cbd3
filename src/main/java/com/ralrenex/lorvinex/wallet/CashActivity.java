/*
 * Shows the user's cash coupons in a ListView, in one of three modes chosen by the launching
 * intent's action: a plain list, choosing a coupon for an order, or expired coupons. initialize
 * reads the extras and builds the adapter over a list the activity owns, and initView builds the
 * header and footer, sets up the chosen mode and requests data. The response callback refills that
 * shared list with usable coupons ahead of unusable ones, counts the coupons that expire within a
 * week, tells the adapter where the unusable ones start and scrolls to the preselected coupon. In
 * the choosing mode, tapping a row or the don't-use button sets an OK result and finishes.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.Conpons;
import com.ralrenex.entity.Conpons.IItem;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashActivity extends LorvinexBaseActivity implements OnItemClickListener{
	
	public static final String ACTION_CASH_LIST="MKXCNWOIXJXDS";//跳转至现金券列表
	
	/*
	 * 选择优惠券：
	 * 
	 * 需要传入：
	 * DGIODGODOGDCN：订单价格（int 单位：分）
	 * DFSNKLBFDNBDS：已选择的现金券id，用于传递给列表进行选中指示
	 * extra_server_uid：对方id（int）
	 * extra_coupon_type：限制优惠券类型（传入NO_COUPON_TYPE为无限制）
	 * 
	 * 确认选中优惠券后以RESULT_OK返回，用 intent.getIntExtra(OUT_CASH_ID, NO_SELECTED_ID)处理结果
	 */
	public static final String ACTION_SELECT_CASH="MSDGOAGFDGOV";//跳转至现金券列表,并进行选择操作，结果在onActivityResult(int requestCode, int resultCode, Intent data)中取
	
	/**
	 * In this mode initView hides the header, the footer and the don't-use button, then requests
	 * status 5 with party id 0.
	 */
	public static final String ACTION_CASH_INVALID="action_cash_invalid";//查看过期的现金券
	
	
	/*****************************关键字*******************************/
	/**
	 * 订单价格
	 */
	public static final String EXTRA_ORDER_PRICE="DGIODGODOGDCN";//订单价格
	/**
	 * 已选择的现金券id
	 */
	public static final String EXTRA_SELECTED_CASH="DFSNKLBFDNBDS";//已选择的现金券id
	public static final String EXTRA_SERVER_UID="extra_server_uid";//对方id
	public static final String EXTRA_COUPON_TYPE="extra_coupon_type";//限制优惠券类型
	
	/**
	 * 输出:用户选择的id
	 */
	public static final String OUT_CASH_ID="gdfldfhnjhndf";
	/**
	 * 输出:用户选择的券的金额
	 */
	public static final String OUT_CASH_MONEY="siogaohihgdfklkl";
	
	/*********************************************************/
	/**
	 * user don't use any coupon
	 */
	public static final int NO_SELECTED_ID=0;

	/**
	 * Sentinel for the coupon-type extra and its default when the extra is absent; while it holds,
	 * fillListData accepts coupons of any type.
	 */
	private final int NO_COUPON_TYPE=2016;
	
	private CashListAdapter cCashAdapter;
	private ListView cCashList;
	private TextView cTvCashOutOfDate;
	private RelativeLayout cRectTop;
	private LinearLayout cRectBottom;
	private TextView cTvUseRule;
	private TextView cTvOverdueCash;//过期代金券
	private TextView cTvDoNotUse;//不使用优惠券
	private TextView cTvEmpty;//empty text
	
	//EXTRA
	private int cExtraOrderPrice;//订单价格(int)
	/**
	 * Defaults to -1 when the extra is missing. It is matched against coupon ids for the adapter's
	 * check mark and for scrollToSelectedCoupon, and a tapped coupon's id overwrites it.
	 */
	private int cExtraConponsId;//已选择的现金券id(int)
	private int cExtraServerUid;//对方id(int)
	private int cExtraCouponType;//限制优惠券类型
	
	/**
	 * A null action is turned into the list mode in initView. The response callback and
	 * fillListData compare against this field, so it must be set before reqCashList runs.
	 */
	private String cIntentAction;
	
	
	/**
	 * The adapter holds this same list object, so filling it and then calling notifyDataSetChanged
	 * is how the rows change.
	 */
	private List<IItem> cListData;
	
	
	/**
	 * Hides the banner when the count is zero. Otherwise it formats the count into the tip string
	 * and colors only the first run of digits found; for a count of 3, only "3" gets the money
	 * color.
	 */
	public void setOutOfDate(int num){
		if(num==0){
			cTvCashOutOfDate.setVisibility(View.GONE);
		}else{
			final int numColor=getResources().getColor(R.color.cash_money);
			String source=getString(R.string.tip_cash_out_of_date,num);
			SpannableString textSpa=new SpannableString(source);
			//利用正则表达式，将数字设为金额颜色
			Matcher matcher=Pattern.compile("\\d+").matcher(source);
			if(matcher.find()){
				textSpa.setSpan(new ForegroundColorSpan(numColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
			
			
			cTvCashOutOfDate.setVisibility(View.VISIBLE);
			cTvCashOutOfDate.setText(textSpa);
		}
		
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash;
	}
	
	@Override
	protected void initialize() {
		Intent intent=getIntent();
		//EXTRA
		cExtraOrderPrice=intent.getIntExtra(EXTRA_ORDER_PRICE, 0);
		cExtraConponsId=intent.getIntExtra(EXTRA_SELECTED_CASH, -1);
		cExtraServerUid=intent.getIntExtra(EXTRA_SERVER_UID, 0);
		cExtraCouponType=intent.getIntExtra(EXTRA_COUPON_TYPE, NO_COUPON_TYPE);
		cIntentAction=intent.getAction();
		//存放优惠券的List
		cListData=new ArrayList<IItem>();
		cCashAdapter=new CashListAdapter(CashActivity.this, cListData);
		//传入已选优惠券id
		cCashAdapter.setSelectedConpon(cExtraConponsId);
		
		
	}


	@Override
	protected void initView() {
		Resources res=getResources();
		DisplayMetrics dm=res.getDisplayMetrics();
		View headView=getLayoutView(R.layout.patch_cash_list_top);
		cRectTop=(RelativeLayout) headView.findViewById(R.id.rect_top);
		cTvCashOutOfDate=(TextView) headView.findViewById(R.id.label_cash_out_date);
		cTvCashOutOfDate.setVisibility(View.GONE);
		cTvUseRule=(TextView) headView.findViewById(R.id.label_use_rule);
		cTvUseRule.setOnClickListener(cOnUseRuleClickListener);
		//底部“查看过期券”的高度
		float rect_bottom_height=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, dm);
		AbsListView.LayoutParams rectBottomParams=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		float rbPad=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,dm);
		
		cRectBottom=new LinearLayout(CashActivity.this);
		cRectBottom.setLayoutParams(rectBottomParams);
		cRectBottom.setGravity(Gravity.CENTER_HORIZONTAL);
		cRectBottom.setOrientation(LinearLayout.VERTICAL);
		cRectBottom.setPadding(0, 0, 0, (int)rbPad);
		//初始化按钮
		int i=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, dm);
		cTvOverdueCash=new TextView(this);
		cTvOverdueCash.setText("查看过期券>>");
		cTvOverdueCash.setTextSize(14);
		cTvOverdueCash.setTextColor(res.getColor(R.color.textcontent));
		cTvOverdueCash.setOnClickListener(cToOverdueCashListListener);
		// The overdue link gets a fixed height of 17dp and the footer a bottom padding of 10dp,
		// each converted to pixels with the screen density.
		LinearLayout.LayoutParams overdueParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)rect_bottom_height);
		cRectBottom.addView(cTvOverdueCash, overdueParams);
		
		cTvDoNotUse=(TextView) findViewById(R.id.label_do_not_use);
		cTvDoNotUse.setOnClickListener(cDoNotUseListener);
		
		
		cTvEmpty=(TextView) findViewById(R.id.label_cash_list_empty);
		cCashList=(ListView) findViewById(R.id.cash_list);
		cCashList.setHeaderDividersEnabled(false);
		cCashList.setFooterDividersEnabled(false);
		// The header and footer are added before setAdapter, the order that older ListView
		// releases require. Because of them, the ListView wraps the adapter, and onItemClick also
		// receives the header and footer positions.
		cCashList.addHeaderView(headView);
		cCashList.addFooterView(cRectBottom);
		cCashList.setAdapter(cCashAdapter);
		// A transparent selector, so tapped rows show no highlight.
		cCashList.setSelector(new ColorDrawable(0));
		cCashList.setEmptyView(findViewById(R.id.cash_list_empty));
	
		// With no action, the activity falls back to the plain list mode. An action that matches
		// none of the three branches below sends no request.
		if(cIntentAction==null){
			cIntentAction=ACTION_CASH_LIST;
		}
		
		if(cIntentAction.equals(ACTION_CASH_LIST)){
			//隐藏不使用按钮
			cTvDoNotUse.setVisibility(View.GONE);
			//请求列表
			reqCashList(1, 0);
		}else if (cIntentAction.equals(ACTION_SELECT_CASH)) {
			cCashList.setOnItemClickListener(CashActivity.this);
			//隐藏底部“查看过期券”区域
			cRectBottom.setVisibility(View.GONE);
			//显示不使用布局
			cTvDoNotUse.setVisibility(View.VISIBLE);
			// Only the choosing mode passes the other party's id to the request; the plain list
			// passes 0.
			reqCashList(1, cExtraServerUid);
			
			
		}else if(cIntentAction.equals(ACTION_CASH_INVALID)){//过期优惠券
			cRectTop.setVisibility(View.GONE);
			cRectBottom.setVisibility(View.GONE);
			cTvDoNotUse.setVisibility(View.GONE);
			cTvEmpty.setText("您暂时没有过期的代金券哦");
			reqCashList(5, 0);
		}

		
	}
	private void reqCashList(final int status,int suid){
		UserHttpManage http=UserHttpManage.getInstance();
		http.reqMyConpons(status,suid, new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				Conpons data=(Conpons) response;
				// Only s==1 with a non-null payload counts as success. Any other response shows
				// the server's error text and leaves the current rows in place.
				if(data.s==1&&data.getD()!=null){
					// Cleared first so that a repeated response replaces the rows instead of
					// appending to them.
					cListData.clear();
					List<IItem> list=data.getD().getData();
					
					int splitIndex=fillListData(list);//过滤所需要显示的现金券和正常现金券
					
					// The expired mode skips the count, so its out-of-date banner stays hidden.
					if(cIntentAction.equals(ACTION_CASH_LIST)||cIntentAction.equals(ACTION_SELECT_CASH)){
						analyseExpireNum(cListData);
					}
					
					// The split index is -1 when no unusable coupon was added.
					cCashAdapter.setCannotIndex(splitIndex);
					cCashAdapter.notifyDataSetChanged();
					
					scrollToSelectedCoupon();
				}else{
					showMsg(data.getErr_str());
				}
			}

			@Override
			public void onError(String error) {
				showMsg(error);
			}

			@Override
			public void onNetDisconnect() {
				showMsg(getString(R.string.response_disconnect));
			}
		});
		
	}
	/**
	 * Linear search where the first matching id wins; if nothing matches, the list keeps its
	 * scroll position.
	 */
	private void scrollToSelectedCoupon(){
		final int listSize=cListData.size();
		for (int i = 0; i < listSize; i++) {
			IItem item=cListData.get(i);
			if(item.getId()==cExtraConponsId){
				cCashList.setSelection(i);
				break;
			}
		}
	}
	private OnClickListener cOnUseRuleClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(CashActivity.this, WebActivity.class);
			intent.putExtra("url", "http://html.app.example/activity/conpons.html");
			startActivity(intent);
		}
	};
	private OnClickListener cToOverdueCashListListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens a second instance of this activity in the expired mode, stacked on top of this
			// one.
			Intent intent=new Intent(CashActivity.this,CashActivity.class);
			intent.setAction(ACTION_CASH_INVALID);
			startActivity(intent);
		}
	};
	
	/**
	 * 统计一周内即将过期的可用券数量
	 * @param list
	 */
	private void analyseExpireNum(List<IItem> list){
		// Expiry and the current time are both in seconds. A usable coupon counts when 0 < expire
		// - now < 604800 (7*24*3600): one expiring two days ahead (differ 172800) counts, one
		// already past does not.
		int count=0;
		Calendar nowCal=Calendar.getInstance();
		int nowTime=(int) (nowCal.getTimeInMillis()/1000);
		
		for (IItem item:list) {
			if(item.getStatus() == 1){//未使用
				int differ=item.getExpire()-nowTime;
				if(differ>0&&differ<604800){//在一周内
					count++;
				}
			}
		}
		
		setOutOfDate(count);
	}
	
	/**
	 * 填充过滤列表,并且返回"不可用"优惠券分割的位置
	 * 不可用优惠券在List中的分割点
	 * @param list
	 * @return
	 */
	private int fillListData(List<IItem> list){
		// Usable coupons are inserted ahead of the first unusable one. For statuses [1,0,1,-1] as
		// A,B,C,D: A is appended, B sets split to 1, C goes in at index 1 and moves split to 2,
		// and D is appended. The result is [A,C,B,D] with split 2.
		int splitIndex=-1;
		boolean filter = cIntentAction.equals(ACTION_SELECT_CASH);//如果是选择优惠券操作，则进行过滤列表,否则显示所有券
		for (int i = 0; i < list.size(); i++) {
			IItem conpon=list.get(i);
			//首先过滤出符合条件的现金券
			if(!filter||(cExtraCouponType==NO_COUPON_TYPE||conpon.getType()==cExtraCouponType)&&cExtraOrderPrice>=conpon.getLimit_money()){
				if(conpon.getStatus() == 1){//可使用
					if(splitIndex==-1){
						//如果不可用优惠券列表为空，则添加至列表尾
						cListData.add(conpon);
					}else{
						cListData.add(splitIndex, conpon);
						splitIndex++;
					}
				}else{//不可用优惠券
					//如果在索引为空的时候，第一次添加    
					if(splitIndex==-1){
						splitIndex = cListData.size();
					}
					cListData.add(conpon);
				}
			}
		}
		return splitIndex;
		
	}
	

	private OnClickListener cDoNotUseListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The launching intent is reused as the result, so the caller gets its own extras back
			// together with OUT_CASH_ID set to 0.
			cCashAdapter.setSelectedConpon(NO_SELECTED_ID);
			cCashAdapter.notifyDataSetChanged();
			Intent intent=getIntent();
			intent.putExtra(OUT_CASH_ID, NO_SELECTED_ID);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The wrapped adapter returns null for header and footer rows, which ends the method here.
		IItem item=(IItem) parent.getAdapter().getItem(position);
		if(item==null){//头部或底部视图
			return;
		}
		if(item.getStatus() == 1){
			// An order price of 0 skips this check. With a price of 1000 and a minimum of 1500,
			// the tap only shows a message and nothing is selected.
			if(cExtraOrderPrice > 0 && cExtraOrderPrice < item.getLimit_money()){//不能使用
				String price;
				// A whole-yuan minimum such as 1500 formats as the integer 15, while 1550 formats
				// as the float 15.5.
				if(item.getLimit_money() % 100 == 0){
					price=getString(R.string.money_yuan_int_format, item.getLimit_money()/100);//整数金额
				}else{
					price=getString(R.string.money_yuan_format,(float)item.getLimit_money()/100.0f);//非整数金额
				}
				showMsg("支付金额未满"+price);
			}else{
				cExtraConponsId=item.getId();
				Intent intent=getIntent();
				intent.putExtra(OUT_CASH_ID, cExtraConponsId);
				// The result carries both the coupon id and its money value, written into the
				// launching intent.
				intent.putExtra(OUT_CASH_MONEY, item.getMoney());
				setResult(RESULT_OK, intent);
				cCashAdapter.setSelectedConpon(cExtraConponsId);
				cCashAdapter.notifyDataSetChanged();
				finish();
				
				
			}
			
			
			
		}
	}
	
}
