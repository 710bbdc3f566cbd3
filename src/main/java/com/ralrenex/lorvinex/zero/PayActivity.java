/*
 * Checkout screen for three flows chosen by the intent action: treasure and zero orders, which
 * allow cash coupons and wallet payment, and extend payments, which use neither. Prices arrive as
 * integers in hundredths of a yuan. cPayMoney is the price minus the chosen coupon, clamped at
 * zero, and it decides which payment ways are enabled. The pay button goes through pay, then
 * requestPay, which calls the action's endpoint. onSucces then either finishes a wallet payment or
 * hands the returned order id or prepay id to Alipay or WeChat. Wallet payment is allowed only
 * once the wallet response, or the password-set broadcast, has set cReqPayPwdOk.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Conpons;
import com.ralrenex.entity.TreasurePayRes;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.GrouponHttpManage;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.LorviNexPayDialog;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayHttp;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;
import com.ralrenex.lorvinex.security.SetEntry;
import com.ralrenex.lorvinex.security.UnsetTipDialog;
import com.ralrenex.lorvinex.wallet.CashActivity;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

import java.util.List;

public class PayActivity extends LorvinexBaseActivity implements View.OnClickListener, OnHttpResponseListener, PayListener {

    /**
     * 优惠券类型
     */
    private final int COUPON_TYPE = 1;
    /**
     * Request codes that onActivityResult uses to tell a coupon choice apart from a finished
     * recharge.
     */
    private final int REQ_SELECT_CASH = 1;
    private final int REQUEST_RECHARGE = 2;

    /**
     * 商品名
     */
    public static final String EXTRA_GOODS_NAME = "extra_goods_name";
    /**
     * 商品数量
     */
    public static final String EXTRA_GOODS_NUMBER = "extra_goods_num";
    /**
     * 商品id
     */
    public static final String EXTRA_ISSUE_ID = "extra_issue_id";
    /**
     * 商品价格
     */
    public static final String EXTRA_GOODS_PRICE = "extra_goods_price";

    public static final String EXTRA_SERVER_UID = "extra_server_uid";
    public static final String EXTRA_MODEL = "extra_model";
    public static final String EXTRA_MSG = "extra_msg";
    /**
     * Used only in the zero flow; requestPay reads it with EXTRA_MODEL and EXTRA_MSG for
     * requestJoin.
     */
    public static final String EXTRA_ID = "StartPinActivity.EXTRA_ID";

    public static final String ACTION_PAY_EXTEND = "action_pay_extend";
    public static final String ACTION_PAY_TREASURE = "action_pay_treasure";
    public static final String ACTION_PAY_ZERO = "action_pay_for_zero";
    //产品总价格
    private int cAmountPayable;
    //进入界面时选择的现金券
    private int cSelectedConponId;
    //需要支付的钱
    private int cPayMoney;
    //支付方式：1 钱包，2 支付宝，3 微信
    private int cPayWay;

    /**
     * Sent with the coupon list request and to CashActivity, so coupons are fetched for this
     * server uid.
     */
    private int cServerId;

    private GrouponHttpManage cHttp;
    private WeixinPay cWeixinPay;

    private PaySelectView cPayWaySelect;

    private TextView cLabTotalPrice;
    private TextView cLabCashPrice;
    private TextView cLabOrderPrice;
    private TextView cLabProductName;

    private TextView cLabProductCost;

    private View cBtnPay;
    private View cLayoutCapitalGuarantee;
    /**
     * Latest coupon list from the server; findCoupon picks from it.
     */
    private List<Conpons.IItem> cCouponList;

    private UnsetTipDialog cPayUnsetDialog;

    /**
     * Whether the account already has a pay password; decides between the password dialog and the
     * unset tip.
     */
    private boolean cIsSetPayPwd;
    /**
     * Set only after wallet info has loaded, or after the password-set broadcast; pay refuses
     * wallet payment while it is false.
     */
    private boolean cReqPayPwdOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_pin;
    }

    @Override
    protected void initialize() {
        cWeixinPay = new WeixinPay(this, this);
        cHttp = GrouponHttpManage.getInstance();

        // Lets a pay password set on another screen unlock wallet payment here without reloading
        // the wallet.
        registerXyBroadcast("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY");
    }

    @Override
    protected void onXyReceive(Context context, Intent intent) {
        super.onXyReceive(context, intent);
        // Both flags go true because a password now exists, so the next wallet pay opens the
        // password dialog directly.
        if(intent.getAction().equals("AccPaypwdActivity.ACTION_SET_PAY_PWD_NOTIFY")) {
            cReqPayPwdOk = true;
            cIsSetPayPwd = true;
        }
    }

    @Override
    protected void initView() {

        cLabTotalPrice = (TextView) findViewById(R.id.label_total_price);
        cLabCashPrice = (TextView) findViewById(R.id.label_cash_discount);
        cLabOrderPrice = (TextView) findViewById(R.id.label_order_price);
        cLabProductName = (TextView) findViewById(R.id.label_produce_name);
        cLabProductCost = (TextView) findViewById(R.id.label_product_cost);
        cBtnPay = findViewById(R.id.pay_affirm_button);
        cBtnPay.setOnClickListener(this);
        cPayWaySelect = (PaySelectView) findViewById(R.id.pay_affirm_way_select);
        cLayoutCapitalGuarantee = findViewById(R.id.layout_capital_guarantee);
        View btnSelectCash = findViewById(R.id.place_order_button4);
        View frameTotal = findViewById(R.id.frame_product_total);
        View frameInfo = findViewById(R.id.frame_product_info);
        // A missing price extra gives 0, which disables Alipay and WeChat in updatePayMoney.
        cAmountPayable = getIntent().getIntExtra(EXTRA_GOODS_PRICE, 0);
        cServerId = getIntent().getIntExtra(EXTRA_SERVER_UID, 0);
        String productName = getIntent().getStringExtra(EXTRA_GOODS_NAME);
        cLabTotalPrice.setText(PriceUtil.convertToYuan(cAmountPayable));
        cLabProductCost.setText(PriceUtil.convertToYuan(cAmountPayable));
        cLabProductName.setText(productName);
        cLabCashPrice.setText("");
        // Starts at the full price; a coupon chosen later lowers it through updateCash.
        updatePayMoney(cAmountPayable);

        // getAction() must be non-null here or equals throws. An unrecognised action leaves the
        // layout as inflated and requests nothing.
        if (getIntent().getAction().equals(ACTION_PAY_TREASURE) || getIntent().getAction().equals(ACTION_PAY_ZERO)) {
            frameTotal.setVisibility(View.GONE);
            frameInfo.setVisibility(View.VISIBLE);
            btnSelectCash.setVisibility(View.VISIBLE);
            btnSelectCash.setOnClickListener(this);
            reqWalletMoney();
            requestCashCoupon();
        } else if (getIntent().getAction().equals(ACTION_PAY_EXTEND)) {
            frameTotal.setVisibility(View.VISIBLE);
            frameInfo.setVisibility(View.GONE);
            btnSelectCash.setVisibility(View.GONE);
            // 隐藏钱包支付
            cPayWaySelect.setHiddenWay(1);
            cLayoutCapitalGuarantee.setVisibility(View.GONE);
        }
    }

    private void requestCashCoupon() {
        UserHttpManage http = UserHttpManage.getInstance();
        http.reqMyConpons(1, cServerId, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean cache) {
                Conpons obj = (Conpons) data;
                // On success the best coupon is chosen automatically; request errors and
                // disconnects are ignored, so the price stays at full amount.
                if (obj.s == 1 && obj.getD() != null) {
                    cCouponList = obj.getD().getData();
                    findCoupon();
                } else {
                    showMsg(obj.getErr_str());
                }
            }

            @Override
            public void onError(String err) {
            }

            @Override
            public void onNetDisconnect() {
            }
        });
    }

    /**
     * Picks the enabled (status 1) coupon of COUPON_TYPE with the largest value whose limit the
     * price reaches; ties keep the earlier one. Example: price 5000 with coupons (limit 3000,
     * 500), (limit 6000, 1000) and (limit 0, 300) picks the first, so 4500 is due. With no match
     * it passes id 0, which changes nothing when no coupon is selected yet. An empty list skips
     * the update.
     */
    private void findCoupon() {
        int selectedConponId = 0;
        int selectedMoney = 0;
        if (cCouponList != null && cCouponList.size() != 0) {
            for (Conpons.IItem item : cCouponList) {
                if (item.getStatus() == 1
                        && cAmountPayable >= item.getLimit_money()
                        && item.getMoney() > selectedMoney
                        && item.getType() == COUPON_TYPE) {
                    selectedConponId = item.getId();
                    selectedMoney = item.getMoney();
                }
            }
            updateCash(selectedConponId, selectedMoney);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_affirm_button:
                // Stored so onSucces knows how to continue once the server answers.
                cPayWay = cPayWaySelect.getSelectedWay();
                pay(cPayWay);
                break;
            case R.id.place_order_button4:
                // Opens the coupon picker with the current price, coupon, server uid and coupon
                // type; the choice comes back through onActivityResult with REQ_SELECT_CASH.
                Intent toSelCash = new Intent(this, CashActivity.class);
                toSelCash.setAction("MSDGOAGFDGOV");
                toSelCash.putExtra("DGIODGODOGDCN", cAmountPayable);
                toSelCash.putExtra("DFSNKLBFDNBDS", cSelectedConponId);
                toSelCash.putExtra(EXTRA_SERVER_UID, cServerId);
                toSelCash.putExtra("extra_coupon_type", COUPON_TYPE);
                startActivityForResult(toSelCash, REQ_SELECT_CASH);
                break;
        }
    }

    private void pay(int payWay) {
        PaysuccInfo info = PaysuccInfo.getInstance(this);
        info.setDetfault();
        // 钱包支付
        if (payWay == 1) {
            if (cReqPayPwdOk) {
                if (cIsSetPayPwd) {
                    showInputPayPwdDialog(new LorviNexPayDialog.OnPayComfinClick() {
                        @Override
                        public void onClick(LorviNexPayDialog payDialog, String pwd) {
                            requestPay(1, pwd);
                        }
                    });
                } else {
                    if (cPayUnsetDialog == null) {
                        cPayUnsetDialog = new UnsetTipDialog(this);
                    }
                    cPayUnsetDialog.show(SetEntry.pay_pwd);
                }
            } else {
                showMsg("没有获取到钱包余额请重试");
            }
        } else {
            // Alipay and WeChat need no password, so an empty one is sent.
            requestPay(payWay, "");
        }
    }

    /**
     * Shows progress, then sends one request per action, passing this activity as the listener.
     * Zero sends the join id, message, model and coupon; treasure sends issue, count and coupon.
     * Extend sends the full cAmountPayable because no coupon applies there. Any other action
     * finishes the screen.
     */
    private void requestPay(int payWay, String pwd) {
        progressDialog.show();
        if (getIntent().getAction().equals(ACTION_PAY_ZERO)) {
            int id = getIntent().getIntExtra(EXTRA_ID, 0);
            String model = getIntent().getStringExtra(EXTRA_MODEL);
            String msg = getIntent().getStringExtra(EXTRA_MSG);
            cHttp.requestJoin(id, msg, model, cSelectedConponId, payWay, pwd, this);
        } else if (getIntent().getAction().equals(ACTION_PAY_TREASURE)) {
            int number = getIntent().getIntExtra(EXTRA_GOODS_NUMBER, 0);
            long issue = getIntent().getLongExtra(EXTRA_ISSUE_ID, 0);
            TreasureManage.getInstance().treasurePay(issue, number, cSelectedConponId, payWay, pwd, this);
        } else if (getIntent().getAction().equals(ACTION_PAY_EXTEND)) {
            PayHttp http = PayHttp.getInstance();
            http.reqPrepare(payWay, 5, cAmountPayable, 0, this);
        } else {
            finish();
        }
    }

    private void showInputPayPwdDialog(LorviNexPayDialog.OnPayComfinClick onPayComfinClick) {
        // Shows the discounted cPayMoney in yuan, e.g. 4500 becomes 45.0 before the format string
        // is applied.
        LorviNexPayDialog payDialog = new LorviNexPayDialog.Builder(this)
                .setTitle("请输入相约支付密码")
                .setMessage(getString(R.string.money_sign_format, (float) cPayMoney / 100))
                .setMessageTitle("钱包支付")
                .setPositiveButton("确定", onPayComfinClick).create();
        payDialog.show();
    }

    private void payByAlipay(int payOrderId) {
        String subject = getIntent().getStringExtra(EXTRA_GOODS_NAME);
        Alipay alipay = new Alipay(this, this);
        // The goods name serves as both subject and body; the amount is cPayMoney converted to
        // yuan.
        alipay.pay(subject, subject, getString(R.string.money_value_format, (float) cPayMoney / 100), payOrderId);
    }

    private void payByWeixin(String prepay_id) {
        // The request is sent only when prepare() reports success.
        if (cWeixinPay.prepare()) {
            cWeixinPay.sendPayRequest(prepay_id);
        }
    }

    @Override
    public void onSucces(Object data, boolean cache) {
        progressDialog.dismiss();
        BaseEntity be = (BaseEntity) data;
        // Status 1 continues by action and by the way stored at pay time. A wallet payment is
        // complete once the server accepts it; Alipay and WeChat continue with the pay order id or
        // prepay id the server returned.
        if (be.getS() == 1) {
            if (getIntent().getAction().equals(ACTION_PAY_TREASURE) || getIntent().getAction().equals(ACTION_PAY_ZERO)) {
                TreasurePayRes resp = (TreasurePayRes) data;
                switch (cPayWay) {
                    //钱包
                    case 1:
                        onPayFinish();
                        break;
                    //支付宝
                    case 2:
                        payByAlipay(resp.getD().getPay_order_id());
                        break;
                    //微信
                    case 3:
                        payByWeixin(resp.getD().getPrepay_id());
                        break;
                }
            } else if (getIntent().getAction().equals(ACTION_PAY_EXTEND)) {
                Order order = (Order) data;
                switch (cPayWay) {
                    //支付宝
                    case 2:
                        int orderId = order.getD().getOrderid();
                        String msg = getString(R.string.money_value_format, (float)cAmountPayable / 100);
                        Alipay alipay = new Alipay(this);
                        alipay.pay("相约推广申请", "邀请", msg, orderId);
                        break;
                    //微信
                    case 3:
                        String prepayId = order.getD().getPrepay_id();
                        if (cWeixinPay.prepare()) {
                            cWeixinPay.sendPayRequest(prepayId);
                        }
                        break;
                }
            }
        } else if (be.s == -30) {
            LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("支付密码错误，请重试");
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pay(cPayWay);
                }
            });
            builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(PayActivity.this, AccPaypwdActivity.class);
                    intent.setAction("action_set_pwd");
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            showMsg(be.getErr_str());
        }
    }

    @Override
    public void onError(String err) {
        progressDialog.dismiss();
        showMsg(err);
    }

    @Override
    public void onNetDisconnect() {
        // A disconnect only clears the progress; unlike onError, it shows no message.
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen coupon arrives as id and amount and is re-applied through updateCash. After a
        // finished recharge the wallet is reloaded, so the balance and wallet availability are
        // refreshed.
        if (requestCode == REQ_SELECT_CASH && resultCode == RESULT_OK) {
            int selectedConponId = data.getExtras().getInt("gdfldfhnjhndf", 0);
            int money = data.getExtras().getInt("siogaohihgdfklkl", 0);
            updateCash(selectedConponId, money);
        } else if (requestCode == REQUEST_RECHARGE
                && resultCode == RESULT_OK) {
            reqWalletMoney();
        }
    }

    private void reqWalletMoney() {
        // Blocks wallet payment while the balance is being reloaded.
        cReqPayPwdOk = false;
        progressDialog.DialogCreate();
        WalletHttpManage http = WalletHttpManage.getInstance();
        http.myWallet(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object data, boolean cache) {
                progressDialog.dismiss();
                WalletInfo obj = (WalletInfo) data;
                if (obj.s == 1) {
                    int money = obj.getD().getMoney();
                    cIsSetPayPwd = obj.getD().getIs_set_password() == 1;
                    cReqPayPwdOk = true;
                    cPayWaySelect.setWalletMoney(money);
                    // Re-runs the availability check with the new balance against the current
                    // amount due.
                    updatePayMoney(cPayMoney);
                }
            }

            @Override
            public void onError(String err) {
                progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Acts only when the coupon id changes. A positive id subtracts its value, e.g. amount 5000
     * with a 500 coupon gives 4500 and the label "-5元". An id of 0 or below clears the discount
     * and restores the full price.
     */
    private void updateCash(int conponId, int cashMoney) {
        if (conponId != cSelectedConponId) {
            int price = cAmountPayable;
            if (conponId > 0) {
                cSelectedConponId = conponId;
                price = cAmountPayable - cashMoney;
                cLabCashPrice.setTextColor(getResources().getColor(R.color.orange));
                cLabCashPrice.setText("-" + cashMoney / 100 + "元");
            } else {
                cLabCashPrice.setText("");
                cSelectedConponId = 0;
            }
            updatePayMoney(price);
        }
    }

    private void updatePayMoney(int money) {
        // A coupon worth more than the price would otherwise give a negative amount; it is clamped
        // to 0.
        if (money < 0) {
            money = 0;
        }
        cPayMoney = money;
        cLabOrderPrice.setText(PriceUtil.convertToYuan(money));
        // Alipay and WeChat are enabled only when something is left to pay, so a zero amount
        // leaves just the wallet way.
        cPayWaySelect.setEnabled(2, cPayMoney > 0);
        cPayWaySelect.setEnabled(3, cPayMoney > 0);
        // A balance below the amount due disables the wallet and offers a recharge, whose result
        // reloads the wallet. Otherwise the wallet is enabled and preselected. Example: balance
        // 3000 with 4500 due disables it.
        if (cPayWaySelect.getWalletMoney() < cPayMoney) {
            cPayWaySelect.setEnabled(1, false);
            cPayWaySelect.setOnRechargeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayActivity.this, RechargeActivity.class);
                    startActivityForResult(intent, REQUEST_RECHARGE);
                }
            });
        } else {
            cPayWaySelect.setEnabled(1, true);
            cPayWaySelect.removeOnRechargeClickListener();
            cPayWaySelect.setSelectedWay(1);
        }
    }

    @Override
    public void onPayStart() {

    }

    @Override
    public void onPayStop(int result, String msg) {

    }

    @Override
    public void onPayFinish() {
        // Reports RESULT_OK to the caller before closing.
        showMsg("支付成功");
        setResult(RESULT_OK);
        finish();
    }

}
