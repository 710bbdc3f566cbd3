/*
 * Builds, entirely in code, a pull-to-refresh list of group-buy items with an empty-state picture
 * and caption, and pages the items in from GrouponHttpManage. onRefresh and onLeadMore set cPage
 * and send the request. The fragment is also the response listener, so onSucces and onError read
 * cPage to decide between replacing the list (page 1) and appending to it, and which completion
 * callback to report. cSuccess carries over from one response to the next load-more and decides
 * whether the page number advances. Tapping a row, or a view inside a row, opens
 * OnePinServiceActivity with that item's id.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.groupon.GrouponList;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class OpenListFragment extends BaseFragment implements RefreshListView.OnRefreshListener,
        AdapterView.OnItemClickListener, OnHttpResponseListener {

    public static final String EXTRA_TYPE = "OpenListFragment.extra_type";

    private RefreshListView cRefreshListView;
    /**
     * Backs cListAdapter directly, so changes here only show after notifyDataSetChanged.
     */
    private List<GrouponList.IItem> cListData;
    private OpenListAdapter cListAdapter;
    private GrouponHttpManage cHttp;

    /**
     * True only after a response that added at least one item; onLeadMore reads it and then clears
     * it.
     */
    private boolean cSuccess;
    private int cType;
    /**
     * Page number of the request in flight: 1 means refresh, anything higher means load-more.
     */
    private int cPage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments() must be present or this throws; if EXTRA_TYPE is missing, getInt returns
        // 0 and the general empty caption is used.
        cType = getArguments().getInt(EXTRA_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    @Override
    protected void initialize() {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Converts dp to pixels for the current density, e.g. 130dp becomes 260px at density 2.0;
        // the cast truncates.
        final int emptyImgW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, dm);
        final int emptyImgH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, dm);
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        TextView tv = new TextView(baseActivity);
        // The id lets the image below be placed ABOVE this text inside the same RelativeLayout.
        tv.setId(R.id.order_empty_text);
        // Type 2 gets its own empty-state caption; every other type shares the general one.
        if (cType == 2) {
            tv.setText("暂时没有热门的团购");
        } else {
            tv.setText("暂时没有任何团购");
        }
        tv.setTextSize(14);
        tv.setTextColor(res.getColor(R.color.text_shallow_content));
        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView iv = new ImageView(baseActivity);
        iv.setImageResource(R.drawable.empty_order_list);
        RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(emptyImgW, emptyImgH);
        ivlp.addRule(RelativeLayout.ABOVE, R.id.order_empty_text);
        ivlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivlp.setMargins(0, 0, 0, margin);

        RelativeLayout emptyLayout = new RelativeLayout(baseActivity);
        emptyLayout.addView(tv, tvlp);
        emptyLayout.addView(iv, ivlp);

        cRefreshListView = new RefreshListView(baseActivity);
        cRefreshListView.setonRefreshListener(this);
        // setEmptyView only toggles the empty view's visibility, which is why emptyLayout is also
        // added to baseLayout further down.
        cRefreshListView.setEmptyView(emptyLayout);
        cRefreshListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A transparent divider leaves only the dimen-sized gap between rows.
        cRefreshListView.setDivider(new ColorDrawable(0x00000000));
        cRefreshListView.setDividerHeight(res.getDimensionPixelSize(R.dimen.user_menu_margin_top));
        cRefreshListView.setVerticalScrollBarEnabled(false);
        int evWidth = res.getDimensionPixelSize(R.dimen.empty_image_width);
        int evHeight = res.getDimensionPixelSize(R.dimen.empty_image_height);
        RelativeLayout.LayoutParams evLayoutParams = new RelativeLayout.LayoutParams(evWidth, evHeight);
        evLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout baseLayout = new RelativeLayout(baseActivity);
        baseLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseLayout.addView(cRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        baseLayout.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        fragmentView = baseLayout;

        // The null checks keep already loaded items and the adapter if initialize runs again on
        // the same fragment instance.
        if (cListData == null) {
            cListData = new ArrayList<>();
        }
        if (cListAdapter == null) {
            // Clicks on views inside a row reach this override, which opens the same detail screen
            // as a whole-row click.
            cListAdapter = new OpenListAdapter(baseActivity, cListData) {
                @Override
                protected void onViewInItemClick(int position, int vId, Object data) {
                    GrouponList.IItem item = (GrouponList.IItem) data;
                    Intent intent = new Intent(baseActivity, OnePinServiceActivity.class);
                    intent.putExtra("extra_tuan_id", item.getId());
                    startActivity(intent);
                }
            };
        }

        cRefreshListView.setAdapter(cListAdapter);
        cRefreshListView.setOnItemClickListener(this);

        cHttp = GrouponHttpManage.getInstance();
    }

    @Override
    protected void initView() {
        cRefreshListView.autoRefresh();
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {

    }

    @Override
    public void onRefresh() {
        // The assignment inside the argument resets cPage to 1 before the request, so the response
        // is handled as a refresh.
        cHttp.requestList((cPage = 1), cType, this);
    }

    @Override
    public void onLeadMore() {
        // Advance only if the previous load added items; otherwise the same page is asked for
        // again. Example: page 3 comes back empty, cSuccess stays false, and the next load-more
        // requests page 3 again.
        if (cSuccess) {
            ++cPage;
        }
        cSuccess = false;
        cHttp.requestList(cPage, cType, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads through the parent's adapter, which maps the position past any header rows the
        // list adds around cListAdapter.
        GrouponList.IItem item = (GrouponList.IItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(baseActivity, OnePinServiceActivity.class);
        intent.putExtra("extra_tuan_id", item.getId());
        startActivity(intent);
    }

    @Override
    public void onSucces(Object data, boolean cache) {
        GrouponList list = (GrouponList) data;
        boolean refreshData = false;
        // Only a response with status 1 and a non-null data list changes the items or the footer.
        if (list.getS() == 1 && list.getD() != null && list.getD().getData() != null) {
            // A page 1 result clears the old rows first and flags a redraw, so the list still
            // updates when the new page is empty.
            if (cPage == 1 && cListData.size() > 0) {
                cListData.clear();
                refreshData = true;
            }
            List<GrouponList.IItem> dList = list.getD().getData();
            if (dList != null && dList.size() > 0) {
                cSuccess = true;
                cListData.addAll(dList);
                refreshData = true;
                // The footer offers more while pages keep returning items and switches to the
                // no-more text on the first empty page.
                cRefreshListView.setFooterText(this.getString(R.string.load_more));
            } else {
                cRefreshListView.setFooterText(this.getString(R.string.no_more));
            }
        }
        if (refreshData) {
            cListAdapter.notifyDataSetChanged();
        }
        // Page 1 reports refresh success or failure from the status; any later page only ends the
        // load-more.
        if (cPage == 1) {
            if (list.getS() == 1) {
                cRefreshListView.onRefreshComplete();
            } else {
                cRefreshListView.onRefreshFail();
            }
        } else {
            cRefreshListView.onLeadMoreComplete();
        }
    }

    @Override
    public void onError(String err) {
        // A failed page 1 reports a refresh failure; a failed later page ends the load-more.
        if (cPage == 1) {
            cRefreshListView.onRefreshFail();
        } else {
            cRefreshListView.onLeadMoreComplete();
        }
    }

    @Override
    public void onNetDisconnect() {
        // Passes null to reuse onError's page-based completion handling.
        onError(null);
    }

}
