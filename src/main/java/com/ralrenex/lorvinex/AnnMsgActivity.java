/*
 * Lists announcement messages page by page and lets the user open a message's link, delete one
 * message or clear all of them after a confirmation dialog. It registers as a listener with the
 * announcement ChatCenter in initialize and removes itself in onDestroy. Pages load through
 * LoadPageTask, and onMessagesLoaded puts each delivered batch in front of the ones already shown.
 * Leaving by the screen's button or by the back key sends the same local broadcast.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralrenex.adapter.AnnMsgAdapter;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.service.ChatProgressTracker;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatSystemAnn;
import com.ralrenex.until.CommonDialog;
import com.ralrenex.myview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告消息
 *
 */
public class AnnMsgActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ChatCenter.ChatListener, RefreshListView.RefreshListener {
    RefreshListView listView;
    ChatProgressTracker pager;
    AnnMsgAdapter adapter;

    private View emptyView;
    /**
     * Load-more stops only when page equals this value, so in practice it never stops on its own.
     */
    private final int lastPage = Integer.MAX_VALUE;
    public static final String TAG = "AnnMsgActivity";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ann_msg;
    }

    @Override
    protected void initialize() {
        this.pager = new ChatProgressTracker(this, 1, 1);
        ((ChatCenter) ServiceLocator.getInstance(application)
                .getService(ChatCenter.ANN_MSG_TYPE)).addChatListener(this);
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        listView = (RefreshListView) findViewById(R.id.lv_content_view);

        // messages comes from a field initializer, so it already exists here even though it is
        // declared further down. The adapter and this activity share the same list object.
        adapter = new AnnMsgAdapter(this, messages);

        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        listView.resetState();

        listView.setonRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    /**
     * 列表收到消息
     */
    ArrayList<Chat> messages = new ArrayList<Chat>();
    /**
     * 当前页数
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and the increment happens before the call, so the first page
        // loaded is 1.
        loadPage(++page);
    }

    @Override
    protected void onDestroy() {
        // Added in initialize; removed here so the closed screen is not kept as a chat listener.
        ((ChatCenter) ServiceLocator.getInstance(application)
                .getService(ChatCenter.ANN_MSG_TYPE)).removeListener(this);
        super.onDestroy();
    }

    /**
     * 返回上个页面
     */
    public void annGoBack(View v) {
        // The same broadcast is sent on the back-key path, so receivers are told whichever way the
        // screen is left.
        Intent intent = new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
    }

    /**
     * 获取更多消息
     */
    private void loadPage(int p) {
        new LoadPageTask(this, p).execute();
    }

    @Override
    public void onMessagesLoaded(List<Chat> messages) {
        // Inserting at index 0 keeps each batch's own order but puts the batch first. Page 1 [a,
        // b] followed by page 2 [c, d] gives [c, d, a, b].
        this.messages.addAll(0, messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getSocketDisconnect(int _id, int type, String result, Object object) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, final int i, long arg3) {

        final CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条消息？");
        // The clicked position is passed unchanged to the confirm listener.
        builder.setPositiveButton("确定", new DeleteConfirmListener(this, i));
        builder.setNegativeButton("取消", new DeleteCancelListener(this));
        builder.create().show();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
        // The position is reduced by one before indexing, so list position 1 maps to messages[0].
        // The cast expects every message here to hold a ChatSystemAnn.
        ChatSystemAnn anm = (ChatSystemAnn) messages.get(i - 1).getChatMsg();
        // A null or empty link makes the click do nothing.
        if (!TextUtils.isEmpty(anm.getLink())) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", anm.getLink());
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
        }

    }

    @Override
    public void onLoadMore() {
        if (page == lastPage) return;
        loadPage(++page);
    }


    @Override
    public void onRefresh() {

    }

    public void onClickAllClear(View v) {
        // No dialog appears when there is nothing to clear.
        if (messages.isEmpty()) return;
        CommonDialog.DialogBuilder b = new CommonDialog.DialogBuilder(this);
        b.setTitle("提示").setMessage("确定清空所有记录？")
                .setNegativeButton("取消", new ClearCancelListener(this))
                .setPositiveButton("确定", new ClearConfirmListener(this))
                .create().show();
    }
}
