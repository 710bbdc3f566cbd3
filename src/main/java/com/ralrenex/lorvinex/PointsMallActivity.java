/*
 * Shows the user's points balance in a header above a paged gift list, with links to earning
 * points, the exchange history and a points info page. loadGifts fetches the balance and one page
 * of gifts together. Its operation argument tells the gift callback whether the page replaces the
 * list (1 on first load, 2 on pull-to-refresh) or is appended (3 on load more). Tapping a gift
 * opens ChangeGiftActivity for a result with request code 1. The points it reports are then
 * subtracted from the shown balance.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.GiftAdapter;
import com.ralrenex.entity.Present;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城界面
 */
public class PointsMallActivity extends BaseActivity2  implements RefreshListView.RefreshListener {

	List<Present.PresentInfo> gifts;
	/**
	 * 用来显示我的积分值
	 */
	TextView integralValue;
	private TextView convertText,exchangeButton;
	RefreshListView giftListView;
	BaseAdapter giftAdapter;
	private TextView myExchangeText;
	private RelativeLayout aboutLayout;
	private final int FIRST_PAGE=1;
	/**
	 * -1 means the balance has not loaded yet; onActivityResult skips the subtraction until it
	 * has, though this value is still passed to ChangeGiftActivity.
	 */
	int myIntegral=-1;
	/**
	 * Raised by onLoadMore before the request and lowered again if that request fails, so the
	 * failed page is asked for again next time.
	 */
	int currentPage=FIRST_PAGE;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pointsmall;
	}

	@Override
	protected void initialize() {
		gifts=new ArrayList<Present.PresentInfo>();
	}

	@Override
	protected void initView() {
		View headView=getLayoutView(R.layout.head_point_mall_rema);
		integralValue=(TextView)headView.findViewById(R.id.tv_myintegral_value);
		convertText=(TextView)headView.findViewById(R.id.mgroup_text_convert);
		convertText.setOnClickListener(new MyExchangeClickListener());
		integralValue.setText("...");
		exchangeButton=(TextView)headView.findViewById(R.id.btn_exchange_integral);
		exchangeButton.setOnClickListener(new ExchangeClickListener());
		aboutLayout=(RelativeLayout)headView.findViewById(R.id.about_text_point);
		giftListView=(RefreshListView)findViewById(R.id.rlv_commodity);
		giftListView.setOnItemClickListener(new GiftClickListener());
		giftListView.addHeaderView(headView);
		myExchangeText=(TextView)findViewById(R.id.tv_my_exchange);
		myExchangeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goTargetActivity(MyExchangeActivity.class);
			}
		});
		aboutLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(PointsMallActivity.this,IntegralInfoActivity.class);
				startActivity(intent);
			}
		});
		giftAdapter=new GiftAdapter(PointsMallActivity.this, gifts);
		giftListView.setDividerHeight(0);
		giftListView.setAdapter(giftAdapter);
		giftListView.setonRefreshListener(this);
		// currentPage starts at FIRST_PAGE, so the first load fetches page 1 in replace mode.
		loadGifts(currentPage, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int result,Intent data){
		super.onActivityResult(requestCode, result, data);
		switch(requestCode){
		case 1:
			if(result==RESULT_OK){
				// The key is a literal string and must match the one ChangeGiftActivity writes; a
				// missing extra counts as 0 points spent. Example: a balance of 500 with 120
				// returned shows 380.
				int leaveIntegral=data.getIntExtra("ChangeGiftActivity.EXTRA_GIFT_INTEGRAL", 0);
				// 设置我的积分
				if(myIntegral!=-1){
					myIntegral-=leaveIntegral;
					integralValue.setText(myIntegral+"");
				}
			}
			break;
		}
	}
	
	private void loadGifts(int page,final int operation){
		// The balance is requested again with every page load, including load more.
		ApiClient.getInstance().getUserField("jifen", new ResponseCallback2() {
			
			@Override
			public void onSucces(Object obj) {
				Integer myIntegralOther=(Integer)obj;
				myIntegral=myIntegralOther;
				integralValue.setText(myIntegral+"");
			}
			@Override
			public void onError(String error) {
				showMsg(error);
			}
			@Override
			public void onNetDisconnect() {
			}
		});
		ApiClient.getInstance().getPresentList(page, new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				Present col=(Present)obj;
				int iStatus=col.getS();
				if(iStatus==1){
					if(col.getD()!=null&&col.getD().size()>0){
						// Any mode other than 3 empties the list and ends the refresh indicator
						// before the new page is added.
						if(operation!=3){
							gifts.clear();
							giftListView.resetFooter();
							giftListView.setAdapter(giftAdapter);
							giftListView.onRefreshComplete();
						}
						gifts.addAll(col.getD());
						giftAdapter.notifyDataSetChanged();
					}
					else{
						// An empty page also shows a message, even on load more, and currentPage
						// is not rolled back in that case.
						if(operation!=3) giftListView.onRefreshComplete();
						showMsg("没有刷新到数据");
					}
				}
				else{
					if(operation!=3) giftListView.onRefreshComplete();
					debugError("刷新数据失败，错误码"+iStatus);
				}
			}
			
			@Override
			public void onError(String error) {
				// Only load more undoes its page increment; the other modes just end the refresh
				// indicator.
				if(3==operation){
					--currentPage;
				}
				else giftListView.onRefreshComplete();
				showMsg(error);
			}
			@Override
			public void onNetDisconnect() {
				if(operation!=3) giftListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		currentPage=FIRST_PAGE;
		loadGifts(1, 2);
	}
	@Override
	public void onLoadMore() {
		++currentPage;
		loadGifts(currentPage, 3);
	}
	private class ExchangeClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			goTargetActivity(EarnIntegrateActivity.class);
		}	
	}
	private class GiftClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent=new Intent(PointsMallActivity.this,ChangeGiftActivity.class);
			// The offset of 2 skips the non-gift rows at the top of the list, headView among them.
			intent.putExtra("ChangeGiftActivity.EXTRA_GIFT_INFO", gifts.get(position-2));
			intent.putExtra("ChangeGiftActivity.EXTRA_MY_INTEGRAL", myIntegral);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_right_in,R.anim.anim_nochange);
		};
	}
	
	private class MyExchangeClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(PointsMallActivity.this,MyExchangeActivity.class);
			startActivity(intent);
		}
		
	}
}
