/*
 * One tab's list of the user's dates, either on sale or off sale, chosen by the data type. It
 * loads every date from the server, keeps only those whose is_sale fits this tab, and shows them
 * through MyDateActivity.MyDateAdapter. Row actions send server calls. When an online or offline
 * call succeeds, the date is removed from this list by id and passed to DateOnLineListener, which
 * adds it to the other tab. Delete removes the row without waiting for the server's reply. Edit
 * opens PublishDateActivity, and onActivityResult copies the edited fields into the matching date.
 */
package com.ralrenex.lorvinex.date;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.DateList;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDateListFragment extends Fragment {
    /**
     * The tab type decides which is_sale value fliterDate drops and which empty-view text is
     * shown.
     */
    public static final int ONLINE_DATA_TYPE = 0x01;
    public static final int OFFLINE_DATA_TYPE = 0x02;
    /**
     * Arguments key that holds the type, so onCreate can restore it.
     */
    private static final String ARG_DATA_TYPE = "DATA_TYPE";

    private RelativeLayout mRootView;
    private RefreshListView mRefreshListView;

    /**
     * Backing list for the adapter in both tab types, despite its name. The adapter keeps this
     * same reference, so the list is only changed in place (clear, addAll, add and remove) and
     * never replaced.
     */
    private List<Date> mOnlineDateList = new ArrayList<>();
    private MyDateActivity.MyDateAdapter mAdapter;

    private int mDataType;

    private DateOnLineListener mDateOnLineListener;

    /**
     * The type is also kept in the arguments so it survives recreation; the listener is a field and
     * is taken from the activity when it implements DateOnLineListener.
     */
    public static MyDateListFragment getInstance(int dataType, DateOnLineListener dateOnLineListener) {
        // The type is written both to the arguments and to the field, so it is set even before
        // onCreate reads the arguments.
        MyDateListFragment myDateListFragment = new MyDateListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DATA_TYPE, dataType);
        myDateListFragment.setArguments(args);
        myDateListFragment.setDataType(dataType);
        myDateListFragment.setDateOnLineListener(dateOnLineListener);
        return myDateListFragment;
    }

    public void setDateOnLineListener(DateOnLineListener dateOnLineListener) {
        mDateOnLineListener = dateOnLineListener;
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is used only when no listener was set through getInstance, which is the
        // case after the fragment is recreated.
        if (mDateOnLineListener == null && activity instanceof DateOnLineListener) {
            mDateOnLineListener = (DateOnLineListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The stored argument wins, and the current field value is the default when the key is
            // missing.
            mDataType = getArguments().getInt(ARG_DATA_TYPE, mDataType);
        }
    }

    /**
     * Inserts at the top of the list. It needs mAdapter, which is created in onCreateView, so it
     * must not be called before this fragment's view exists.
     */
    public void addOffLineDate(Date date) {
        mOnlineDateList.add(0, date);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same body as addOffLineDate. The activity calls this one on the online fragment when a date
     * moves online or is published.
     */
    public void addOnLineDate(Date date) {
        mOnlineDateList.add(0, date);
        mAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and the same root is returned on later calls, so the list,
        // the adapter and the first load all happen one time per fragment instance.
        if (mRootView == null) {
            mRootView = new RelativeLayout(getActivity());
            mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRootView.setBackgroundColor(getResources().getColor(R.color.xiang_yue_bg));

            View emptyView = View.inflate(getActivity(), R.layout.view_order_empty, null);
            TextView emptyTips = (TextView) emptyView.findViewById(R.id.iv_empty_text);
            // The empty message depends on the type: online tabs say no dates are on sale yet,
            // offline tabs say none are off sale.
            emptyTips.setText(mDataType == ONLINE_DATA_TYPE ? "您还没上架有约会" : "您还没有下架的约会");

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            emptyView.setLayoutParams(layoutParams);
            mRootView.addView(emptyView);

            mRefreshListView = new RefreshListView(getActivity());
            mRootView.addView(mRefreshListView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRefreshListView.removeFooterView();

            mAdapter = new MyDateActivity.MyDateAdapter(mOnlineDateList);
            mRefreshListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mRefreshListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mRefreshListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.user_menu_margin_top));
            mRefreshListView.setAdapter(mAdapter);
            // The list shows this centered view whenever the adapter reports zero rows.
            mRefreshListView.setEmptyView(emptyView);
            mRefreshListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh reloads the list with isRefresh true, so the refresh
                    // indicator is stopped when the reply arrives.
                    loadDate(true);
                }

                @Override
                public void onLeadMore() {
                }
            });

            mAdapter.setDateActionListener(new MyDateActivity.MyDateActionListener() {
                @Override
                public void onDelete(final Date date) {
                    String message = "是否要删除此项约会？";
                    LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(getActivity())
                            .setTitle("提示").setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request is sent and the row is removed from the
                                    // list at once, without waiting for the server's result. Only
                                    // the first date whose id matches is removed.
                                    requestDeleteDate(date.getId());
                                    Iterator<Date> iterator = mOnlineDateList.iterator();
                                    while (iterator.hasNext()) {
                                        Date tempDate = iterator.next();
                                        if (date.getId() == tempDate.getId()) {
                                            iterator.remove();
                                            mAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                }

                @Override
                public void onOnline(Date date) {
                    requestOnlineDate(date);
                }

                @Override
                public void onOffline(Date date) {
                    requestOfflineDate(date);
                }

                @Override
                public void onEdit(Date date) {
                    Intent intent = new Intent(getActivity(), PublishDateActivity.class);
                    intent.putExtra("DATE_ACTION",2);
                    intent.putExtra("DATE_ID",date.getId());
                    // Starting from the fragment sends the result to this fragment's
                    // onActivityResult, where REQ_EDIT_DATE is matched.
                    startActivityForResult(intent,MyDateActivity.REQ_EDIT_DATE);
                }
            });

            // The first load passes false because no refresh indicator is running yet.
            loadDate(false);
        }

        return mRootView;
    }

    /**
     * Both tab types call the same endpoint with a null argument and then keep only their own sale
     * state through fliterDate.
     */
    private void loadDate(final boolean isRefresh) {
        AngelHttpManage.getInstance().getMyDateList(null, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                // The refresh indicator is stopped in onSucces, onError and onNetDisconnect alike,
                // but only for a pull-to-refresh.
                if (isRefresh) {
                    mRefreshListView.onRefreshComplete();
                }
                DateList dateList = (DateList) result;
                // An s value below 1 is treated as a failure and shows err_str. The null check
                // skips the message once the fragment is detached.
                if (dateList.getS() < 1) {
                    if (getActivity() != null) {
                        ((LorvinexBaseActivity) getActivity()).showMsg(dateList.getErr_str());
                    }
                } else {
                    // A reply with no data keeps the current list instead of clearing it.
                    if (dateList.getD() != null && dateList.getD().getData() != null) {
                        List<Date> tempDate = dateList.getD().getData();
                        fliterDate(tempDate);
                        // The list is cleared and refilled in place because the adapter holds this
                        // exact list.
                        mOnlineDateList.clear();
                        mOnlineDateList.addAll(tempDate);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (isRefresh) {
                    mRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onNetDisconnect() {
                if (isRefresh) {
                    mRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    private void requestOnlineDate(final Date date) {
        // Sends the date id with the value 1, the same value MyDateActivity.onOnline writes into
        // is_sale.
        AngelHttpManage.getInstance().dateOffOrOnLine(date.getId(), 1, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                BaseEntity baseEntity = (BaseEntity) result;
                // On success the date leaves this list and goes to the listener. From the offline
                // tab, the activity sets is_sale to 1 and adds the date to the top of the online
                // tab. On failure err_str is shown.
                if (baseEntity.getS() >= 1) {
                    Iterator<Date> iterator = mOnlineDateList.iterator();
                    while (iterator.hasNext()) {
                        Date tempDate = iterator.next();
                        if (date.getId() == tempDate.getId()) {
                            iterator.remove();
                            mAdapter.notifyDataSetChanged();

                            if (mDateOnLineListener != null) {
                                mDateOnLineListener.onOnline(date);
                            }
                            break;
                        }
                    }
                } else {
                    ((LorvinexBaseActivity) getActivity()).showMsg(baseEntity.getErr_str());
                }
            }
        });
    }

    private void requestOfflineDate(final Date date) {
        // Sends the date id with the value 0, the same value MyDateActivity.onOffline writes into
        // is_sale.
        AngelHttpManage.getInstance().dateOffOrOnLine(date.getId(), 0, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                BaseEntity baseEntity = (BaseEntity) result;
                if (baseEntity.getS() >= 1) {
                    Iterator<Date> iterator = mOnlineDateList.iterator();
                    while (iterator.hasNext()) {
                        Date tempDate = iterator.next();
                        if (date.getId() == tempDate.getId()) {
                            // The date is removed before it is handed on, so it never appears in
                            // both tabs' lists at once.
                            iterator.remove();
                            mAdapter.notifyDataSetChanged();
                            if (mDateOnLineListener != null) {
                                mDateOnLineListener.onOffline(date);
                            }
                            break;
                        }
                    }
                } else {
                    ((LorvinexBaseActivity) getActivity()).showMsg(baseEntity.getErr_str());
                }
            }
        });
    }

    private void requestDeleteDate(int did) {
        // Passes a plain OnHttpResponseListenerAdapter, so the reply is not used here; the row was
        // already removed by the caller.
        AngelHttpManage.getInstance().deleteDate(did, new OnHttpResponseListenerAdapter());
    }

    // Drops dates whose sale state does not belong to this tab
    private void fliterDate(List<Date> dateList) {
        // A null or empty list is left as it is.
        if (dateList == null || dateList.size() == 0) {
            return;
        }

        Iterator<Date> iterator = dateList.iterator();
        while (iterator.hasNext()) {
            Date date = iterator.next();
            // The online tab (type 0x01) drops dates whose is_sale is 0, and any other tab drops
            // dates whose is_sale is 1. A date with any other is_sale value, such as 2, stays in
            // both tabs.
            if (date.getIs_sale() == (mDataType == ONLINE_DATA_TYPE ? 0 : 1)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQ_EDIT_DATE are handled; other request codes are ignored.
        switch (requestCode) {
            case MyDateActivity.REQ_EDIT_DATE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The edited date comes back as the serializable extra "DATE_INFO" and is
                    // matched to a list entry by id.
                    Date newDateInfo = (Date) data.getSerializableExtra("DATE_INFO");
                    Iterator<Date> iterator = mOnlineDateList.iterator();
                    while (iterator.hasNext()) {
                        Date date = iterator.next();
                        if (date.getId() == newDateInfo.getId()) {
                            // Four fields are copied into the existing object rather than
                            // replacing it, so the adapter's list keeps the same entry with its
                            // sale state unchanged.
                            date.setTagid(newDateInfo.getTagid());
                            date.setPrice(newDateInfo.getPrice());
                            date.setContent(newDateInfo.getContent());
                            date.setLocalData(newDateInfo.getLocalData());
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                }
                break;
        }
    }


    /**
     * Receives a date that has left this tab after a successful online or offline call.
     * MyDateActivity implements it by adding the date to the other tab.
     */
    public interface DateOnLineListener {
        void onOnline(Date date);
        void onOffline(Date date);
    }
}
