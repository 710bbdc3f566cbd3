/*
 * Shows a paged list of treasure orders fetched through TreasureManage, 20 per request. The first
 * page is requested when the view is first created. Pull-to-refresh requests from id 0 and
 * replaces the list, while load-more passes the id of the last loaded item and appends the next
 * page. Each response, whether success, error or no network, ends the refresh or load-more
 * indicator that started it. Tapping a row opens the detail screen with that order's id.
 */
package com.ralrenex.lorvinex.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.TreasureOrder;
import com.ralrenex.entity.TreasureOrderList;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOpenTreasureFragment extends Fragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Cached root view: onCreateView inflates, binds and makes the first request only while this
     * is null, and later calls return the same view.
     */
    private View mRootView;
    @Bind(R.id.refresh_listview)
    RefreshListView mRefreshListView;
    @Bind(R.id.empty_view)
    View mEmptyView;

    /**
     * Same list instance the adapter holds, so clearing or adding here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<TreasureOrder.TreasureOrderD> mTreasureDetailList = new ArrayList<>();
    private MyTreasureAdapter mAdapter;
    private int mPageSize = 20;

    public static MyOpenTreasureFragment getInstance() {
        MyOpenTreasureFragment fragment = new MyOpenTreasureFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_treasure_list, container, false);
            ButterKnife.bind(this, mRootView);
            mAdapter = new MyTreasureAdapter(mTreasureDetailList);
            mRefreshListView.setEmptyView(mEmptyView);
            mRefreshListView.setAdapter(mAdapter);
            mRefreshListView.setOnItemClickListener(this);
            mRefreshListView.setonRefreshListener(this);
            requestTreasureList(0, false);
        }
        return mRootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped list position is shifted down by one to get the adapter index, so position 1
        // opens item 0.
        TreasureOrder.TreasureOrderD order = mAdapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), MyTreasureDetailActivity.class);
        intent.putExtra("TREASURE_ID", (long) order.getId());
        startActivity(intent);
    }


    /**
     * 请求我参加的奖品
     */
    private void requestTreasureList(long lastId, final boolean isRefresh) {
        // lastId 0 asks for the first page, otherwise the next page after that id. isRefresh
        // decides both whether success replaces or appends and which indicator resetListState
        // ends.
        TreasureManage.getInstance().getTreasureOrderList(lastId, mPageSize, null, 2, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object resultJson, boolean isCache) {
                // The indicator is reset before the result is checked, so it also stops when the
                // server reports failure.
                resetListState(isRefresh);
                TreasureOrderList list = (TreasureOrderList) resultJson;
                // A status below 1 is treated as failure: the error text is shown through the
                // hosting activity, which must be a LorvinexBaseActivity, and the list is left
                // unchanged.
                if (list.getS() < 1)
                    ((LorvinexBaseActivity) getActivity()).showMsg(list.getErr_str());
                else {
                    if (isRefresh) {
                        // Cleared only on refresh, so a reload from id 0 replaces entries instead
                        // of duplicating them.
                        mTreasureDetailList.clear();
                    }
                    mTreasureDetailList.addAll(list.getD().getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                resetListState(isRefresh);
            }

            @Override
            public void onNetDisconnect() {
                resetListState(isRefresh);
            }
        });
    }

    // 刷新状态改变
    private void resetListState(boolean isRefresh) {
        // Refresh and load-more have separate completion calls, so the flag given to the request
        // must match the gesture that triggered it; the initial load passes false.
        if (isRefresh) {
            mRefreshListView.onRefreshComplete();
        } else {
            mRefreshListView.onLeadMoreComplete();
        }
    }


    @Override
    public void onRefresh() {
        requestTreasureList(0, true);
    }

    @Override
    public void onLeadMore() {
        // With no items there is no last id to page from, so no request is made.
        if (mTreasureDetailList.size() == 0) return;
        // For example, if the last loaded item has id 57, the request uses lastId 57 and its
        // results are appended after it.
        long lastId = mTreasureDetailList.get(mTreasureDetailList.size() - 1).getId();
        requestTreasureList(lastId, false);
    }
}
