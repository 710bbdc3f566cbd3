/*
 * Shows the paged history of matches fetched with ApiClient.getHunchHistory in a slide-to-reveal
 * list, and lets the user delete one row or clear all rows. Each request first stores its mode in
 * loadType (1 first load, 2 pull-to-refresh, 3 load more), and the shared callbacks onSucces,
 * onError and onNetDisconnect read that mode to close the right loading indicator and to decide
 * whether to replace or append rows. Deletes go through DeleteCallback, which edits the same list
 * the adapter shows. After every response the clear button is enabled only while the list has
 * rows.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Hunch;
import com.ralrenex.entity.Hunch.HunchUserInfo;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 感应记录
 */
public class InduceHistoryActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshListView.RefreshListener, ResponseCallback2 {
    private SlideListView listView;
    private HunchAdapter adapter;
    private View clearButton;
    /**
     * Backing list shared with the adapter; every change to it is followed by notifyDataSetChanged
     * so the rows on screen match it.
     */
    private List<Hunch.HunchUserInfo> hunchUsers;
    private ApiClient hunchService;
    /**
     * One-based page number: refresh sets it back to 1 and load more increments it before the
     * request, so the first load-more after the initial load asks for page 2.
     */
    private int pageIndex;
    /**
     * Mode of the latest request: 1 first load, 2 refresh, 3 load more. Only the last mode is
     * kept, so the callbacks always act on the most recent request.
     */
    private int loadType;

    private ActionSheet moreMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hello_person;
    }

    @Override
    protected void initialize() {
        hunchUsers = new ArrayList<Hunch.HunchUserInfo>();
        adapter = new HunchAdapter(this, hunchUsers);
        // Taps on a row's revealed slide button reach onClick with id R.id.slideText.
        adapter.setOnSlideClickListener(this);
        hunchService = ApiClient.getInstance();
        // The single option "清空" sits at position 0, which is the position MoreMenuListener acts
        // on.
        OptionListAdapter optionListAdapter = new OptionListAdapter(this, new String[] { "清空" }, true);
        moreMenu = new ActionSheet(this);
        moreMenu.setAdapter(optionListAdapter);
        moreMenu.setOnOptionClickListener(new MoreMenuListener(this));
        moreMenu.create();
    }

    @Override
    protected void initView() {
        clearButton = findViewById(R.id.tv_hello_clear);
        clearButton.setOnClickListener(this);

        TextView emptyTipView = (TextView) findViewById(R.id.empty_tip_view);
        emptyTipView.setText(R.string.empty_induce_history);
        // Hidden at first; setEmptyView below lets the list show it while the adapter has no rows.
        emptyTipView.setVisibility(View.GONE);

        TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(R.string.induce_history);

        FrameLayout bodyLayout = (FrameLayout) findViewById(R.id.body_layout);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        listView = new SlideListView(this);
        listView.setSlideMode(SlideListView.SlideMode.RIGHT);
        listView.setSlideLeftAction(SlideListView.SlideAction.REVEAL);
        listView.setSlideRightAction(SlideListView.SlideAction.REVEAL);
        listView.setonRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyTipView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        bodyLayout.addView(listView, flp);
        listView.setAdapter(adapter);
        // This loading dialog is dismissed in finishLoading, which closes it only for mode 1.
        progressDialog.showLoading();
        pageIndex = 1;
        loadPage(pageIndex, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_hello_clear:
            moreMenu.show();
            break;
        case R.id.slideText:
            // The slide view's tag carries the HunchUserInfo of its row.
            deleteHunch((HunchUserInfo) v.getTag());
            break;
        }
    }

    /**
     * A null argument means clear all rows, sent as id 0; DeleteCallback keeps the same argument
     * so that on success it either removes that one row or empties the list.
     */
    private void deleteHunch(HunchUserInfo hunchUserInfo) {
        hunchService.deleteHunchHistory(hunchUserInfo == null ? 0 : hunchUserInfo.getId(),
                new DeleteCallback(hunchUserInfo));
    }

    private void loadPage(int pageIndex, int loadType) {
        // Stored before the call so the response callbacks can tell which kind of load they are
        // finishing.
        this.loadType = loadType;
        hunchService.getHunchHistory(pageIndex, this);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage(pageIndex, 2);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent.
        loadPage(++pageIndex, 3);
    }

    @Override
    public void onSucces(Object t) {
        // For modes 1 and 2 the old list is cleared only on a successful status, so the rows from
        // this response replace it instead of being appended.
        finishLoading();
        Hunch hunch = (Hunch) t;
        // Status 1 means success; any other status is looked up in the hunch list error map and
        // shown as a message.
        if (hunch.getS() == 1) {
            if (loadType == 1 || loadType == 2) {
                hunchUsers.clear();
                adapter.notifyDataSetChanged();
            }
            // No rows: modes 1 and 2 disable the clear button, while mode 3 changes the footer to
            // "没有更多啦" so the user sees the end of the list.
            if (hunch.getD() == null || hunch.getD().getData() == null || hunch.getD().getData().size() == 0) {
                // 没有东西
                if (loadType == 1) {
                    clearButton.setEnabled(false);
                } else if (loadType == 3) {
                    listView.setFooterText("没有更多啦");
                } else if (loadType == 2) {
                    clearButton.setEnabled(false);
                }
            } else {
                List<HunchUserInfo> list = hunch.getD().getData();
                // Appended after any clear above, so mode 3 adds to the existing rows and modes 1
                // and 2 replace them.
                hunchUsers.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            showMsg(ErrorMessages.getHunchListErrors().get(hunch.getS()));
        }
        updateClearButton();
    }

    @Override
    public void onError(String error) {
        finishLoading();
        updateClearButton();
    }

    @Override
    public void onNetDisconnect() {
        finishLoading();
        updateClearButton();
    }

    /**
     * Keeps the clear button enabled exactly when the list holds at least one row.
     */
    private void updateClearButton() {
        if (hunchUsers.size() == 0) {
            clearButton.setEnabled(false);
        } else {
            if (!clearButton.isEnabled()) {
                clearButton.setEnabled(true);
            }
        }
    }

    /**
     * Mode 3 leaves the list as it is, so load-more results are appended; modes 1 and 2 reset the
     * footer text.
     */
    private void finishLoading() {
        // Mode 1 closes the dialog, mode 2 ends the pull-to-refresh, mode 3 ends the load-more
        // footer; any other value does nothing.
        switch (loadType) {
        case 1:
            progressDialog.dismiss();
            listView.setFooterText("加载更多");
            break;
        case 2:
            listView.setFooterText("加载更多");
            listView.onRefreshComplete();
            break;
        case 3:
            listView.onLoadMoreComplete();
            break;
        default:
            break;
        }
    }

    private void openResult(int position) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.setAction("ResultActivity.action_induce_history");
        intent.putExtra("history_match_id", position);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position passed in.
        HunchUserInfo hunchUserInfo = (HunchUserInfo) adapter.getItem(position - 1);
        // The row's id is passed on as the "history_match_id" extra of ResultActivity.
        openResult(hunchUserInfo.getId());
    }

    /**
     * Callback for one delete request; a null info means the request was a clear-all.
     */
    private class DeleteCallback implements ResponseCallback2 {
        private HunchUserInfo info;

        private DeleteCallback(HunchUserInfo info) {
            this.info = info;
        }

        @Override
        public void onSucces(Object t) {
            BaseEntity baseEntity = (BaseEntity) t;
            // Only status 1 changes the list; any other status shows a common error message and
            // leaves the rows as they are.
            if (baseEntity.getS() == 1) {
                if (info == null) {
                    hunchUsers.clear();
                } else {
                    hunchUsers.remove(info);
                }
                adapter.notifyDataSetChanged();
                updateClearButton();
            } else {
                String v = ErrorMessages.getCommonErrors().get(baseEntity.getS());
                showMsg(v);
            }
        }

        /**
         * A failed delete leaves the list and the clear button unchanged.
         */
        @Override
        public void onError(String error) {

        }

        @Override
        public void onNetDisconnect() {

        }

    }

    /**
     * The only option of the more menu, "清空", deletes the whole history.
     */
    private static class MoreMenuListener implements ActionSheet.OnActionSheetItemClickListener {
        /**
         * Holds the activity so the static listener can call deleteHunch.
         */
        private InduceHistoryActivity activity;

        MoreMenuListener(InduceHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(int position) {
            if (position == 0) {
                activity.deleteHunch(null);
            }
        }
    }
}
