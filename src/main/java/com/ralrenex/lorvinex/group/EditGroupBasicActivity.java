/*
 * Edits one text value of a group, chosen by the action in the EditGroupInfo extra: the group
 * name, the user's own nickname in the group, or the group notice. initView inflates the stub for
 * that action and pre-fills its EditText. On confirm, empty or unchanged input cancels, and valid
 * input is sent either as a group-data update or as a nickname update. On success the same
 * EditGroupInfo, now holding the new text, returns under "EDIT_GROUP_INFO" with RESULT_OK.
 */
package com.ralrenex.lorvinex.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EditGroupBasicActivity extends LorvinexBaseActivity {

    /**
     * The three switches below compare the EditGroupInfo action against these strings, so callers
     * must use exactly these values.
     */
    public final static String ACTION_EDIT_GROUPNAME="edit_group_name";
    public final static String ACTION_EDIT_MY_NICKNAME="edit_my_nickname";
    public final static String ACTION_EDIT_GROUP_NOTIC="edit_group_notic";

    @Bind(R.id.tv_title) TextView mTitle;
    @Bind(R.id.btn_confim) TextView mBtnConfim;
    @Bind(R.id.sub_name) ViewStub mSubName;
    @Bind(R.id.sub_my_nickname) ViewStub mSubMyNickname;
    @Bind(R.id.sub_notic) ViewStub mSubNotic;
    private EditGroupInfo mEditGroupInfo;
    /**
     * Defaults to 0 when "GROUP_ID" is missing, and onCreate then attaches no confirm listener.
     */
    private long mGid;
    private EditText mInputView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group_basic;
    }

    @Override
    protected void initialize() {
        mEditGroupInfo =(EditGroupInfo)getIntent().getSerializableExtra("EDIT_GROUP_INFO");
        mGid = getIntent().getLongExtra("GROUP_ID", 0);
    }

    @Override
    protected void initView() {
        if(mEditGroupInfo!=null){
            // Each case inflates its own stub and takes the EditText inside it; mInputView is
            // assigned only by these three cases.
            switch (mEditGroupInfo.getAction()) {
                case ACTION_EDIT_GROUPNAME:
                    mTitle.setText("群名称");
                    mInputView = (EditText) mSubName.inflate().findViewById(R.id.et_group_name);
                    break;
                case ACTION_EDIT_MY_NICKNAME:
                    mTitle.setText("我在本群的昵称");
                    mInputView = (EditText) mSubMyNickname.inflate().findViewById(R.id.et_my_nickname);
                    break;
                case ACTION_EDIT_GROUP_NOTIC:
                    mTitle.setText("群公告");
                    mInputView = (EditText) mSubNotic.inflate().findViewById(R.id.et_group_notic);
                    break;
            }
            mBtnConfim.setText(mEditGroupInfo.getSubmitBtnText());
            // A null or empty default becomes "", so the cursor goes to 0; otherwise it is placed
            // at the end, for example 3 for "abc".
            String hint=TextUtils.isEmpty(mEditGroupInfo.getDefaultContent())?"":mEditGroupInfo.getDefaultContent();
            mInputView.setText(hint);
            mInputView.setSelection(hint.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the info object or a positive group id the confirm button stays inert.
        if(mEditGroupInfo!=null&&mGid>0)
            initListener();
    }

    private void initListener() {
        mBtnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so text of only spaces is not empty and is sent if it differs from
                // the default.
                String basic = mInputView.getText().toString();
                if(TextUtils.isEmpty(basic)||basic.equals(mEditGroupInfo.getDefaultContent())){//输入为空,或者没有修改就返回
                    // The caller gets RESULT_CANCELED with no intent data.
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // Rejected input keeps the screen open, with the message already shown by
                // checkInput.
                if(checkInput(basic))
                    requestUpdateGroupBasic(basic);
            }
        });
    }
    /**
     * 检测用户输入是否合法
     */
    private boolean checkInput(String basic){
        boolean result=false;
        // Only the group name has a rule; the nickname, the notice and any other action pass
        // unchecked.
        switch (mEditGroupInfo.getAction()) {
            case ACTION_EDIT_MY_NICKNAME:
                result=true;
                break;
            case ACTION_EDIT_GROUPNAME:
                if(basic.indexOf("相约")>=0){
                    showMsg("群名称中不能使用”相约“二字");
                }else{
                    result=true;
                }
                break;
            case ACTION_EDIT_GROUP_NOTIC:
            default:
                result=true;
                break;
        }
        return result;
    }

    /**
     * 修改群基本信息
     * @param newBasic 新的群基本信息
     */
    private void requestUpdateGroupBasic(final String newBasic){
        // Created before the branch so that the nickname request's callbacks dismiss the same
        // dialog.
        progressDialog.DialogCreate();
        Map<String, String> params=new HashMap<>();
        // The nickname goes to its own endpoint and returns early; the name and the notice share
        // updateGroupData under the keys "name" and "notice".
        switch (mEditGroupInfo.getAction()) {
            case ACTION_EDIT_MY_NICKNAME:
                requestUpdateNicknameInGroup(newBasic);
                return;
            case ACTION_EDIT_GROUPNAME:
                params.put("name", newBasic);
                break;
            case ACTION_EDIT_GROUP_NOTIC:
                params.put("notice", newBasic);
                break;
        }
        GroupHttpManage.getInstance().updateGroupData(mGid, params, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity baseEntity = (BaseEntity)response;
                // A status of zero or below shows the server's error text and leaves the screen
                // open.
                if(baseEntity.getS()<=0) {
                    showMsg(baseEntity.getErr_str());
                }else {
                    showMsg("修改成功");
                    // The caller reads the new value from the returned object's updated content;
                    // the default content is not changed.
                    mEditGroupInfo.setUpdateContent(newBasic);
                    Intent intent = new Intent();
                    intent.putExtra("EDIT_GROUP_INFO", mEditGroupInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onNetDisconnect() {
                // Failures only dismiss the progress dialog; no message is shown and no result is
                // set.
                progressDialog.dismiss();
                return;
            }
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                return;
            }
        });
    }

    /**
     * 修改我在本群的昵称
     * @param nikename 新的昵称
     */
    private void requestUpdateNicknameInGroup(final String nikename){
        // Uses the same group id as the group-data update, but sends only the new nickname.
        GroupHttpManage.getInstance().updateNicknameInGroup(mGid, nikename, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity baseEntity = (BaseEntity)response;
                if(baseEntity.getS()<=0) {
                    showMsg(baseEntity.getErr_str());
                }else {
                    showMsg("修改成功");
                    mEditGroupInfo.setUpdateContent(nikename);
                    Intent intent = new Intent();
                    intent.putExtra("EDIT_GROUP_INFO", mEditGroupInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
                return;
            }
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                return;
            }
        });
    }

    /**
     * The caller fills in the action, default content and button text. This screen fills in the
     * updated content on success. Being Serializable lets it travel in intent extras in both
     * directions.
     */
    public static class EditGroupInfo implements Serializable{
       public String mAction;//用户操作
       public String mDefaultContent;//默认值
       public String mSubmitBtnText;//编辑框下面的按钮文字
       public String mUpdatedContent;//修改后的内容

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            mAction = action;
        }

        public String getDefaultContent() {
            return mDefaultContent;
        }

        public void setDefaultContent(String defaultContent) {
            mDefaultContent = defaultContent;
        }

        public String getSubmitBtnText() {
            return mSubmitBtnText;
        }

        public void setSubmitBtnText(String submitBtnText) {
            mSubmitBtnText = submitBtnText;
        }

        public String getUpdateContent() {
            return mUpdatedContent;
        }

        public void setUpdateContent(String updateContent) {
            mUpdatedContent = updateContent;
        }
    }
}
