package com.ralrenex.lorvinex.IM;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMCore;
import com.ralrenex.entity.conversation.SystemMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.entity.event.UnreadMsgCountEventMessage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.MainActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.wallet.CashActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 系统消息界面
 */
public class SystemMessageActivity extends LorvinexBaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = "AnnMsgActivity";
    public static final String LOCAL_HOST = "lorvinex-localhost";

    @Bind(R.id.empty_view) View mEmptyView;
    @Bind(R.id.lv_content_view) RefreshListView mListView;
    @Bind(R.id.btn_go_back) Button mGobackBtn;

    private SystemMessageAdapter mAdapter;
    private List<SystemMessage.SystemMessageInfo> mSysMsgs = new ArrayList<SystemMessage.SystemMessageInfo>();

    private static final int PAGE_SIZE = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mAdapter = new SystemMessageAdapter(this, mSysMsgs);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSystemMessage();
            }

            @Override
            public void onLeadMore() {
                loadSystemMessage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstLoadSystemMessage();
        // Type 3 is the type cleared here and again by the clear-all action, and its unread count
        // is reset on entry.
        new PushCacheModel(this).updateUnreadCountByType(3, 0);
        // Run after that reset, so the back button count leaves out the messages just marked read.
        publishTotleUnreadCount();
    }

    @Subscribe
    public void onEvent(UnreadMsgCountEventMessage eventMessage) {
        // A total of 0 is ignored here, so the button is not reset to its plain label by this
        // event.
        if (eventMessage.totleNum > 0) {
            int totleUnread = eventMessage.totleNum;
            setGobackBtnContent(totleUnread);
        }
    }

    /**
     * 发布消息未读总数
     */
    private void publishTotleUnreadCount() {
        int totalUnreadCount = 0;
        YWIMCore ywimCore = YWIMCoreHelper.getInstance().getIMCore();
        if (ywimCore != null && ywimCore.getConversationService() != null) {
            totalUnreadCount = ywimCore.getConversationService().getAllUnreadCount();
        }
        int pushUnread = publishPushUnreadCount();
        totalUnreadCount += pushUnread;
        setGobackBtnContent(totalUnreadCount);
    }

    /**
     * 设置返回按钮上显示的未读数
     *
     * @param num 未读总数
     */
    private void setGobackBtnContent(int num) {
        if (num == 0) {
            mGobackBtn.setText(getString(R.string.message));
        } else {
            // Counts above 99 are shown as "99+".
            mGobackBtn.setText(getString(R.string.goback_message, num > 99 ? "99+" : "" + num));
        }
    }

    /**
     * 推送信息未读总数
     */
    private int publishPushUnreadCount() {
        PushCacheModel model = new PushCacheModel(this);
        // The three push categories are looked up by their stored name strings, which must match
        // exactly.
        int systemUnread = model.selectUnreadCount("系统公告");
        int orderUnread = model.selectUnreadCount("订单消息");
        int serverUnread = model.selectUnreadCount("相约团队");
        int result = systemUnread + orderUnread + serverUnread;
        return result;
    }

    @Override
    protected void onDestroy() {
        // Tells other screens to recount unread totals and refresh conversations once this screen
        // closes.
        EventBus.getDefault().post(new TotleUnreadEventMessage());
        EventBus.getDefault().post(new PublishConversationEventMessage(true));
        super.onDestroy();
    }

    public void annGoBack(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header row at position 0, so the adapter index is one less than the
        // clicked position.
        SystemMessage.SystemMessageInfo systemMessage = mAdapter.getItem(position - 1);

        // 得到消息内容（通用消息内容格式）
        switch (systemMessage.getType()) {
            case 2: // 跳转页面协议头
                if (!TextUtils.isEmpty(systemMessage.getContent().getLink())) {

                    Uri uri = Uri.parse(systemMessage.getContent().getLink());
                    // Links whose scheme is LOCAL_HOST open in-app screens through an implicit
                    // intent; any other link is opened in WebActivity.
                    if (LOCAL_HOST.equals(uri.getScheme())) {
                        // 应用内地址跳转
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Web界面跳转
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("url", systemMessage.getContent().getLink());
                        startActivity(intent);
                    }
                }
                break;
            case 4: // 跳钱包
                Intent intent = new Intent(this, CashActivity.class);
                startActivity(intent);
                break;
            case 5: // 跳用户资料
                // A uid of 0 or less means no user profile to open.
                if (systemMessage.getContent().getUid() > 0) {
                    Intent otherData = new Intent(this, OtherDataActivity.class);
                    otherData.putExtra("userId", systemMessage.getContent().getUid());
                    startActivity(otherData);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 一键清空
     *
     * @param v
     */
    public void onClickAllClear(View v) {
        if (mSysMsgs.isEmpty()) {
            return;
        }
        new LorvinexTextDialog.Builder(this).setTitle("提示").setMessage("确定清空所有记录？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*
                 * 请求清空所有系统消息
				 */
                new PushCacheModel(SystemMessageActivity.this).deleteByType(3);
                progressDialog.DialogCreate().show();
                ChatHttpManage.getInstance().clearSystemMessage(new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object objects, boolean iscache) {
                        progressDialog.cancel();
                        // The in-memory list is cleared only after the server confirms.
                        mSysMsgs.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String Msg) {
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

    @Override
    public void finish() {
        // Only on API levels below 11, and only when another app started this screen, MainActivity
        // is opened first so the app does not simply close.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && getIntent().getBooleanExtra("FLAG_OTHERS_APP_INVOKE", false)) {
            application.setMenuId(R.id.indexRadio);
            goTargetActivity(MainActivity.class);
        }
        super.finish();
    }

    private void firstLoadSystemMessage() {
        // Starting id 0 requests the newest page; cached results are accepted here, unlike in
        // refresh and load-more.
        ChatHttpManage.getInstance().getSystemMessage(0, PAGE_SIZE, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object objects, boolean iscache) {
                SystemMessage systemMessage = (SystemMessage) objects;
                SystemMessage.SystemMessageD d = systemMessage.getD();
                if (d != null) {
                    List<SystemMessage.SystemMessageInfo> infos = d.getData();
                    if (infos != null) {
                        mSysMsgs.addAll(infos);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }

    private void refreshSystemMessage() {
        // The list is emptied before the request, so on error or disconnect the screen stays
        // empty.
        mSysMsgs.clear();
        ChatHttpManage.getInstance().getSystemMessage(0, PAGE_SIZE, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object objects, boolean iscache) {
                // Cached results are ignored, and then onRefreshComplete is never called, so the
                // refresh indicator stays on.
                if (!iscache) {
                    SystemMessage systemMessage = (SystemMessage) objects;
                    SystemMessage.SystemMessageD d = systemMessage.getD();
                    if (d != null) {
                        List<SystemMessage.SystemMessageInfo> infos = d.getData();
                        if (infos != null) {
                            mSysMsgs.addAll(infos);
                            mAdapter.notifyDataSetChanged();
                            // Also skipped when d or its data is null, which leaves the indicator
                            // running.
                            mListView.onRefreshComplete();
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            }

            @Override
            public void onNetDisconnect() {
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            }
        });
    }

    private void loadSystemMessage() {
        int lastId = 0;
        // With an empty list the id of the last item is unavailable, so paging restarts from 0,
        // the same as the first page.
        if (mSysMsgs != null && mSysMsgs.size() != 0) {
            SystemMessage.SystemMessageInfo info = mSysMsgs.get(mSysMsgs.size() - 1);
            lastId = info.getId();
        }
        // The id of the last shown message is the paging cursor; for example, if the last item has
        // id 57, the next 20 messages after it are requested.
        ChatHttpManage.getInstance().getSystemMessage(lastId, PAGE_SIZE, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object objects, boolean iscache) {
                if (!iscache) {
                    SystemMessage systemMessage = (SystemMessage) objects;
                    SystemMessage.SystemMessageD d = systemMessage.getD();
                    if (d != null) {
                        List<SystemMessage.SystemMessageInfo> infos = d.getData();
                        if (infos != null) {
                            mSysMsgs.addAll(infos);
                            mAdapter.notifyDataSetChanged();
                            // Like refresh, a cached or empty response leaves the load-more
                            // indicator unfinished.
                            mListView.onLeadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                mListView.onLeadMoreComplete();
            }

            @Override
            public void onNetDisconnect() {
                mListView.onLeadMoreComplete();
            }
        });
    }
}
