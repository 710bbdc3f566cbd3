/*
 * Shows a paged list of the user's treasure orders of type 0, with pull-to-refresh and load-more.
 * The view is inflated and bound once, and the first page is requested at that time. Pages are
 * chained by order id: a refresh sends 0 and replaces the list, and load-more sends the id of the
 * last loaded order and appends. Tapping a row opens MyTreasureDetailActivity. The add callback
 * from the adapter opens TreasureDetailActivity with IS_ADD_TREASURE set.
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

public class MyAllTreasureFragment extends Fragment
        implements RefreshListView.OnRefreshListener, MyTreasureAdapter.AddTreasureClickListener, AdapterView.OnItemClickListener {

    private View mRootView;
    @Bind(R.id.refresh_listview) RefreshListView mRefreshListView;
    @Bind(R.id.empty_view) View mEmptyView;
    private MyTreasureAdapter mAdapter;
    /**
     * The adapter is given this same list, so changes are made in place and then announced with
     * notifyDataSetChanged.
     */
    private List<TreasureOrder.TreasureOrderD> mTreasureDetailList = new ArrayList<>();
    /**
     * Page size sent with every request.
     */
    private int mPageSize = 20;

    public static MyAllTreasureFragment getInstance() {
        MyAllTreasureFragment fragment = new MyAllTreasureFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept root view is returned as is, so binding, adapter setup and the first request
        // happen once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_treasure_list, container, false);
            ButterKnife.bind(this, mRootView);

            mAdapter = new MyTreasureAdapter(mTreasureDetailList);
            mAdapter.setAddTreasureClickListener(this);
            mRefreshListView.setEmptyView(mEmptyView);
            mRefreshListView.setAdapter(mAdapter);
            mRefreshListView.setOnItemClickListener(this);
            mRefreshListView.setonRefreshListener(this);

            // The first load is not a refresh: its results append to the empty list, and its
            // completion calls onLeadMoreComplete.
            requestTreasureList(0, false);
        }
        return mRootView;
    }

    @Override
    public void onAddTreasure(TreasureOrder.TreasureOrderD order) {
        Intent intent = new Intent(getActivity(), TreasureDetailActivity.class);
        // The id is cast to long so the extra is stored as a long value.
        intent.putExtra("TREASURE_ID", (long) order.getId());
        intent.putExtra("IS_ADD_TREASURE", true);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before the adapter lookup, so list position 1
        // opens the first order.
        TreasureOrder.TreasureOrderD order = mAdapter.getItem(position-1);
        Intent intent = new Intent(getActivity(), MyTreasureDetailActivity.class);
        intent.putExtra("TREASURE_ID", (long) order.getId());
        startActivity(intent);
    }

    private void requestTreasureList(long id, final boolean isRefresh) {
        // Arguments are the id cursor, the page size, null and type 0.
        TreasureManage.getInstance().getTreasureOrderList(id, mPageSize, null, 0, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The list's loading state ends before the status is checked, so it ends on a
                // failed status too.
                resetListState(isRefresh);
                TreasureOrderList rsp = (TreasureOrderList) response;
                // A status below 1 shows the server's error text and leaves the list unchanged.
                if(rsp.getS() <1) {
                    ((LorvinexBaseActivity)getActivity()).showMsg(rsp.getErr_str());
                }else {
                    if(isRefresh) {
                        // A refresh empties the list first, so the new first page replaces the old
                        // rows rather than following them.
                        mTreasureDetailList.clear();
                    }
                    mTreasureDetailList.addAll(rsp.getD().getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String err) {
                resetListState(isRefresh);
            }

            @Override
            public void onNetDisconnect() {
                resetListState(isRefresh);
            }
        });
    }

    /**
     * Ends whichever loading state the request started: refresh or load-more.
     */
    private void resetListState(boolean isRefresh) {
        if(isRefresh) {
            mRefreshListView.onRefreshComplete();
        }else {
            mRefreshListView.onLeadMoreComplete();
        }
    }
    @Override
    public void onRefresh() {
        requestTreasureList(0, true);
    }

    @Override
    public void onLeadMore() {
        // With an empty list there is no cursor, so no load-more request is sent. Otherwise the
        // last order's id is the cursor; if it is 57, the call is requestTreasureList(57, false).
        if(mTreasureDetailList.size() != 0) {
            requestTreasureList(mTreasureDetailList.get(mTreasureDetailList.size()-1).getId(), false);
        }
    }
}
