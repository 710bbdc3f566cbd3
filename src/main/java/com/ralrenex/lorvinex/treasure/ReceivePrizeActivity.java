/*
 * Screen where a user claims a won prize: it reads the prize's issue number from the launching
 * intent, lets the user pick a delivery address in a separate picker screen, then sends that
 * address with an optional note to the server. initView depends on mIssue already being read by
 * initialize, because it only wires the buttons when the issue is positive. The chosen address
 * fills the name, phone and address views in onActivityResult; the submit handler reads them back,
 * checks them, packs them as JSON and posts them through TreasureManage. On success it hands
 * RESULT_OK with a flag back to the caller and closes.
 */
package com.ralrenex.lorvinex.treasure;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.ReceivePrizeData;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.order.address.Address;
import com.ralrenex.lorvinex.order.address.ChoseAddressActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取奖品
 */

public class ReceivePrizeActivity extends LorvinexBaseActivity{
    /**
     * Request code that matches the address picker's answer in onActivityResult.
     */
    private static final int REQ_CODE_SELECT_ADDR = 0x1;

    /**
     * Issue number from the TREASURE_ID extra; it is 0 when the extra is absent, which leaves
     * every button without a listener.
     */
    private long mIssue;

    @Bind(R.id.tv_name)
    TextView mName;
    @Bind(R.id.tv_phone)
    TextView mPhone;
    @Bind(R.id.et_extra)
    EditText mInputExtra;
    @Bind(R.id.tv_addr)
    TextView mAddr;
    @Bind(R.id.parent_display_result)
    RelativeLayout mParentDisplay;
    @Bind(R.id.parent_select_addr)
    RelativeLayout mParentSelectAddr;

    @Bind(R.id.receive_btn)
    Button mReceiveBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_prize;
    }

    @Override
    protected void initialize(){
        mIssue = getIntent().getLongExtra("TREASURE_ID",0);
    }
    @Override
    protected void initView() {
        // Binding must come first, since every bound field below is null until then.
        ButterKnife.bind(this);

        // Starts with the empty picker row shown and the filled address row hidden;
        // onActivityResult swaps the two once an address comes back.
        mParentDisplay.setVisibility(View.GONE);
        mParentSelectAddr.setVisibility(View.VISIBLE);

        // With an issue of 0 or below nothing is made clickable, so no claim can be sent for an
        // unknown prize.
        if(mIssue > 0) {
            mReceiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mName.getText().toString().trim();
                    String phone = mPhone.getText().toString().trim();
                    String addr = mAddr.getText().toString().trim();
                    String extra = mInputExtra.getText().toString().trim();
                    if(checkInput(name,phone,addr,extra)){
                        requestReceivePrize(extra);
                    }
                }
            });

            // Both rows open the same picker, so an address already chosen can still be changed.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReceivePrizeActivity.this,ChoseAddressActivity.class);
                    startActivityForResult(intent, REQ_CODE_SELECT_ADDR);
                }
            };
            mParentDisplay.setOnClickListener(clickListener);
            mParentSelectAddr.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the earlier address and layout as they
        // were.
        if(requestCode == REQ_CODE_SELECT_ADDR && resultCode == Activity.RESULT_OK && data != null){
            mParentSelectAddr.setVisibility(View.GONE);
            mParentDisplay.setVisibility(View.VISIBLE);

            Address address = new Address(data.getExtras());
            mName.setText(address.getName());
            mPhone.setText(address.getPhoneNumber());
            mAddr.setText(address.getAddress());
        }
    }

    /**
     * Checks the address first, then the name, then the phone, and shows a message only for the
     * first empty one; extra is never checked, so the note may be blank. For example, an address
     * with no name reports the name and returns false.
     */
    private boolean checkInput(String name,String phone,String addr,String extra){
        if(TextUtils.isEmpty(addr)){
            showMsg("请选择收货地址");
            return false;
        }
        if(TextUtils.isEmpty(name)){
            showMsg("请输入姓名");
            return false;
        }

        if(TextUtils.isEmpty(phone)){
            showMsg("请输入手机号码");
            return false;
        }

        return true;
    }

    private void requestReceivePrize(String extra){
        // The dialog and the disabled button stop repeated taps from sending a second claim while
        // one is pending; each of the three callbacks undoes both.
        progressDialog.DialogCreate();
        mReceiveBtn.setClickable(false);

        String modelData = packAddr();

        TreasureManage.getInstance().receivePrize(mIssue,modelData,extra,new OnHttpResponseListenerAdapter(){
            @Override
            public void onSucces(Object reponse,boolean isReponseCache) {
                progressDialog.cancel();
                mReceiveBtn.setClickable(true);
                ReceivePrizeData data = (ReceivePrizeData)reponse;
                // A status below 1 is a failure: the server's error text is shown and the screen
                // stays open so the user can try again.
                if(data.getS() < 1){
                    showMsg(data.getErr_str());
                }else{
                    showMsg("奖品领取成功");

                    Intent intent = new Intent();
                    // HAS_RECEIVE_PRIZE tells the caller that the prize has now been claimed.
                    intent.putExtra("HAS_RECEIVE_PRIZE",true);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }

            }

            @Override
            public void onError(String msg) {
                progressDialog.cancel();
                mReceiveBtn.setClickable(true);
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.cancel();
                mReceiveBtn.setClickable(true);
            }
        });
    }

    /**
     * Builds {"addr":{"name":…,"mobile":…,"address":…}} from the current text views; if building
     * the JSON throws, the method returns an empty string instead.
     */
    private String packAddr(){
        String modelData = "";
        try {
            JSONObject postData = new JSONObject();
            JSONObject modelRoot = new JSONObject();
            modelRoot.put("name",mName.getText().toString());
            modelRoot.put("mobile",mPhone.getText().toString());
            modelRoot.put("address",mAddr.getText().toString());
            postData.put("addr",modelRoot);
            modelData = postData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelData;
    }

}
