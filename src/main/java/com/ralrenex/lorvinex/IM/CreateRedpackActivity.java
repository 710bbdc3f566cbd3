/*
 * Composes a red packet in single or group mode and sends it on to a payment screen. Every edit of
 * the count or amount field runs one pipeline: parse the fields into mPackNum, mSingleMoney and
 * mTotleMoney, then show a hint and colour the lines, then enable or disable the send button. A
 * clickable link switches between normal packets, where the typed amount is per packet, and luck
 * packets, where it is the total, and converts the typed amount to match. The only-master switch
 * forces one normal packet and remembers the type used before it. Sending starts
 * RedpackPayActivity for a result, and a returned BonusInfo is passed back to this screen's
 * caller.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.config.BonusConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BonusInfo;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.GroupMembers;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.until.SimpleTextWatcher;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.DecimalFormat;

/**
 * 发红包界面
 *
 */
public class CreateRedpackActivity extends LorvinexBaseActivity {

    /**
     * These keys are used both for extras sent to the payment screen and for reading its result,
     * so the two screens must agree on them.
     */
    public static final String EXTRA_BONUS_INFO = "bonus_info";
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_MODE = "mode";

    private static final String TAG = "CreateRedpack";

    /** 红包类型 普通红包 */
    public static final int TYPE_NOMAL = 1;
    /** 红包类型 拼手气 */
    public static final int TYPE_LUCK = 2;
    /** 单人红包 */
    public static final int MODE_SINGLE = 1;
    /** 群红包 */
    public static final int MODE_MANY = 2;

    /**
     * Upper bound on the packet count; it is checked in updateHintState and in
     * changePushMoneyBtnState.
     */
    private static final int MAX_REDPACK_NUM = 100;

    /** 单个红包最小金额小数格式 */
    private static final double MIN_SINGLE_MONEY = 0.01;
    /** 单个红包最大金额小数格式 */
    private static final double MAX_SINGLE_MONEY = 200.00;

    /**
     * Cap on the total amount in yuan; it is compared with mTotleMoney, never with a single
     * packet.
     */
    private static final double MAX_TOTLE_MONEY = 5000.00;

    /**
     * Used only in the hint text; the real check in updateHintState is mPackNum <= 0.
     */
    private static final int MIN_REDPACK_NUM = 1;

    /**
     * Request code matched in onActivityResult to pick out the payment screen's result.
     */
    private static final int REQCODE_PAY = 1;

    @Bind(R.id.root_view)
    View mRootView;

    @Bind(R.id.tv_hint)
    TextView mHint;
    @Bind(R.id.tv_money)
    TextView mMoneyText;
    @Bind(R.id.tv_user_num)
    TextView mUserNum;
    @Bind(R.id.tv_type)
    TextView mTypeText;
    @Bind(R.id.tv_totle_money)
    TextView mTotleMoneyText;
    @Bind(R.id.tv_type_text)
    TextView mTypeView;

    @Bind(R.id.ed_redpackage_num)
    EditText mInputNum;
    @Bind(R.id.ed_money)
    EditText mInputMoney;
    @Bind(R.id.ed_extra)
    EditText mInputExtra;
    @Bind(R.id.btn_push_money)
    Button mPushMoneyBtn;
    @Bind(R.id.cb_only_master)
    CheckBox mOnlyMasterCb;

    private static final String NOMAL_CLICKABLE_TEXT = "改为拼手气红包";
    private static final String LUCK_CLICKABLE_TEXT = "改为普通红包";

    /**
     * MODE_SINGLE or MODE_MANY, read once from the intent in onCreate; it decides how
     * computPackNumAndMomey gets the count.
     */
    private int mMode;

    /** 红包类型 */
    private int mRedpackType;
    /** 切换“仅群主可领”前所使用的红包类型 */
    private int mTempRedpackType;

    private String mFlag;    // 随支付请求一起传递的唯一标志

    /** 当前的红包数量 */
    private int mPackNum;
    /** 单个红包的金额 */
    private double mSingleMoney;
    /** 总的金额 */
    private double mTotleMoney;

    /**
     * Sent to the payment screen as "only_master"; it is also compared in changeIsOnlyMaster to
     * detect the off-to-on switch.
     */
    private boolean isOnlyMaster;

    /*===================================================[ tools ]==========================================================*/

    private class CustomClickSpan extends ClickableSpan {

        /**
         * Tapping the linked tail of the type text toggles between the normal and luck types.
         */
        @Override
        public void onClick(View widget) {
            onClickPackageTypeText();
        }

        /**
         * Draws the link in the app's link colour with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.linked_text_color));
            ds.setUnderlineText(false);
        }
    }

    /*===================================================[ override ]==========================================================*/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_redpack;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        // Views must be bound before the listeners below are attached to them.
        ButterKnife.bind(this);
        // Both fields share the same recompute, hint and button pipeline through their watchers.
        mInputNum.addTextChangedListener(mPackageNumTextWatcher);
        mInputMoney.addTextChangedListener(mMoneyTextWatcher);

        mPushMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPushMoney();
            }
        });

        // 当输入框 获得焦点时 ， 光标一直保持在最后
        mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Moves the cursor to the end of the amount on focus and on each tap, so new digits
            // are appended.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    mInputMoney.setSelection(mInputMoney.getText().toString().length());
            }
        });

        mInputMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMoney.setSelection(mInputMoney.getText().toString().length());
            }
        });

        // Touches on the root hide the soft keyboard for whichever view has focus.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                View view = getCurrentFocus();
                if (view != null) {
                    //	如果不是focusable的View被touch的时候我们隐藏	IME：
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Returning true consumes the touch on the root view.
                return true;
            }
        });

        mOnlyMasterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton
                                                 buttonView, boolean isChecked) {
                changeIsOnlyMaster(isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A per-screen flag built by hashing the current time with the user id; it is passed along
        // with the payment request.
        mFlag = RootFile.md5(System.currentTimeMillis() + "_" + LorvinexConfig.getUserId());
        // Defaults to single mode when the intent carries no mode. The views are used right after
        // super.onCreate, so they must already be bound by then.
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);
        if (mMode == MODE_SINGLE) { // 单人发红包
            ((ViewGroup) mInputNum.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mOnlyMasterCb.getParent()).setVisibility(View.GONE);
            mUserNum.setVisibility(View.GONE);
            mTypeText.setVisibility(View.GONE);
            mMoneyText.setText("金额");
            mTypeView.setVisibility(View.GONE);
            // Single mode hides the count and only-master rows and fixes the packet at one normal
            // packet.
            mPackNum = 1;
            mRedpackType = TYPE_NOMAL;
        } else if (mMode == MODE_MANY) {// 群发红包

            long groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, -1);
            // Group mode cannot go on without a group id; -1 is the missing-extra default.
            if (groupId == -1)
                throw new IllegalArgumentException("群组id错误");

            // Luck is set first so that a following changeIsOnlyMaster(true) saves luck as the
            // type to restore when only-master is turned off.
            changeRedpackType(TYPE_LUCK);

            requestGroupMembersNum(groupId);
            GroupInfo info = UserHelper.getGroup(groupId);
            // With a stored role of 2, the only-master row is hidden and the luck type is kept.
            // Otherwise the screen opens in only-master state, with one normal packet.
            if (info != null && info.getRole() == 2) {
                ((ViewGroup) mOnlyMasterCb.getParent()).setVisibility(View.GONE);
            } else {
                changeIsOnlyMaster(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard on the way out if a view still has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQCODE_PAY:

                // A cancelled payment or a result without a BonusInfo leaves this screen open.
                // Only a returned BonusInfo is forwarded to the caller before finishing.
                if (resultCode == RESULT_OK && data != null) {
                    BonusInfo bonusInfo = (BonusInfo) data.getSerializableExtra(EXTRA_BONUS_INFO);// 获得红包Info

                    if (bonusInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_BONUS_INFO, bonusInfo);
                        setResult(RESULT_OK, intent);
                        finish();// 关闭当前界面
                    }
                }

                break;

        }

    }

    /*===================================================[ network ]==========================================================*/
    /**
     * 请求群组成员人数
     */
    private void requestGroupMembersNum(long gid) {
        GroupHttpManage.getInstance().getGroupMember(gid, new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                GroupMembers members = (GroupMembers) response;
                // A status other than 1 shows the server's error text and leaves the member count
                // blank.
                if (members.getS() != 1) {
                    showMsg(members.getErr_str());
                } else {
                    // The member count is the size of the returned member list, shown as the
                    // group's head count.
                    int num = members.getD().getData().size();
                    mUserNum.setText("本群共" + num + "人");
                }
            }
        });
    }

    /*===================================================[ action ]==========================================================*/

    /**
     * 点击关闭
     */
    public void onClickClose(View v) {
        // Reports a cancel to the caller without any BonusInfo.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onClickPushMoney() {

        String extra = mInputExtra.getText().toString().trim();
        if (TextUtils.isEmpty(extra))
            extra = getString(R.string.redpack_extra);
        // Any type other than normal or luck falls back to normal.
        int type = TYPE_NOMAL;
        if (mRedpackType == TYPE_NOMAL) {
            type = CreateRedpackActivity.TYPE_NOMAL;
        } else if (mRedpackType == TYPE_LUCK) {
            type = CreateRedpackActivity.TYPE_LUCK;
        }
        // 单位转换
        BonusInfo ronusInfo = new BonusInfo();
        // The total is converted from yuan to fen and narrowed to int; for example, 12.5 yuan
        // becomes 1250.
        ronusInfo.setMoney((int) yuanToFen(mTotleMoney));
        ronusInfo.setNum(mPackNum);
        ronusInfo.setNote(extra);
        ronusInfo.setType(type);

        Intent intent = new Intent(this, RedpackPayActivity.class);
        intent.putExtra(EXTRA_BONUS_INFO, ronusInfo);
        intent.putExtra(EXTRA_FLAG, mFlag);
        // The only-master state travels as its own extra beside the BonusInfo.
        intent.putExtra("only_master", isOnlyMaster);
        startActivityForResult(intent, REQCODE_PAY);
    }

    /**
     * Does nothing if the type is neither normal nor luck.
     */
    private void onClickPackageTypeText() {
        if (mRedpackType == TYPE_NOMAL) {
            changeRedpackType(TYPE_LUCK);
        } else if (mRedpackType == TYPE_LUCK) {
            changeRedpackType(TYPE_NOMAL);
        }
    }

    /*===================================================[ update ui ]==========================================================*/

    /**
     * 改变输入 红包数量 的颜色
     */
    private void changeInputNumLineState(int color) {
        ViewGroup group = (ViewGroup) mInputNum.getParent();
        changeInputLineTextColor(group, color);
    }

    /**
     * 改变输入金额的颜色
     */
    private void changeInputMoneyLineState(int color) {
        ViewGroup group = (ViewGroup) mInputMoney.getParent();
        changeInputLineTextColor(group, color);
    }

    /**
     * Walks the row's view tree recursively and recolours every text and edit view except
     * tv_type_text. An EditText is also a TextView, so it passes both checks and gets the same
     * colour twice.
     */
    private void changeInputLineTextColor(ViewGroup group, int color) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup)
                changeInputLineTextColor((ViewGroup) v, color);
            if (v instanceof EditText)
                ((EditText) v).setTextColor(color);
            if (v instanceof TextView) { // 金额框对应的文本
                if (v.getId() != R.id.tv_type_text)
                    ((TextView) v).setTextColor(color);
            }
        }
    }

    /**
     * 配置红包建议框的显示和隐藏
     */
    private void updateHintState() {
        // An empty count field clears the count error. The money checks below still run.
        if (TextUtils.isEmpty(mInputNum.getText().toString().trim())) {
            mHint.setVisibility(View.GONE);
            changeInputNumLineState(getResources().getColor(R.color.text_deep_content));
        } else {
            // Count errors take priority. Above the maximum the method returns at once, and at
            // zero or below the hint is shown, so the money checks are skipped.
            if (mPackNum > MAX_REDPACK_NUM) {
                String content = getResources().getString(R.string.many_redpack_max_num_hint, MAX_REDPACK_NUM);
                mHint.setText(content);
                mHint.setVisibility(View.VISIBLE);
                changeInputNumLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));
                return;
            } else if (mPackNum <= 0) {
                String content = getResources().getString(R.string.many_redpack_min_num_hint, MIN_REDPACK_NUM);
                mHint.setText(content);
                mHint.setVisibility(View.VISIBLE);
                changeInputNumLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));
            } else {
                mHint.setVisibility(View.GONE);
                changeInputNumLineState(getResources().getColor(R.color.text_deep_content));
            }
        }
        // Money hints are checked in this order: above the single-packet maximum, below the
        // single-packet minimum, then above the total cap. Only the first match is shown.
        if (!mHint.isShown()) { // 如果红包数量的建议栏已经显示了，就不再显示金额的错误提示
            if (TextUtils.isEmpty(mInputMoney.getText().toString().trim())) {
                mHint.setVisibility(View.GONE);
                changeInputMoneyLineState(getResources().getColor(R.color.text_deep_content));
            } else if (mSingleMoney > MAX_SINGLE_MONEY) {

                String content = getResources().getString(R.string.single_redpack_max_money_hint, "" + (int) MAX_SINGLE_MONEY);
                mHint.setText(content);
                mHint.setVisibility(View.VISIBLE);
                changeInputMoneyLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));

            } else if (!TextUtils.isEmpty(mInputNum.getText()) && mSingleMoney < MIN_SINGLE_MONEY) {
                // This case is flagged only when the count field has text, and it colours both the
                // money and count rows.
                String content = getResources().getString(R.string.single_redpack_min_money_hint, "" + MIN_SINGLE_MONEY);
                mHint.setText(content);
                mHint.setVisibility(View.VISIBLE);
                changeInputMoneyLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));
                changeInputNumLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));
            } else if (mTotleMoney > MAX_TOTLE_MONEY) {
                // The total cap is checked only after both single-packet limits pass. For example,
                // 30 packets of 180 yuan give a total of 5400, which trips this hint.
                String content = getResources().getString(R.string.many_redpack_max_money_hint, "" + (int) MAX_TOTLE_MONEY);
                mHint.setText(content);
                mHint.setVisibility(View.VISIBLE);
                changeInputMoneyLineState(getResources().getColor(R.color.redpack_actionbar_bg_color));
            } else {
                mHint.setVisibility(View.GONE);
                changeInputMoneyLineState(getResources().getColor(R.color.text_deep_content));
            }
        }
    }

    private void changeRedpackType(int type) {

        ((ViewGroup) mInputNum.getParent()).setVisibility(View.VISIBLE);
        if (mPackNum > 0)
            mInputNum.setText(mPackNum + "");

        mRedpackType = type;
        mTypeText.setVisibility(View.VISIBLE);
        mUserNum.setVisibility(View.VISIBLE);
        // The packet type is mapped onto the mode constants to pick the link text: normal uses the
        // MODE_SINGLE text and luck uses the MODE_MANY text.
        SpannableString text = makeSpannableString(type == TYPE_NOMAL ? MODE_SINGLE : MODE_MANY);
        if (text == null) {
            mTypeText.setVisibility(View.GONE);
        } else {
            mTypeText.setVisibility(View.VISIBLE);
            mTypeText.setText(text);
            mTypeText.setMovementMethod(new LinkMovementMethod());
        }

        if (type == TYPE_NOMAL) {
            mMoneyText.setText("单个金额");
            mTypeView.setVisibility(View.GONE);
        } else if (type == TYPE_LUCK) {
            mMoneyText.setText("总金额");
            mTypeView.setVisibility(View.VISIBLE);
        }

        // Converts the typed amount so that the money stays the same. For example, a luck total of
        // 10 yuan in 4 packets becomes a normal single amount of "2.50". Setting the money text
        // fires the money watcher, which recomputes the stored amounts from the new text.
        if (type == TYPE_NOMAL && mTotleMoney > 0 && mPackNum > 0) { // 拼手气转普通，以总 /数 = 单个

            double tempSingleMoney = mTotleMoney / mPackNum;
            long fen = yuanToFen(tempSingleMoney);
            mSingleMoney = fen;
            String yuan = formatMoney(tempSingleMoney);
            mInputMoney.setText(yuan);

        } else if (type == TYPE_LUCK && mSingleMoney > 0 && mPackNum > 0) {// 普通转拼手气，以单*数 = 总

            // In the other direction, a normal single amount of 2.5 yuan in 4 packets becomes a
            // luck total of "10.00".
            double tempTotleMoney = mSingleMoney * mPackNum;
            long fen = yuanToFen(tempTotleMoney);
            mTotleMoney = fen;
            String yuan = formatMoney(tempTotleMoney);
            mInputMoney.setText(yuan);

        } else { // 数量或金额为0 或 负数 , 重置输入金额
            // A count or amount of zero or less has nothing to convert, so the amount field is
            // cleared.
            mInputMoney.setText(""); // 切换时候重置金额
        }

    }

    private void changeIsOnlyMaster(boolean isOnlyMaster) {
        // Saves the type in use when only-master is switched on. Unchecking passes the saved type
        // back to changeRedpackType.
        if (isOnlyMaster && !this.isOnlyMaster)
            mTempRedpackType = mRedpackType;
        // The saved type is taken only on the off-to-on switch, so repeated true calls keep the
        // first saved type.
        this.isOnlyMaster = isOnlyMaster;
        if (isOnlyMaster) {
            ((ViewGroup) mInputNum.getParent()).setVisibility(View.GONE);
            mUserNum.setVisibility(View.GONE);
            mTypeText.setVisibility(View.GONE);
            mMoneyText.setText("总金额");
            mTypeView.setVisibility(View.GONE);
            mPackNum = 1;
            mInputNum.setText(mPackNum + "");
            mRedpackType = TYPE_NOMAL;
            // Setting the field to its own text fires the money watcher, so the amounts are
            // recomputed under the new type and count.
            mInputMoney.setText(mInputMoney.getText());
        } else {
            // Unchecking restores the saved type through changeRedpackType, which shows the count
            // row again.
            changeRedpackType(mTempRedpackType);
            mInputMoney.setText(mInputMoney.getText());
        }
    }

    /*===================================================[ compute ]==========================================================*/

    /**
     * 字符串转金额，当转换异常时返回 -1
     */
    private double stringToYuan(String text) {
        // On any text that Double.parseDouble rejects, -1 is returned; computPackNumAndMomey tests
        // for this value.
        double result = -1;
        try {
            result = Double.parseDouble(text);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 金额元转分
     */
    private long yuanToFen(double yuan) {
        // Rounds instead of truncating, so a product that lands just under a whole number of fen
        // still gives that number; for example, 0.5 becomes 50.
        return Math.round(yuan * 100);
    }

    /**
     * 计算红包个数、单个红包金额和总的金额
     */
    private void computPackNumAndMomey() {
        // Only group mode reads the count field. Single mode always uses one packet, and an empty
        // count gives zero.
        String num = mInputNum.getText().toString().trim();
        if (mMode == MODE_MANY) {
            if (TextUtils.isEmpty(num)) {
                mPackNum = 0;
            } else {
                mPackNum = Integer.parseInt(num);
            }
        } else if (mMode == MODE_SINGLE) {
            mPackNum = 1;
        }

        String money = mInputMoney.getText().toString().trim();
        // With no amount or zero packets, everything resets to zero. This also keeps the division
        // below from seeing a count of zero.
        if (TextUtils.isEmpty(money) || mPackNum == 0) {
            mTotleMoney = 0;
            mSingleMoney = 0;
            mTotleMoneyText.setText("￥0.00");
        } else {
            double yuan = stringToYuan(money); // 集体输入的数字 ，已“元”为单位
            Log.d(TAG,  "yuan : " + yuan);
            if (yuan == -1) {
                mTotleMoney = 0;
                mSingleMoney = 0;
                mTotleMoneyText.setText("￥0.00");
            } else {
                // Luck treats the input as the total, and normal treats it as the per-packet
                // amount. For example, 10 in 4 luck packets gives 2.5 each, and 2.5 in 4 normal
                // packets gives a total of 10.
                if (mRedpackType == TYPE_LUCK) {
                    mTotleMoney = yuan;
                    mSingleMoney = yuan / mPackNum;
                } else if (mRedpackType == TYPE_NOMAL) {
                    mSingleMoney = yuan;
                    mTotleMoney = mPackNum * yuan;
                }
                // A negative parsed amount gives a total at or below zero, which is shown as zero.
                if (mTotleMoney <= 0) {
                    mTotleMoney = 0;
                    mTotleMoneyText.setText("￥0.00");
                } else {
                    mTotleMoneyText.setText("￥" + formatMoney(mTotleMoney));
                }
            }
        }
    }

    /**
     * 格式保留两位小数
     */
    private String formatMoney(double yuan) {
        // Zero or negative input returns "0.00".
        String m = "0.00";
        if (yuan <= 0)
            return m;
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        // The value is rounded to three decimals and then the last digit is dropped, giving two
        // decimals. For example, 3.14159 becomes "3.142" and then "3.14"; 0.999 becomes "0.99".
        m = decimalFormat.format(yuan);
        m = m.substring(0, m.length() - 1);
        return m;
    }

    /**
     * 改变 “塞钱进红包” 按钮的显示状态
     */
    private void changePushMoneyBtnState() {
        // All four limits must hold. For example, 4 packets of 0.005 each fail the minimum and
        // keep the button disabled; a single amount of 0 fails the same way.
        if (mSingleMoney >= MIN_SINGLE_MONEY && mSingleMoney <= MAX_SINGLE_MONEY && mTotleMoney <= MAX_TOTLE_MONEY && mPackNum <= MAX_REDPACK_NUM) {
            mPushMoneyBtn.setEnabled(true);
        } else {
            mPushMoneyBtn.setEnabled(false);
        }
    }

    /**
     * Returns null if the mode matches neither constant or a resource string is empty, and the
     * caller then hides the type text.
     */
    private SpannableString makeSpannableString(int mode) {
        String target = null;
        String show = null;
        if (mode == MODE_SINGLE) {
            target = getResources().getString(R.string.redpack_type_nomal, NOMAL_CLICKABLE_TEXT);
            show = NOMAL_CLICKABLE_TEXT;
        } else if (mode == MODE_MANY) {
            target = getResources().getString(R.string.redpack_type_luck, LUCK_CLICKABLE_TEXT);
            show = LUCK_CLICKABLE_TEXT;
        }

        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(show))
            return null;

        // The span covers the last show.length() characters, so the formatted resource string must
        // end with the clickable text. For example, with a 12-character string and a 7-character
        // tail, the span covers positions 5 to 12.
        int start = target.length() - show.length();
        int end = target.length();

        SpannableString spannableString = new SpannableString(target);
        spannableString.setSpan(new CustomClickSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /*===================================================[ listener ]==========================================================*/

    private TextWatcher mPackageNumTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // The order matters: the hint and button checks read the fields that
            // computPackNumAndMomey has just set.
            computPackNumAndMomey();
            updateHintState();
            changePushMoneyBtnState();
        }
	};

    private TextWatcher mMoneyTextWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            computPackNumAndMomey();
            updateHintState();
            changePushMoneyBtnState();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change to the amount text, before afterTextChanged recomputes the
            // amounts.
            BonusConfig.initMoney(mInputMoney);
        }

    };

}
