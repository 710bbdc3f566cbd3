/*
 * Screen for applying to join a group whose id arrives as the long extra "GROUP_ID". initView
 * wires the confirm button, which checks the application text and sends a join request; on success
 * it shows a notice and closes the screen. At the same time it asks the server how many groups the
 * user has joined and shows that next to the allowed maximum. The maximum is taken from the
 * dynamic config and chosen by the user's angel flag or svip level.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.JoinGroupNum;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class JoinGroupActivity extends LorvinexBaseActivity {
    EditText joinEditText; // 申请信息
    TextView joinDesText; // 加群数量说明
    CheckBox noticeFriendBox; // 是否通知好友一起加入
    TextView joinconfim;      // 确认申请
    long gid;                 // 群id
    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_group;
    }
    @Override
    protected void initialize() {
        // Defaults to 0 when the extra is missing, and that 0 is then sent as the group id.
        gid = getIntent().getLongExtra("GROUP_ID", 0);
    }
    @Override
    protected void initView() {
        joinEditText = (EditText) findViewById(R.id.joinEditText);
        joinDesText = (TextView) findViewById(R.id.joinDesText);
        noticeFriendBox = (CheckBox) findViewById(R.id.noticeFriendBox);
        joinconfim = (TextView) findViewById(R.id.joinconfim);
        joinconfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = joinEditText.getText().toString().trim();
                // The 30-character limit applies to the trimmed text, which is sent with the
                // request.
                if (des.length() > 30) {
                    showMsg("加群说明不能大于30个字符");
                    return;
                }
                // The group id and the text are sent. Failures and disconnects are ignored, so
                // the user gets no feedback in those cases.
                GroupHttpManage.getInstance().joinGroup(gid, des, new OnHttpResponseListener() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity respone = (BaseEntity) response;
                        // s == 1 means the application was accepted. Otherwise the server's
                        // message is shown and the screen stays open so the user can retry.
                        if (respone.getS() != 1) {
                            showMsg(respone.getErr_str());
                        } else {
                            showMsg("发送成功，等待管理员审核");
                            JoinGroupActivity.this.finish();
                        }
                    }
                    @Override
                    public void onNetDisconnect() {

                    }
                    @Override
                    public void onError(String error) {

                    }
                });
            }
        });
        // This request starts as soon as the view is set up and does not depend on the confirm
        // button.
        GroupHttpManage.getInstance().getJoinGroupNum(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                JoinGroupNum joinGroupNum = (JoinGroupNum) response;
                int s = joinGroupNum.getS();
                // The text is only replaced when s is 1 and data is present. Otherwise the
                // layout's own text remains.
                if (s == 1) {
                    if (joinGroupNum.getD() != null) {
                        int maxNum = 0; // 系统最大加群数
                        // The angel flag wins over svip level, so an angel with svip 2 still gets
                        // the angel limit.
                        if (LorvinexConfig.getUserInfo().getIs_angel() == 1) {
                            maxNum = LorvinexConfig.getDynamicConfig().getTribe().getAngel().getMax_join_num();
                        } else {
                            // For an svip value other than 0, 1 or 2, no branch matches and maxNum
                            // stays 0, so the text reports 0 groups allowed.
                            if (LorvinexConfig.getUserInfo().getIsSvip() == 0) {
                                maxNum = LorvinexConfig.getDynamicConfig().getTribe().getNormal_user().getMax_join_num();
                            } else if (LorvinexConfig.getUserInfo().getIsSvip() == 1) {
                                maxNum = LorvinexConfig.getDynamicConfig().getTribe().getVip().getMax_join_num();
                            } else if (LorvinexConfig.getUserInfo().getIsSvip() == 2) {
                                maxNum = LorvinexConfig.getDynamicConfig().getTribe().getSvip().getMax_join_num();
                            }
                        }
                        joinDesText.setText("您当前可以加入" + maxNum + "个群组，已经加入" + joinGroupNum.getD().getNum() + "个群组");
                    }
                }
            }
            @Override
            public void onNetDisconnect() {

            }
            @Override
            public void onError(String error) {

            }
        });
    }
}
