/*
 * Shows a paged list of the user's group-buy join records, filtered by a status int read from the
 * fragment arguments under EXTRA_TYPE. initialize builds the view tree in code, creates the data
 * list and the adapter only if they do not exist yet, and gets the GrouponHttpManage instance.
 * initView then starts an automatic refresh. Pull-to-refresh and load-more both call
 * requestGetJoinGroupon with cPage and cStatus, using this fragment as the response listener.
 * onSucces appends the results to cListData, which the adapter also holds, and uses cPage to
 * decide whether a refresh or a load-more has finished. Button taps in rows go to the host
 * activity if it implements OnHandleActionListener, and a tap on a row opens OnePinStatusActivity.
 */
package com.ralrenex.lorvinex.zero;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.groupon.JoinGrouponList;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 参团记录列表的Fragment
 */
public class PinListFragment extends BaseFragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, OnHttpResponseListener {

	/**
	 * Argument key for the status filter. It is read with getInt, so a missing key gives 0.
	 */
	public static final String EXTRA_TYPE = "PinListFragment.extra_type";
	private RefreshListView cRefreshListView;
	private List<JoinGrouponList.IItem> cListData;
	private PinListAdapter cListAdapter;
	private GrouponHttpManage cHttp;
	private OnHandleActionListener cOnHandleActionListener;
	/**
	 * Set to true when a page returned at least one item. onLeadMore moves to the next page only
	 * when this is true, so an empty or failed page is asked for again.
	 */
	private boolean cSuccess;
	/**
	 * Page number of the current request. It is reset to 1 on refresh, and onSucces and onError
	 * compare it with 1 to tell a refresh from a load-more.
	 */
	private int cPage;
	private int cStatus;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is kept only if the host implements the interface. Otherwise row button
		// actions are dropped, because of the null check in the adapter override.
		if (activity instanceof OnHandleActionListener) {
			cOnHandleActionListener = (OnHandleActionListener) activity;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_zero_pin_list;
	}

	@Override
	protected void initialize() {
		// The arguments bundle must be set before this runs. Status 2 and 1 choose their own
		// empty-list message, and any other value, including a missing key (0), gets the generic
		// one.
		this.cStatus = getArguments().getInt(EXTRA_TYPE);

		Resources res = getResources();

		// 空列表提示文字
		DisplayMetrics dm = res.getDisplayMetrics();
		// The sizes are given in dp and converted to pixels for the screen density. For example,
		// at density 2.0 the 130 dp width becomes 260 px.
		int emptyImgW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, dm);
		int emptyImgH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, dm);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		TextView emptyText = new TextView(baseActivity);
		// The text needs this id because the image below is placed ABOVE it by id inside the same
		// RelativeLayout.
		emptyText.setId(R.id.order_empty_text);
		if (cStatus == 2) {
			emptyText.setText("您目前没有进行中的拼团记录哦~");
		}else if(cStatus==1){
			emptyText.setText("您目前没有拼团成功的记录哦~");
		} 
		else {
			emptyText.setText("您目前没有拼团记录哦~");
		}
		emptyText.setTextSize(14);
		emptyText.setTextColor(res.getColor(R.color.text_shallow_content));
		RelativeLayout.LayoutParams emptyTextLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyTextLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView emptyView = new ImageView(baseActivity);
		emptyView.setImageResource(R.drawable.empty_order_list);
		RelativeLayout.LayoutParams emptyImgLP = new RelativeLayout.LayoutParams(
				emptyImgW, emptyImgH);
		emptyImgLP.addRule(RelativeLayout.ABOVE, R.id.order_empty_text);
		emptyImgLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		emptyImgLP.setMargins(0, 0, 0, margin);
		
		RelativeLayout emptyLayout = new RelativeLayout(baseActivity);
		emptyLayout.addView(emptyText, emptyTextLP);
		emptyLayout.addView(emptyView, emptyImgLP);
		// 提示图片文字结束
		cRefreshListView = new RefreshListView(baseActivity);
		cRefreshListView.setonRefreshListener(this);
		// 空列表布局
		cRefreshListView.setEmptyView(emptyLayout);
		cRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		cRefreshListView.setDivider(new ColorDrawable(0x00000000));
		cRefreshListView.setDividerHeight(res.getDimensionPixelSize(R.dimen.user_menu_margin_top));
		cRefreshListView.setVerticalScrollBarEnabled(false);

		int evWidth = res.getDimensionPixelSize(R.dimen.empty_image_width);
		int evHeight = res.getDimensionPixelSize(R.dimen.empty_image_height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(evWidth, evHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout container = new RelativeLayout(baseActivity);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The list is added after the empty layout, so it is drawn on top of it in the full-size
		// container.
		container.addView(cRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fragmentView = container;
		// 初始化数据集
		if (cListData == null) {
			cListData = new ArrayList<JoinGrouponList.IItem>();
		}
		// 初始化Adapter
		if (cListAdapter == null) {
			// The anonymous subclass forwards only clicks whose view id is btn_action to the host
			// listener, passing the adapter's code: 1 for completed, 3 for invite.
			cListAdapter = new PinListAdapter(baseActivity, cListData) {

				@Override
				protected void onHandAction(int viewId, int what, JoinGrouponList.IItem itemData) {
					switch (viewId) {
					case R.id.btn_action:
						if (cOnHandleActionListener != null) {
							cOnHandleActionListener.onHandAction(what, itemData);
						}
						break;
					}
				}
				
			};
		}
		cRefreshListView.setAdapter(cListAdapter);
		cRefreshListView.setOnItemClickListener(this);
		cHttp = GrouponHttpManage.getInstance();
	}

	@Override
	protected void initView() {
		// The first load is started through the list's own refresh mechanism instead of by calling
		// the HTTP request directly.
		cRefreshListView.autoRefresh();
	}

	/**
	 * The body is empty, so the base class's behaviour for this call is not run.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {

	}

	@Override
	public void onRefresh() {
		// Going back to page 1 is what makes onSucces clear the old rows when the response
		// arrives.
		this.cPage = 1;
		cHttp.requestGetJoinGroupon(cPage, cStatus, this);
	}

	@Override
	public void onLeadMore() {
		// Example: page 2 loaded items, so cSuccess is true and this call asks for page 3. If page
		// 3 comes back empty or fails, cSuccess stays false, and the next load-more asks for page
		// 3 again.
		if (cSuccess) {
			this.cPage++;
		}
		// The flag is reset before the request, so only a successful response with items can allow
		// the next page to advance.
		cSuccess = false;
		cHttp.requestGetJoinGroupon(cPage, cStatus, this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the list's own adapter rather than through cListData, so the
		// position is resolved by whatever adapter the list uses.
		JoinGrouponList.IItem item = (JoinGrouponList.IItem) parent.getAdapter().getItem(position);
		Intent i = new Intent(baseActivity, OnePinStatusActivity.class);
		i.putExtra("extraId",item.getId());
		i.putExtra("extra_zero_id",item.getGsid());
		startActivity(i);
	}

	@Override
	public void onSucces(Object response, boolean isCache) {
		// The response is expected to be a JoinGrouponList. Any other type would fail this cast.
		JoinGrouponList grouponList = (JoinGrouponList) response;
		// 是否刷新数据集
		boolean needNotifyDataSetChanged = false;
		// Rows change only when s is 1 and both d and its data list are present. Otherwise the
		// code falls through just to end the refresh or load state.
		if (grouponList.getS() == 1 && grouponList.getD() != null && grouponList.getD().getData() != null) {
			// 清空非分页加载的数据集
			if (cPage == 1 && cListData.size() > 0) {
				cListData.clear();
				needNotifyDataSetChanged = true;
			}
			List<JoinGrouponList.IItem> dList = grouponList.getD().getData();
			// A page with items switches the footer to "load more". An empty page switches it to
			// "no more" and leaves cSuccess false.
			if (dList != null && dList.size() > 0) {
				cSuccess = true;
				// 修改数据集
				cListData.addAll(dList);
				needNotifyDataSetChanged = true;
				// 修改底部提示
				cRefreshListView.setFooterText(getString(R.string.load_more));
			} else {
				cRefreshListView.setFooterText(getString(R.string.no_more));
			}
		}
		if (needNotifyDataSetChanged) {
			cListAdapter.notifyDataSetChanged();
		}
		// A page-1 response ends the refresh, as a success only when s is 1. Any later page ends
		// load-more whatever s was.
		if (cPage == 1) {
			if (grouponList.getS() == 1) {
				cRefreshListView.onRefreshComplete();
			} else {
				cRefreshListView.onRefreshFail();
			}
		} else {
			cRefreshListView.onLeadMoreComplete();
		}
	}

	@Override
	public void onError(String error) {
		// 刷新错误；加载更多失败则结束加载
		if (cPage == 1) {
			cRefreshListView.onRefreshFail();
		} else {
			cRefreshListView.onLeadMoreComplete();
		}
	}

	@Override
	public void onNetDisconnect() {
		// A lost connection is handled the same way as a request error.
		onError(null);
	}
	
	/**
	 * Implemented by the host activity. what carries the adapter's action code: 1 for completed, 3
	 * for invite.
	 */
	public interface OnHandleActionListener {
		public void onHandAction(int what,JoinGrouponList.IItem itemData);
	}
}
