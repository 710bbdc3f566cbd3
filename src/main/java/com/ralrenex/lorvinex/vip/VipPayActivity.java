/*
 * Shows one VIP membership plan described by intent extras (duration, price in fen, option index)
 * and buys it through Alipay or WeChat. initialize must run before initView, because initView
 * reads the TimeCalc and price it sets. Pressing pay records the plan in PaysuccInfo, asks PayHttp
 * for a server order, then hands that order to the payment way the user picked. PayListener
 * callbacks show or hide the progress dialog around payment, and onPayFinish returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.ralrenex.lorvinex.vip;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayHttp;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

/**
 * 会员支付的ACTIVITY
 */
public class VipPayActivity extends LorvinexBaseActivity implements
        View.OnClickListener, PayListener {

    /**
     * 支付金额，单位分
     */
    public static final String EXTRA_PRICE = "PRICE";
    /**
     * 支付时间的长度
     */
    public static final String EXTRA_TIME = "TIME";
    /**
     * 记录当前选中的是那个选项,-1表示未选中
     */
    public static final String EXTRA_OPTION_INDEX = "OPTION_INDEX";

    private RelativeLayout zLayout;
    private ImageView zIcon;
    private TextView zTitle;
    private TextView zLimit;
    private TextView zTprice;
    private View zPayBtn;
    private PaySelectView zSelect;
    private TimeCalc zTimeCalc;
    /**
     * Price in fen from EXTRA_PRICE. It is divided by 100f both for display and for the Alipay
     * amount, so 1500 becomes 15.0.
     */
    private int zPrice;
    private Alipay zAlipay;
    private WeixinPay zWeixin;
    /**
     * Option index sent to the server with the order request; -1 (the intent default) keeps the
     * pay button disabled.
     */
    private int zOptionIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    protected void initialize() {
        // A missing extra yields 0, and TimeCalc then works from a zero duration.
        int time = getIntent().getIntExtra(EXTRA_TIME, 0);
        zTimeCalc = new TimeCalc(time);
        zPrice = getIntent().getIntExtra(EXTRA_PRICE, 0);
        zOptionIndex = getIntent().getIntExtra(EXTRA_OPTION_INDEX, -1);
        zAlipay = new Alipay(this);
        zWeixin = new WeixinPay(this);
    }

    @Override
    protected void initView() {
        zLayout = (RelativeLayout) findViewById(R.id.pay_option_rel);
        zIcon = (ImageView) findViewById(R.id.emo_image);
        zTitle = (TextView) findViewById(R.id.emo_name);
        zLimit = (TextView) findViewById(R.id.emo_time_limit);
        zTprice = (TextView) findViewById(R.id.emo_total_price);
        zSelect = (PaySelectView) findViewById(R.id.pay_way_select_view);
        // 隐藏钱包支付
        zSelect.setHiddenWay(1);
        zPayBtn = findViewById(R.id.btn_pay);
        zPayBtn.setOnClickListener(this);
        // With no selected option the button stays disabled, so requestOrder is never reached with
        // index -1.
        if (zOptionIndex == -1) {
            zPayBtn.setEnabled(false);
        }
        zIcon.setVisibility(View.INVISIBLE);
        // The plan title and validity both come from TimeCalc, so the title shows months and the
        // validity line shows days.
        zTitle.setText(zTimeCalc.getMonth() + "个月会员");
        zLimit.setText("使用期限：" + zTimeCalc.getDays() + "天");
        zTprice.setText(getString(R.string.money_sign_format, zPrice / 100f));
        // A runtime badge showing the month count takes the hidden icon's place, reusing its
        // layout params when it is added below.
        TextView numIcon = new TextView(this);
        // A 12-month plan gets the alternate badge background; every other length uses the default
        // one.
        if (zTimeCalc.getMonth() == 12) {
            numIcon.setBackgroundResource(R.drawable.svip_option_num_bg);
        } else {
            numIcon.setBackgroundResource(R.drawable.vip_option_num_bg);
        }
        numIcon.setGravity(Gravity.CENTER);
        numIcon.setTextColor(Color.WHITE);
        numIcon.setPadding(0, 0, 0, 0);
        // Two-digit month counts (10 or more) get the smaller text size so the number fits the
        // badge; for example, 12 uses size 18 and 6 uses size 20.
        if (zTimeCalc.getMonth() / 10 >= 1) {
            numIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                    .getDimension(R.dimen.text_size_18));
        } else {
            numIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                    .getDimension(R.dimen.text_size_20));
        }
        numIcon.setText(String.valueOf(zTimeCalc.getMonth()));
        zLayout.addView(numIcon, zIcon.getLayoutParams());
    }

    @Override
    public void onClick(View v) {
        // The plan is stored before the payment way is checked, so it is recorded even when the
        // default branch rejects the click.
        PaysuccInfo succInfo = PaysuccInfo.getInstance(this);
        succInfo.setVipinfo(zTimeCalc, zPrice / 100f);
        // Only way 2 (Alipay) and way 3 (WeChat) go on to request an order; any other selection,
        // including the hidden wallet way, just shows a message.
        switch (zSelect.getSelectedWay()) {
            case 2:
                requestOrder(2);
                break;
            case 3:
                requestOrder(3);
                break;
            default:
                showMsg("只能用支付宝或微信支付");
                break;
        }
    }

    /**
     * <b>Function:</b> requestOrder<br>
     * <b>Description:</b> 1.获取支付宝 需要的 Order 对象<br>
     * 2.调用支付宝 的sdk<br>
     * <p/>
     * <b>Param:</b>
     *
     * @param payWay 2-支付宝, 3-微信
     */
    private void requestOrder(final int payWay) {
        // The dialog opened here is dismissed in each of the three callbacks, whatever the
        // outcome.
        progressDialog.DialogCreate();
        PayHttp http = PayHttp.getInstance();
        http.reqPrepare(payWay, 2, zOptionIndex, 0,
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object data, boolean freshUI) {
                        progressDialog.dismiss();
                        Order order = (Order) data;
                        // An s value other than 1 marks a server-side failure, and the server's
                        // err_str is shown as-is.
                        if (order.getS() != 1) {// 错误
                            showMsg(order.getErr_str());
                        } else {
                            switch (payWay) {
                                case 2:
                                    String subject = "会员充值";
                                    String body;
                                    // isDiv picks the body wording: whole months when it is true,
                                    // otherwise a day count.
                                    if (zTimeCalc.isDiv()) {
                                        body = zTimeCalc.getMonth() + "个月会员";
                                    } else {
                                        body = zTimeCalc.getDays() + "天会员";
                                    }
                                    int orderId = order.getD().getOrderid();
                                    debugInfo("会员充值 orderId = " + orderId);
                                    // The amount comes from the price extra, not from the order,
                                    // and the order id links the Alipay payment to the server
                                    // order.
                                    zAlipay.pay(
                                            subject,
                                            body,
                                            getString(R.string.money_value_format, zPrice / 100f),
                                            orderId);
                                    break;
                                case 3:
                                    String prepayId = order.getD().getPrepay_id();
                                    // The prepay id is sent only if prepare succeeds; otherwise
                                    // nothing further happens and no message is shown.
                                    if (zWeixin.prepare()) {
                                        zWeixin.sendPayRequest(prepayId);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String err_msg) {
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onPayStart() {
        progressDialog.DialogCreate();
    }

    @Override
    public void onPayStop(int payCode, String message) {
        progressDialog.dismiss();
    }

    @Override
    public void onPayFinish() {
        // RESULT_OK tells the launching screen that the purchase completed.
        setResult(RESULT_OK);
        finish();
    }

}
