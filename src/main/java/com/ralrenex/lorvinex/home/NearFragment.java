/*
 * Shows a paged list of nearby users from getNear and lets the user greet one person or every
 * person not yet greeted. page and flag describe the pending request: flag 1 is pull-to-refresh, 2
 * is load-more and 0 is the first load from initView, and page 0 replaces the list. Greeted ids
 * live in hiMap, which readHiData reloads from a cache file and writeHiData saves; it is shared
 * with NearAdapter, whose callback leads back to checkCanAll and writeHiData. Bulk greetings are
 * paced on SendThread and handed to a Handler for sending, and referData reloads when the
 * logged-in user changes.
 */
package com.ralrenex.lorvinex.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.NearUser;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.P2pEventMessage;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NearFragment extends BaseMainFragment {

    RefreshListView listView;
    NearAdapter adapter;
    /**
     * Zero-based page sent to getNear. Refresh resets it, load-more advances it, and stopLoading
     * steps it back when a load-more fails.
     */
    int page = 0;
    List<UserInfo> lists;
    /**
     * Records which gesture started the pending request so the matching completion call is made: 1
     * is refresh, 2 is load-more and 0 is neither.
     */
    int flag = 0;
    TextView allHiBtn;
    SayHiView sayHiView;
    /**
     * Greeted ids as strings. Only readHiData creates it, on a non-empty successful response or a
     * user change in referData, and checkCanAll, writeHiData and the greet-all handler all read
     * it.
     */
    Map<String, Boolean> hiMap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_near;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<UserInfo>();
        // The adapter holds this same list instance, so rows update by filling lists and then
        // calling notifyDataSetChanged.
        adapter = new NearAdapter(baseActivity, lists);
    }

    @Override
    protected void initView() {
        allHiBtn = (TextView) id(R.id.allHiBtn);
        listView = (RefreshListView) id(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setonRefreshListener(new RefreshListView
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                flag = 1;
                requestEmit();

            }

            @Override
            public void onLeadMore() {
                page++;
                flag = 2;
                requestEmit();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                Intent intent = new Intent(baseActivity, OtherDataActivity.class);
                // The position is shifted down by one, so list position 0 maps to no user and
                // position 1 to the first entry.
                intent.putExtra("userId", lists.get(position - 1).getId());
                startActivity(intent);
            }
        });
        allHiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SayHiView.Builder builder = new SayHiView.Builder(baseActivity)
                        .setTitle("全部打招呼").setOnSayListener(new SayHiView.OnSayListener() {
                            @Override
                            public void onSay(String say) {
                                // Only users missing from hiMap are collected and marked, so
                                // anyone already greeted is skipped. The map is saved and the
                                // button updated before the background send begins.
                                List<UserInfo> tempList = new ArrayList<UserInfo>();
                                for (UserInfo userInfo : lists) {
                                    if (hiMap.get("" + userInfo.getId()) == null) {
                                        hiMap.put("" + userInfo.getId(), true);
                                        tempList.add(userInfo);
                                    }
                                }
                                adapter.setHiMap(hiMap);
                                adapter.notifyDataSetChanged();
                                checkCanAll();
                                writeHiData();
                                sendMessage(tempList, say);
                            }
                        });
                sayHiView = builder.create();
                sayHiView.show();
            }
        });
        // After a single greeting in the adapter, the greet-all button is recomputed and the map
        // is saved.
        adapter.setOnCheckCanAll(new NearAdapter.OnCheckCanAll() {
            @Override
            public void onCheck() {
                checkCanAll();
                writeHiData();
            }
        });
        // The first load runs with page 0 and flag 0, so no refresh or load-more completion is
        // signalled.
        requestEmit();
    }

    /**
     * Sending runs on its own thread so the one-second pauses do not block this thread.
     */
    public void sendMessage(List<UserInfo> lists, String message) {
        SendThread sendThread = new SendThread(lists, message);
        sendThread.start();
    }

    class SendThread extends Thread {

        List<UserInfo> lists;
        String message;
        int sendNum = 0;

        public SendThread(List<UserInfo> list, String message) {
            this.lists = list;
            this.message = message;
        }

        @Override
        public void run() {
            for (int i = 0; i < lists.size(); i++) {
                // With 25 recipients, sendNum reaches 10 just before the 10th and 20th sends, so
                // those two each wait one second first and the other 23 are handed over at once.
                sendNum++;
                try {
                    // pause briefly after every batch of 10 messages
                    if (sendNum >= 10) {
                        Thread.sleep(1000);
                        sendNum = 0;
                    }
                    // The recipient id travels in arg1 and the text in obj; the Handler makes the
                    // actual send.
                    Message msg = new Message();
                    msg.obj = message;
                    msg.arg1 = lists.get(i).getId();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Made along with the fragment, so it runs on that thread's looper. Each message becomes one
     * text message to the id in arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            YWIMCoreHelper.sendP2pMessage("" + msg.arg1,
                    YWMessageChannel
                            .createTextMessage((String) msg.obj));
        }
    };

    /**
     * Sends one message through the IM core and reports the outcome on EventBus as a
     * P2pEventMessage tagged send_p2p_fail, send_p2p_progress or send_p2p_succeed. If the core is
     * not logged in, only the fail event is posted and nothing is sent. Otherwise the conversation
     * is created if needed, progress is posted, and the send waits up to 30 seconds. Success
     * carries the first result as the message; failure carries the original message.
     */
    public static void sendP2pMessage(final String userId, final YWMessage
            message) {
        if (YWIMCoreHelper.getInstance().getIMCore().getLoginState() !=
                YWLoginState.success) {
            EventBus.getDefault().post(new P2pEventMessage("send_p2p_fail",
                    userId, message));
        } else {
            YWConversationCreater creater = YWIMCoreHelper.getInstance()
                    .getIMCore().getConversationService().getConversationCreater();

            final YWConversation conversation = creater.createConversationIfNotExist(userId);
            EventBus.getDefault().post(new P2pEventMessage
                    ("send_p2p_progress", userId, message));
            conversation.getMessageSender().sendMessage(message, 30 * 1000L,
                    new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            EventBus.getDefault().post(new P2pEventMessage
                                    ("send_p2p_succeed", userId, (YWMessage)
                                            result[0]));
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {
                            EventBus.getDefault().post(new P2pEventMessage
                                    ("send_p2p_fail", userId, message));
                        }
                    });
        }
    }

    @Override
    public void onDoubleClick() {

    }

    /**
     * Static, so shared by all instances: the id of the user the list was last refreshed for,
     * checked in referData.
     */
    public static int USER_ID = 0;

    /**
     * Requests the current page; the response handler relies on page and flag still holding the
     * values the caller set.
     */
    public void requestEmit() {

        AngelHttpManage.getInstance().getNear(page, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object object, boolean isCache) {
                // A first page clears the list before the status is checked, so it is emptied even
                // when the response then reports failure.
                if (page == 0) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }
                if (flag == 1) {
                    listView.onRefreshComplete();
                } else if (flag == 2) {
                    listView.onLeadMoreComplete();
                }
                NearUser nearUser = (NearUser) object;
                // Only a status of 1 with a non-empty data list changes the list. Any other status
                // shows the server's error text, and an empty list changes nothing.
                if (nearUser.getS() == 1) {
                    if (nearUser.getD() != null && nearUser.getD().getData() != null &&
                            nearUser.getD().getData().size() != 0) {
                        // The greeted map is reloaded before rows are added so the adapter sees
                        // the saved state.
                        readHiData();
                        lists.addAll(nearUser.getD().getData());
                        int len = lists.size();
                        // drop empty entries and the current user
                        for (int i = 0; i < len; i++) {
                            // The scan covers the whole list, earlier pages included. Stepping i
                            // back after each removal rechecks the element that slid into place,
                            // so [A, null, self, B] ends as [A, B].
                            if (lists.get(i) == null || lists.get(i).getId() == LorvinexConfig.getUserId()) {
                                lists.remove(i);
                                len--;
                                i--;
                            }
                        }
                        adapter.setHiMap(hiMap);
                        adapter.notifyDataSetChanged();
                        checkCanAll();
                    }
                } else {
                    baseActivity.showMsg(nearUser.getErr_str());
                }
            }

            @Override
            public void onNetDisconnect() {
                stopLoading();
            }

            @Override
            public void onError(String error) {
                stopLoading();
            }
        });
    }

    /**
     * Enables the greet-all button only while some listed user is missing from hiMap, so an empty
     * list leaves it disabled with the all-greeted label.
     */
    public void checkCanAll() {
        boolean isCanAll = false;
        for (UserInfo userInfo : lists) {
            if (hiMap.get("" + userInfo.getId()) == null) {
                isCanAll = true;
                break;
            }
        }
        if (isCanAll) {
            allHiBtn.setText("全部打招呼");
        } else {
            allHiBtn.setText("已全部打招呼");
        }
        allHiBtn.setEnabled(isCanAll);
    }

    /**
     * Saves the keys of hiMap as one string, each key followed by a space, to a cache file named
     * from getCurDateTime and the user id. Keys 12 and 34 give "12 34 ".
     */
    public void writeHiData() {
        String data = "";
        for (String key : hiMap.keySet()) {
            data += key + " ";
        }
        RootFile.wirteCacheFiles(ComputingTime.getCurDateTime() + "_" +
                LorvinexConfig.getUserId(), data);
    }

    /**
     * Rebuilds hiMap from the file name writeHiData uses. Trimming drops the trailing space, so
     * "12 34 " splits into 12 and 34. The map is replaced rather than merged, so any entry not yet
     * written is dropped.
     */
    public void readHiData() {
        hiMap = new HashMap<String, Boolean>();
        String data = RootFile.readCacheFiles(ComputingTime.getCurDateTime()
                + "_" + LorvinexConfig.getUserId()).trim();
        if (TextUtils.isEmpty(data)) {
            hiMap.clear();
        } else {
            String[] listArr = data.split(" ");
            for (int i = 0; i < listArr.length; i++) {
                hiMap.put(listArr[i], true);
            }
        }
    }

    /**
     * Ends the spinner for the gesture that started the failed request. A failed load-more also
     * steps page back so the next try asks for the same page.
     */
    private void stopLoading() {
        if (flag == 1) {
            listView.onRefreshComplete();
        } else if (flag == 2) {
            listView.onLeadMoreComplete();
            page--;
        }
    }

    @Override
    public void referData() {
        // Reload and refresh happen only when the logged-in id differs from USER_ID. USER_ID is
        // updated only once the list view exists, so a call made before then leaves it unchanged
        // and the check passes again next time.
        if (USER_ID != LorvinexConfig.getUserId()) {
            readHiData();
            if (listView != null) {
                listView.autoRefresh();
                USER_ID = LorvinexConfig.getUserId();
            }
        }
    }
}
