/*
 * Lists the VIP plans fetched from the server, lets the user pick one, and buys it with the
 * wallet, Alipay or WeChat. The VIP list and the wallet balance are requested at the same time,
 * and both responses pass through updatePayMoney. That method enables each payment way by
 * comparing the selected price with the balance. The selected row is stored as the tag of
 * cGVipOptions, and each row's tag holds its plan item; pay reads both. The host activity must
 * implement PayListener. Wallet payments finish straight through that listener, while the others
 * go through the payment SDK wrappers. A successful recharge reloads the balance.
 */
package com.ralrenex.lorvinex.vip6;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.IntervalButton;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

import java.util.List;

/**
 * <b>Description:</b> 支付对应的会员<br>
 */
public class PayForVipFragment extends BaseFragment implements View.OnClickListener, OnHttpResponseListener {
    private final String TAG = "Carter";
    private TextView cLNickname;
    private TextView cLStatus;
    private TextView cLPrice;
    private ImageView cIUserHead;
    private PaySelectView cSelectView;
    private IntervalButton cBPay;
    private LinearLayout cGVipOptions;

    /**
     * 是否是VIP
     */
    public static final String EXTRA_IS_VIP = "extra_is_vip";
    private VipHttpManage cHttp;
    /**
     * Price of the selected plan in fen, clamped to 0 or more. It drives the shown price and the
     * Alipay amount.
     */
    private int cPayMoney;
    private float itemPaddingF;
    private int itemPadding;
    /**
     * A height of 45dp converted to pixels; at density 2.0 it becomes 90px per option row.
     */
    private float itemHeight;
    /**
     * The payment way is captured when pay is pressed, so the response is handled for that way
     * even if the selection changes later.
     */
    private int cPayWay;
    private WeixinPay cWeixinPay;
    private PayListener cPayListener;
    private List<VipPayOptions.IItem> cOptionList;
    /**
     * The plan captured when pay is pressed; its title becomes the Alipay body.
     */
    private VipPayOptions.IItem cSelectedOption;
    private int radioWidth;
    private int radioHeight;
    /**
     * Request code that onActivityResult uses to recognise a return from RechargeActivity.
     */
    private final int REQUEST_RECHARGE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_for_vip;
    }

    @Override
    protected void initialize() {
        cHttp = VipHttpManage.getInstance();
        cWeixinPay = new WeixinPay(baseActivity);
        // Throws ClassCastException if the host activity does not implement PayListener.
        cPayListener = (PayListener) baseActivity;
        // 初始化一些尺寸文件
        DisplayMetrics dm = getResources().getDisplayMetrics();
        itemPaddingF = getResources().getDimension(R.dimen.recharge_container_padding);
        itemPadding = getResources().getDimensionPixelSize(R.dimen.recharge_container_padding);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, dm);
        radioWidth = getResources().getDimensionPixelSize(R.dimen.pay_radio_btn_width);
        radioHeight = getResources().getDimensionPixelSize(R.dimen.pay_radio_btn_height);
    }

    @Override
    protected void initView() {
        cLNickname = (TextView) findViewById(R.id.label_nickname);
        cLNickname.setText("");
        cLStatus = (TextView) findViewById(R.id.label_status);
        // getArguments must not be null here, so the fragment must be created with an arguments
        // bundle.
        if (getArguments().getBoolean(EXTRA_IS_VIP)) {
            cLStatus.setVisibility(View.VISIBLE);
        } else {
            cLStatus.setVisibility(View.GONE);
        }
        cLPrice = (TextView) findViewById(R.id.label_order_price);
        cLPrice.setText("");
        cIUserHead = (ImageView) findViewById(R.id.img_user_head);
        cSelectView = (PaySelectView) findViewById(R.id.pay_way_select);
        cBPay = (IntervalButton) findViewById(R.id.pay_affirm_button);
        cBPay.setInterval(2700L);
        cBPay.setOnClickListener(this);
        // 1.获取个人信息
        UserInfo userInfo = LorvinexConfig.getUserInfo();
        cLNickname.setText(userInfo.getNickname());
        baseActivity.imageLoader.displayImage(userInfo.getAvatar(), cIUserHead, baseActivity.application.getSmallRadiusOptions());
        // 2. 获取充值项
        cGVipOptions = (LinearLayout) findViewById(R.id.layout_vip_options);
        // Cleared so no rows show until the VIP list response arrives.
        cGVipOptions.removeAllViews();
        // The two requests may finish in either order. The wallet response calls updatePayMoney
        // again, so the enabled payment ways end up based on both results.
        cHttp.requestGetVipList(cOnGetVipLisResponse);
        reqWalletMoney();
    }

    private OnHttpResponseListener cOnGetVipLisResponse = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object data, boolean freshUI) {
            VipPayOptions result = (VipPayOptions) data;
            // s equal to 1 means success. A null d is ignored, leaving the list empty.
            if (result.getS() == 1) {
                if (result.getD() != null) {
                    addVipOptions(result.getD().getData());
                }
            } else {
                baseActivity.showMsg(result.getErr_str());
            }
        }

        // List-loading failures are silent, and the option area stays empty.
        @Override
        public void onNetDisconnect() {

        }

        @Override
        public void onError(String err_msg) {

        }
    };

    /**
     * 添加VipOption
     *
     * @param options 新的选项
     */
    private void addVipOptions(List<VipPayOptions.IItem> options) {
        // A null list resets the remembered options so the next non-null list is always rebuilt;
        // rows already shown are kept.
        if (options == null) {
            cOptionList = null;
            return;
        }
        // 如果和上次的选项一样就跳过
        if (cOptionList != null) {
            boolean equals = equals(options, cOptionList);
            if (equals) {
                return;
            }
        }
        cGVipOptions.removeAllViews();
        int optionsSize = options.size();
        for (int i = 0; i < optionsSize; i++) {
            VipPayOptions.IItem optionItem = options.get(i);
            TextView moneyText = new TextView(baseActivity);
            moneyText.setText(optionItem.getTitle());
            moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            moneyText.setTextColor(getResources().getColor(R.color.text_deep_content));
            LayoutParams moneyTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moneyTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView moneyRadio = new ImageView(baseActivity);
            // Generated ids give each runtime view its own id.
            moneyRadio.setId(LorvinexConfig.generateViewId());
            moneyRadio.setImageResource(R.drawable.pay_radio_btn_selector6);
            LayoutParams moneyRadioParams = new LayoutParams(radioWidth, radioHeight);
            moneyRadioParams.addRule(RelativeLayout.CENTER_VERTICAL);
            moneyRadioParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout optionItemLayout = new RelativeLayout(baseActivity);
            optionItemLayout.setId(LorvinexConfig.generateViewId());
            optionItemLayout.setBackgroundResource(R.drawable.user_menu_radius_bottom);
            optionItemLayout.setPadding((int) itemPaddingF, 0, (int) itemPaddingF, 0);
            optionItemLayout.addView(moneyText, moneyTextParams);
            optionItemLayout.addView(moneyRadio, moneyRadioParams);
            optionItemLayout.setOnClickListener(onClickListener);
            // The row's tag carries its plan item, which the click listener and pay read back
            // later.
            optionItemLayout.setTag(optionItem);
            LayoutParams optionItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) itemHeight);
            cGVipOptions.addView(optionItemLayout, optionItemParams);
            // The first plan is selected automatically and its row recorded as the selection, so
            // pay works without a tap.
            if (i == 0) {
                optionItemLayout.setSelected(true);
                cGVipOptions.setTag(optionItemLayout);
                updatePayMoney(optionItem.getMoney());
            }
        }
        // Remembered for comparison with the next response.
        cOptionList = options;
    }

    /**
     * Compares both lists element by element in order using IItem.equals, so the comparison is
     * only as deep as that method. A size mismatch returns false at once.
     */
    private boolean equals(List<VipPayOptions.IItem> options, List<VipPayOptions.IItem> lastOptins) {
        if (options.size() == lastOptins.size()) {
            for (int i = 0; i < options.size(); i++) {
                VipPayOptions.IItem itemA = options.get(i);
                VipPayOptions.IItem itemB = lastOptins.get(i);
                if (!itemA.equals(itemB)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // 支付方式: 1-钱包, 2-支付宝, 3-微信
    private void updatePayMoney(int money) {
        if (money <= 0) {
            cSelectView.setEnabled(1, true);
            money = 0;
        } else {
            // If the balance is below the price, the wallet way is disabled and its recharge link
            // opens RechargeActivity. For example, a balance of 500 against a price of 1500 does
            // this.
            if (cSelectView.getWalletMoney() < money) {
                cSelectView.setEnabled(1, false);
                cSelectView.setOnRechargeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, RechargeActivity.class);
                        startActivityForResult(intent, REQUEST_RECHARGE);
                    }
                });
            } else {
                cSelectView.setEnabled(1, true);
                cSelectView.removeOnRechargeClickListener();
                // When the balance covers the price, the wallet is preselected.
                cSelectView.setSelectedWay(1);
            }
        }
        cSelectView.setEnabled(2, money > 0);
        cSelectView.setEnabled(3, money > 0);
        cLPrice.setText(PriceUtil.convertToYuan(money));
        cPayMoney = money;
    }

    /**
     * 请求我的钱包数据
     */
    private void reqWalletMoney() {
        WalletHttpManage http = WalletHttpManage.getInstance();
        http.myWallet(new OnHttpResponseListener() {

            @Override
            public void onSucces(Object data, boolean freshUI) {
                WalletInfo data2 = (WalletInfo) data;
                // Only a response with s equal to 1 updates the balance. The current price is then
                // re-applied so the wallet way reflects the new amount.
                if (data2.s == 1) {
                    int money = data2.getD().getMoney();
                    cSelectView.setWalletMoney(money);
                    updatePayMoney(cPayMoney);
                }
            }

            @Override
            public void onNetDisconnect() {

            }

            @Override
            public void onError(String err_msg) {

            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The container's tag holds the currently selected row, which is deselected before the
            // tapped row takes its place.
            if (cGVipOptions.getTag() != null) {
                ((View) cGVipOptions.getTag()).setSelected(false);
            }
            v.setSelected(true);
            cGVipOptions.setTag(v);
            VipPayOptions.IItem selectedOption = (VipPayOptions.IItem) v.getTag();
            updatePayMoney(selectedOption.getMoney());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_affirm_button:// 支付确认的信息
                pay();
                break;
        }
    }

    // 支付
    private void pay() {
        // Does nothing until a row has been selected, which first happens when the plan list
        // loads.
        if (cGVipOptions.getTag() != null) {
            PaysuccInfo succInfo = PaysuccInfo.getInstance(baseActivity);
            // PaysuccInfo is reset before each purchase so data from an earlier payment does not
            // carry over.
            succInfo.clear();
            succInfo.setDetfault();
            succInfo.setToPayInfo(false);
            cSelectedOption = (VipPayOptions.IItem) ((View) cGVipOptions.getTag()).getTag();
            cPayWay = cSelectView.getSelectedWay();
            cHttp.requestBuyVip(cSelectedOption.getId(), cPayWay, this);
        }
    }

    @Override
    public void onSucces(Object data, boolean freshUI) {
        PayOrderId result = (PayOrderId) data;
        if (result.getS() == 1) {
            switch (cPayWay) {
                // The wallet way needs no SDK step, so success finishes right away through the
                // host's onPayFinish.
                case 1:// 钱包支付
                    cPayListener.onPayFinish();
                    break;
                case 2:// 支付宝
                    // Alipay uses the server's pay order id, while WeChat uses the prepay id from
                    // the same response.
                    payByAlipay(result.getD().getPay_order_id());
                    break;
                case 3:// 微信
                    payByWeixin(result.getD().getPrepay_id());
                    break;
            }
        } else {
            baseActivity.showMsg(result.getErr_str());
        }
    }

    /**
     * A lost connection is silent, whereas onError below shows the error text.
     */
    @Override
    public void onNetDisconnect() {

    }

    @Override
    public void onError(String err_msg) {
        baseActivity.showMsg(err_msg);
    }

    /**
     * 调用支付宝支付方法
     */
    private void payByAlipay(int payOrderId) {
        Alipay alipay;
        alipay = new Alipay(baseActivity);
        // The amount is cPayMoney converted from fen; for example, 1500 is passed as 15.0 to the
        // money format.
        alipay.pay("相约会员充值", cSelectedOption.getTitle(), getString(R.string.money_value_format, cPayMoney / 100f), payOrderId);
    }

    /**
     * 调用微信支付
     */
    private void payByWeixin(String prepay_id) {
        // The request is sent only if prepare succeeds; otherwise nothing further happens here.
        if (cWeixinPay.prepare()) {
            cWeixinPay.sendPayRequest(prepay_id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RECHARGE:
                // Only a successful recharge reloads the balance, which can re-enable the wallet
                // way through updatePayMoney.
                if (resultCode == Activity.RESULT_OK) {
                    reqWalletMoney();
                }
                break;
        }
    }
}
