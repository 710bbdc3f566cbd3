/*
 * Shows a paged list of treasures in two tabs that share one ListView below a header holding a
 * rotating winner ticker, a help link and the tab bar. Pull-to-refresh and load-more call the
 * request method of the current tab. Each response goes through resTreasureList, which filters the
 * items, replaces or extends that tab's backing list and notifies its adapter. A refresh also
 * reloads the winner entries and restarts the ticker, which showReceivePrize advances every ten
 * seconds through mHandler until onDestroy removes the task. Item clicks open the detail screen
 * with the treasure's id.
 */
package com.ralrenex.lorvinex.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.TreasureDetail;
import com.ralrenex.entity.TreasureList;
import com.ralrenex.entity.TreasurePushUser;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.ReferLayout;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class TreasureHomeActivity extends LorvinexBaseActivity implements View.OnClickListener, TreasureHomeAdapter.TreasureItemClickListener {

    private static final String TAG = "TreasureHomeActivity";
    /**
     * Names of the item fields asked for in every list request, for both tabs.
     */
    private static final String[] FIELDS = new String[] { "id", "photos","static_inventory", "inventory", "title", "snatch_status", "end_time" };

    private ViewSwitcher mReceivePrize;
    private View mActionLayout;
    private ViewGroup mSelectedTab;
    private ViewGroup mDoingTab;
    private ViewGroup mSucceedTab;
    private View mGuide;
    private View mTabsLayout;
    private LinearLayout mHeadView;
    @Bind(R.id.btn_my_treasure)
    Button mMyTreasureBtn;
    /**
     * Number of items requested per page, on refresh and on load-more alike.
     */
    private int mPageSize = 20;
    /**
     * True while the ongoing tab is shown; the refresh callbacks read it to pick which list to
     * request.
     */
    private boolean isDoingData;
    private TreasureHomeAdapter mDoingAdapter;
    private TreasureHomeAdapter mSucceedAdapter;
    private List<TreasureDetail> mDoingTreasures = new ArrayList<TreasureDetail>();
    private List<TreasureDetail> mSucceedTreasures = new ArrayList<TreasureDetail>();
    private List<TreasurePushUser> mPushUserList = new ArrayList<TreasurePushUser>();
    /**
     * Position in mPushUserList of the next winner to show in the ticker.
     */
    private int mPushIndex;
    private Handler mHandler;
    @Bind(R.id.refersh_view)
    ReferLayout mRefreshLayout;
    @Bind(R.id.list_view)
    ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_treasure_home;
    }

    @Override
    protected void initialize() {
        mHandler = new Handler();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        initHeaderView();
        // Passing false makes the header unselectable, so taps on it are not treated as list
        // items. It is added before any adapter is set, which older ListView versions require.
        this.mListView.addHeaderView(mHeadView, null, false);
        mDoingAdapter = new TreasureHomeAdapter(mDoingTreasures);
        mSucceedAdapter = new TreasureHomeAdapter(mSucceedTreasures);

        // The switcher slides the new winner line in from the right and the old one out to the
        // left each time showNext is called.
        mReceivePrize.setInAnimation(this, R.anim.receive_prize_right_in);
        mReceivePrize.setOutAnimation(this, R.anim.receive_prize_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts on the ongoing tab. Its first-attach flag is cleared because the first page is
        // requested right here, so the first tap on that tab does not request it again.
        isDoingData = true;
        isDoingAdapterFirstAttach = false;
        this.mListView.setAdapter(mDoingAdapter);
        changeTab(mDoingTab);
        requestTreasureDoingList(0, true);
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating ticker task so it no longer runs after the activity is gone.
        mHandler.removeCallbacks(mTask);
        super.onDestroy();
    }

    private void initListener() {
        mReceivePrize.setOnClickListener(this);
        mGuide.setOnClickListener(this);
        mDoingTab.setOnClickListener(this);
        mSucceedTab.setOnClickListener(this);
        mMyTreasureBtn.setOnClickListener(this);

        mDoingAdapter.setTreasureItemClickListener(this);
        mSucceedAdapter.setTreasureItemClickListener(this);

        mRefreshLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                if (isDoingData) {
                    requestTreasureDoingList(0, true);
                }
                else {
                    requestTreasureSucceedList(0, true);
                }
            }

            @Override
            public void onLoadMore() {
                if (isDoingData) {
                    // Paging uses the id of the last loaded item as the cursor for the next page
                    // of the current tab, or 0 when the tab's list is empty.
                    requestTreasureDoingList(mDoingTreasures.isEmpty() ? 0 : mDoingTreasures.get(mDoingTreasures.size() - 1).getId(), false);
                }
                else {
                    requestTreasureSucceedList(mSucceedTreasures.isEmpty() ? 0 : mSucceedTreasures.get(mSucceedTreasures.size() - 1).getId(), false);
                }
            }
        }, this.mListView);
    }

    /**
     * Builds the list header as a vertical stack of the action area and the tab bar. Both are
     * inflated against the header without attaching, so their layout params match a LinearLayout
     * before addView.
     */
    private void initHeaderView() {
        mHeadView = new LinearLayout(this);
        mHeadView.setOrientation(LinearLayout.VERTICAL);
        mActionLayout = this.getLayoutInflater().inflate(R.layout.view_treasure_home_header, mHeadView, false);
        mTabsLayout = this.getLayoutInflater().inflate(R.layout.view_treasure_home_tabs, mHeadView, false);

        mHeadView.addView(mActionLayout);
        mHeadView.addView(mTabsLayout);

        mReceivePrize = (ViewSwitcher) mActionLayout.findViewById(R.id.vs_receive_prize);
        mGuide = mActionLayout.findViewById(R.id.parent_guide);
        mDoingTab = (ViewGroup) mTabsLayout.findViewById(R.id.tab_1);
        mSucceedTab = (ViewGroup) mTabsLayout.findViewById(R.id.tab_2);

        ((TextView) mDoingTab.getChildAt(0)).setText("进行中");
        ((TextView) mSucceedTab.getChildAt(0)).setText("夺宝成功");

        ((ViewGroup.MarginLayoutParams) mTabsLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.signin_headimg_margin);
    }

    private void requestTreasureSucceedList(long tid, final boolean isrefresh) {
        // The tab is captured when the request is sent, so a reply is stored in the list that
        // asked for it even if the user switches tabs meanwhile.
        final boolean isDoing = isDoingData;
        // List type 2 is requested here and 1 for the ongoing tab; the cursor tid is 0 for the
        // first page.
        TreasureManage.getInstance().getTreasureList(tid, mPageSize, FIELDS, 2, new OnHttpResponseListenerAdapter() {
            public void onSucces(Object response, boolean isCache) {
                TreasureList resData = (TreasureList) response;
                // A status below 1 means failure. The server's error text is shown, and only a
                // refresh has a spinner to stop.
                if (resData.getS() < 1) {
                    showMsg(resData.getErr_str());
                    if (isrefresh) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                else {
                    resTreasureList(resData.getD().getData(), resData.getD().getPush(), isrefresh, isDoing);
                }
            };
        });
    }

    private void requestTreasureDoingList(long tid, final boolean isrefresh) {
        final boolean isDoing = isDoingData;
        TreasureManage.getInstance().getTreasureList(tid, mPageSize, FIELDS, 1, new OnHttpResponseListenerAdapter() {
            public void onSucces(Object response, boolean isCache) {
                TreasureList resData = (TreasureList) response;
                if (resData.getS() < 1) {
                    showMsg(resData.getErr_str());
                    if (isrefresh) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                else {
                    resTreasureList(resData.getD().getData(), resData.getD().getPush(), isrefresh, isDoing);
                }
            };
        });
    }

    /**
     * On refresh the tab's list is cleared before the new page is added; on load-more the page is
     * appended. Only the adapter of the tab the request came from is notified.
     */
    private void resTreasureList(List<TreasureDetail> d, List<TreasurePushUser> push_prize, boolean isRefresh, boolean isDoing) {
        d = checkAvildDoingTreasure(d);
        if (isRefresh) {
            // Restarting the ticker: the index returns to the first winner, old lines are removed
            // and any pending tick is cancelled before a new one is scheduled 500 ms later.
            mPushIndex = 0;
            mReceivePrize.removeAllViews();
            mHandler.removeCallbacks(mTask);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReceivePrize();
                }
            }, 500);
            // 中奖
            if (push_prize != null && push_prize.size() > 0) {
                // The winner list is replaced only when the reply carries entries. An empty or
                // null push list keeps the previous winners in rotation.
                mPushUserList.clear();
                mPushUserList.addAll(push_prize);
            }
            mRefreshLayout.setRefreshing(false);
            if (isDoing) {
                mDoingTreasures.clear();
            }
            else {
                mSucceedTreasures.clear();
            }
        }

        if (isDoing) {
            mDoingTreasures.addAll(d);
            mDoingAdapter.notifyDataSetChanged();
        }
        else {
            mSucceedTreasures.addAll(d);
            mSucceedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the next winner line and schedules itself again after 10 seconds. When there are no
     * winners it returns without rescheduling, so the ticker stays idle until the next refresh.
     */
    private void showReceivePrize() {
        String prizeContent = getPrizeContent();
        if (TextUtils.isEmpty(prizeContent)) {
            return;
        }
        final View view = makeReceivePrize(prizeContent);
        // The switcher keeps at most two lines, the one showing and the one sliding in, so the
        // older one is dropped first.
        if (mReceivePrize.getChildCount() == 2) {
            mReceivePrize.removeViewAt(0);
        }
        mReceivePrize.addView(view);
        mReceivePrize.showNext();

        mHandler.postDelayed(mTask, 10000);
    }

    /**
     * Repeating tick posted on mHandler by showReceivePrize and removed on refresh and in
     * onDestroy.
     */
    private Runnable mTask = new Runnable() {

        @Override
        public void run() {
            showReceivePrize();
        }
    };

    // Drops ongoing treasures that are sold out or already past their end time
    private List<TreasureDetail> checkAvildDoingTreasure(List<TreasureDetail> d) {
        // Client time is shifted by the stored client–server difference, and end_time is in
        // seconds, hence the factor 1000. For example, an item with status 1, inventory 5 and
        // end_time 1000 is dropped once currTime reaches 1,000,000 ms; one with inventory 0 is
        // dropped at any time. Items with another status are always kept.
        long currTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();
        List<TreasureDetail> result = new ArrayList<TreasureDetail>();
        for (TreasureDetail treasureDetail : d) {
            if (treasureDetail.getSnatch_status() == 1 && (treasureDetail.getInventory() == 0 || (treasureDetail.getInventory() > 0 && currTime >= (treasureDetail.getEnd_time() * 1000L)))) {
                continue;
            }
            result.add(treasureDetail);
        }
        return result;
    }

    private View makeReceivePrize(String text) {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        tv.setTextColor(getResources().getColor(R.color.text_deep_content));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(params);
        tv.setText(text);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    /**
     * Returns an empty string when there are no winners, which makes showReceivePrize stop the
     * ticker.
     */
    private String getPrizeContent() {
        String text = "";
        if (mPushUserList.size() == 0) {
            return text;
        }
        // 重复利用
        if (mPushIndex == mPushUserList.size()) {
            mPushIndex = 0;
        }
        TreasurePushUser treasurePushUser = mPushUserList.get(mPushIndex);
        text = "恭喜  " + treasurePushUser.getNickname() + "  获取[第" + treasurePushUser.getSnatch_id() + "期]  " + treasurePushUser.getTitle();
        mPushIndex++;
        return text;
    }

    /**
     * Each flag starts true so the first visit to a tab loads its first page; after that,
     * switching tabs reuses the data already held.
     */
    private boolean isDoingAdapterFirstAttach = true;
    private boolean isSuccedAdapterFirstAttach = true;

    /**
     * Does nothing when the tab is already selected. Otherwise the old tab's label is deselected
     * and its second child, the indicator, hidden, and the new tab gets both.
     */
    private void changeTab(ViewGroup tab) {
        if (tab == mSelectedTab) {
            return;
        }
        if (mSelectedTab != null) {
            mSelectedTab.getChildAt(0).setSelected(false);
            mSelectedTab.getChildAt(1).setVisibility(View.GONE);
        }
        tab.getChildAt(0).setSelected(true);
        tab.getChildAt(1).setVisibility(View.VISIBLE);
        mSelectedTab = tab;
    }

    @Override
    public void onTreasureOnClick(TreasureDetail treasure) {
        gotoTreasureDetail(treasure);
    }

    @Override
    public void onGetTreasure(TreasureDetail treasure) {
        gotoTreasureDetail(treasure);
    }

    private void gotoTreasureDetail(TreasureDetail treasure) {
        Intent intent = new Intent(this, TreasureDetailActivity.class);
        // The id is put as a long under "TREASURE_ID" for the detail screen to read.
        intent.putExtra("TREASURE_ID", (long) treasure.getId());
        startActivity(intent);
    }

    private void gotoMyTreasureList(){
        // Nothing opens when UserHelper.isLogin returns false.
        if (!UserHelper.isLogin(this)) {
            return;
        }
        Intent intent = new Intent(this, MyTreasureListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_treasure:
                gotoMyTreasureList();
                break;
            case R.id.parent_guide:
                Intent hintent = new Intent(this, WebActivity.class);
                hintent.putExtra("url", "http://html.snatch-app.example/activity/snatch_help/index.html");
                hintent.putExtra("isShowMenu", true);
                startActivity(hintent);
                break;
            case R.id.tab_1:
                // The flag is set before the list request so that the request captures this tab.
                isDoingData = true;
                changeTab((ViewGroup) v);
                if (isDoingAdapterFirstAttach){
                    isDoingAdapterFirstAttach = false;
                    requestTreasureDoingList(0, true);
                }
                // Swapping adapters replaces what the list shows; both backing lists stay in
                // memory, so each tab's loaded pages survive switching.
                this.mListView.setAdapter(mDoingAdapter);
                break;
            case R.id.tab_2:
                isDoingData = false;
                changeTab((ViewGroup) v);
                if (isSuccedAdapterFirstAttach){
                    isSuccedAdapterFirstAttach = false;
                    requestTreasureSucceedList(0, true);
                }
                this.mListView.setAdapter(mSucceedAdapter);
                break;
            default:
                break;
        }

    }

}
