/*
 * Customer service chat that runs entirely over HTTP. When the view is built it loads recent
 * messages into a list shared with CustomerServerChatAdapter. The send button posts a text message
 * and reloads the whole list on success. The button is disabled while a post is in flight and
 * enabled again on every outcome, so a double tap cannot post twice.
 */
package com.ralrenex.lorvinex.IM.customerchat;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrenex.entity.CustomerServerMessage;
import com.ralrenex.entity.CustomerServerMessagesResult;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服聊天：显示与客服的消息记录，发送文字消息给客服。消息经服务器收发，发送成功后重新拉取记录。
 */
public class CustomerServerChatActivity extends LorvinexBaseActivity implements View.OnClickListener {

    /** 每次拉取的消息条数 */
    private static final int PAGE_SIZE = 20;
    /** 文本消息 */
    private static final int TYPE_TEXT = 1;

    private ListView mListView;
    private EditText mInputView;
    private Button mSendBtn;
    private CustomerServerChatAdapter mAdapter;
    /**
     * The activity owns this list and hands it to the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<CustomerServerMessagesResult.CustomerServerMessageInfo> mMessageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_server_chat;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_customer_chat);
        mInputView = (EditText) findViewById(R.id.et_customer_input);
        mSendBtn = (Button) findViewById(R.id.btn_customer_send);
        mAdapter = new CustomerServerChatAdapter(this, mMessageList);
        mListView.setAdapter(mAdapter);
        mSendBtn.setOnClickListener(this);
        // Loading starts only here, after the list view and adapter exist for the callback to
        // fill.
        loadMessages();
    }

    /**
     * 拉取最近的消息记录，替换当前列表并滚到最后一条。
     */
    private void loadMessages() {
        // The call passes 0 and PAGE_SIZE, so each load asks for at most 20 messages and replaces
        // what is shown.
        ChatHttpManage.getInstance().getCustomerServerMessages(0, PAGE_SIZE, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object backObject, boolean isCache) {
                CustomerServerMessagesResult result = (CustomerServerMessagesResult) backObject;
                // An empty or incomplete result leaves the current messages untouched instead of
                // clearing them.
                if (result == null || result.getD() == null || result.getD().getData() == null) {
                    return;
                }
                mMessageList.clear();
                mMessageList.addAll(result.getD().getData());
                mAdapter.notifyDataSetChanged();
                // Jumps to the last row of the refreshed list.
                mListView.setSelection(mAdapter.getCount() - 1);
            }

            @Override
            public void onError(String e) {
                showMsg("获取消息失败");
            }

            @Override
            public void onNetDisconnect() {
                showMsg("网络未连接，请连接网络！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_customer_send) {
            // Surrounding whitespace is trimmed, so input made only of spaces counts as empty and
            // is not sent.
            final String text = mInputView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showMsg("请输入内容");
                return;
            }
            CustomerServerMessage message = new CustomerServerMessage();
            message.setType(TYPE_TEXT);
            message.setContent(text);
            mSendBtn.setEnabled(false);
            ChatHttpManage.getInstance().sendMessageToCustomerServer(message, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object backObject, boolean isCache) {
                    // The input is cleared only after the server accepts the message, so a failed
                    // send keeps the text for another try.
                    mSendBtn.setEnabled(true);
                    mInputView.setText("");
                    // The whole page is reloaded instead of appending locally, so the sent message
                    // appears as the server returns it.
                    loadMessages();
                }

                @Override
                public void onError(String e) {
                    mSendBtn.setEnabled(true);
                    showMsg("发送失败");
                }

                @Override
                public void onNetDisconnect() {
                    mSendBtn.setEnabled(true);
                    showMsg("网络未连接，请连接网络！");
                }
            });
        }
    }
}
