package com.ralrenex.lorvinex.IM;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.OrderInfo;
import com.ralrenex.entity.OrderList;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.entity.event.UnreadMsgCountEventMessage;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order6.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderNoticeActivity extends LorvinexBaseActivity {
    @Bind(R.id.btn_go_back)
    Button mGobackBtn;
    @Bind(R.id.listView)
    RefreshListView mListView;
    @Bind(R.id.clearOrder)
    TextView mClearBtn;
    @Bind(R.id.empty_view)
    View mEmptyView;
    private List<OrderInfo> mOrderList;
    private OrderNoticeAdapter mAdapter;
    private int mPageSize = 1;

    public OrderNoticeActivity() {
        mOrderList = new ArrayList<OrderInfo>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_notice;
    }

    @Override
    protected void initialize() {
        PushCacheModel model = new PushCacheModel(this);
        model.updateUnreadCountByType(6, 0);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mAdapter = new OrderNoticeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageSize = 1;
                loadMoreData(true);
            }

            @Override
            public void onLeadMore() {
                mPageSize++;
                loadMoreData(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderInfo orderInfo = mOrderList.get(position - 1);
                Intent intent = new Intent(OrderNoticeActivity.this, OrderDetailActivity.class);
                intent.putExtra("extra_order_id", orderInfo.getOrderid());
                startActivity(intent);
            }
        });
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderList.isEmpty()) {
                    return;
                }
                new LorvinexTextDialog.Builder(OrderNoticeActivity.this)
                        .setTitle("提示")
                        .setMessage("确定清空所有记录？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PushCacheModel model = new PushCacheModel(OrderNoticeActivity.this);
                        model.deleteByType(6);
                        progressDialog.DialogCreate().show();
                        ChatHttpManage.getInstance().clearOrderMessage(new OnHttpResponseListener() {

                            @Override
                            public void onSucces(Object response, boolean isCache) {
                                progressDialog.cancel();
                                mOrderList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String err_str) {
                                progressDialog.cancel();
                            }

                            @Override
                            public void onNetDisconnect() {
                                progressDialog.cancel();
                            }
                        });
                    }
                }).create().show();
            }
        });
        firstLoadData();
        publishTotleUnreadCount();
    }

    @Subscribe
    public void onEvent(UnreadMsgCountEventMessage message) {
        if (message.totleNum <= 0) {
            return;
        }
        int totleUnread = message.totleNum;
        setGobackBtnContent(totleUnread);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new TotleUnreadEventMessage());
        EventBus.getDefault().post(new PublishConversationEventMessage(true));
        super.onDestroy();
    }

    private void publishTotleUnreadCount() {
        int num = 0;
        YWIMCore mIMCore = YWIMCoreHelper.getInstance().getIMCore();
        if (mIMCore != null && mIMCore.getConversationService() != null) {
            num = mIMCore.getConversationService().getAllUnreadCount();
        }
        int unreadCount = publishPushUnreadCount();
        num += unreadCount;
        setGobackBtnContent(num);
    }

    private void setGobackBtnContent(int num) {
        if (num == 0) {
            mGobackBtn.setText(getString(R.string.message));
        } else {
            mGobackBtn.setText(getString(R.string.goback_message, num > 99 ? "99+" : "" + num));
        }
    }

    private int publishPushUnreadCount() {
        int unread = 0;
        PushCacheModel model = new PushCacheModel(this);
        int systemNotification = model.selectUnreadCount("系统公告");
        int loveOrder = model.selectUnreadCount("订单消息");
        int serverGroup = model.selectUnreadCount("相约团队");
        unread = systemNotification + loveOrder + serverGroup;
        return unread;
    }

    private void firstLoadData() {
        AngelHttpManage.getInstance().getOrderMsg(1, LorvinexConfig.getUserInfo().getIs_angel(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (!isCache) {
                    OrderList orderList = (OrderList) response;
                    if (1 != orderList.getS()) {
                        showMsg(orderList.getErr_str());
                    } else {
                        if (null != orderList.getD() && null != orderList.getD().getData()) {
                            mOrderList.addAll(orderList.getD().getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(String err_str) {
            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    private void loadMoreData(final boolean isRefresh) {
        AngelHttpManage.getInstance().getOrderMsg(mPageSize, LorvinexConfig.getUserInfo().getIs_angel(), new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                OrderList orderList = (OrderList) response;
                if (1 != orderList.getS()) {
                    showMsg(orderList.getErr_str());
                } else {
                    if (null != orderList.getD() && null != orderList.getD().getData()) {
                        if (isRefresh) {
                            mListView.onRefreshComplete();
                            mOrderList.clear();
                        } else {
                            mListView.onLeadMoreComplete();
                        }
                        mOrderList.addAll(orderList.getD().getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String err_str) {
                if (isRefresh) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLeadMoreComplete();
                }
            }

            @Override
            public void onNetDisconnect() {
                if (isRefresh) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLeadMoreComplete();
                }
            }
        });
    }


    class OrderNoticeAdapter extends LorviNexAdapter {

        @Override
        public int getCount() {
            return mOrderList == null ? 0 : mOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getLorvinexView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_order_list_layout,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderInfo orderInfo = mOrderList.get(position);
            initView(holder, orderInfo);
            return convertView;
        }

        private void initView(ViewHolder holder, OrderInfo orderInfo) {
            holder.mOrderIcon.setImageResource(R.drawable.order_notice_icon);
            holder.mInternalTime.setText(ComputingTime.getInitTime("MM月dd日 HH:mm", orderInfo.getCreate_time()));
            holder.mTitle.setText(orderInfo.getTitle());
            holder.mOrderId.setText("订单号：" + orderInfo.getOrderid());
            holder.mExternalTime.setText(ComputingTime.getInitTime("MM-dd HH:mm", orderInfo.getCreate_time()));
            holder.mContent.setText(orderInfo.getContent());
        }

        @Override
        public LorvinexBaseActivity getContext() {
            return OrderNoticeActivity.this;
        }

        class ViewHolder {

            @Bind(R.id.tv_internal_time)
            TextView mInternalTime;
            @Bind(R.id.tv_title)
            TextView mTitle;
            @Bind(R.id.tv_order_id)
            TextView mOrderId;
            @Bind(R.id.iv_order_icon)
            ImageView mOrderIcon;
            @Bind(R.id.tv_external_time)
            TextView mExternalTime;
            @Bind(R.id.tv_content)
            TextView mContent;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
