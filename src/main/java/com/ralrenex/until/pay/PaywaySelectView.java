/*
 * Offers three payment options as a single-choice list, each a layout holding a radio child, keyed
 * 1, 2 and 3 in a SparseIntArray of layout ids. Both constructors inflate pay_way_list into this
 * view, attach one shared click handler to every option and select way 1. Selection lives in
 * zSelected: setSelectedWay clears the old radio and marks the new one, and clicks also notify the
 * PayWaySelectedListener. Hiding or disabling the selected way moves the selection to the first
 * other enabled way. The wallet balance label and recharge button start hidden and appear only
 * through setWalletMoney or setOnRechargeClickListener.
 */
package com.ralrenex.until.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

public class PaywaySelectView extends LinearLayout {

    // 支付方式布局对应
    private SparseIntArray cRadioBtnLayouts;
    
    private PayWaySelectedListener mPayWaySelectedListener;
    
    /**
     * 0 means nothing has been selected; after construction it always holds one of the keys 1 to
     * 3.
     */
    private int zSelected;
    //钱包余额
    private TextView cWalletMoney;
    //充值按钮
    private TextView cRecharge;

    private LinearLayout cOptionsLinear;

    //钱包金额
    private int cMoney;

    public PaywaySelectView(Context context) {
        super(context);

        inflateLayout();
    }

    public PaywaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();
    }
    
    public void setWaySelectListener(PayWaySelectedListener l) {
        mPayWaySelectedListener = l;
    }

    // 初始化布局
    private void inflateLayout() {

        ((LayoutInflater) getContext()
                // 服务
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                // 填充
                .inflate(R.layout.pay_way_list, this, true);

        // 1: 钱包, 2: 支付宝, 3: 微信
        cRadioBtnLayouts = new SparseIntArray();
        cRadioBtnLayouts.append(1, R.id.pay_way_wallet_layout);
        cRadioBtnLayouts.append(2, R.id.pay_way_alipay_layout);
        cRadioBtnLayouts.append(3, R.id.pay_way_weixin_layout);

        OnClickListener radioBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverse lookup from the clicked layout's id to its pay-way key; indexOfValue
                // returns -1 for an unregistered id, so only the three registered layouts may
                // share this listener.
                int payWay = cRadioBtnLayouts.keyAt(cRadioBtnLayouts.indexOfValue(view.getId()));
                // The radio is updated before the listener runs, so getSelectedWay already returns
                // the new way inside onSelectedWay.
                setSelectedWay(payWay);
                if (mPayWaySelectedListener != null) {
                    mPayWaySelectedListener.onSelectedWay(payWay);
                }
            }
        };

        cRecharge = (TextView) findViewById(R.id.pay_affirm_recharge);
        cRecharge.setVisibility(View.GONE);
        
        cWalletMoney = (TextView) findViewById(R.id.pay_affirm_wallet_money);
        cWalletMoney.setVisibility(View.GONE);

        cOptionsLinear = (LinearLayout) findViewById(R.id.liner_pay_options);

        for (int i = 0; i < cRadioBtnLayouts.size(); i++) {
            View layout = findViewById(cRadioBtnLayouts.valueAt(i));
            // 设置点击监听器
            layout.setOnClickListener(radioBtnClickListener);
        }

        // zSelected is still 0 here, so nothing gets cleared, way 1 becomes the default and no
        // listener is called.
        setSelectedWay(1);
    }

    public void setSelectedWay(int payWay) {
        // Selecting the current way does nothing, and this method never calls the listener; only
        // clicks do.
        if (zSelected != payWay) {
            if (zSelected != 0) {
                // 单选
                removeSelectBtn(zSelected);
            }

            getPayWayRadio(payWay).setSelected(true);

            zSelected = payWay;
        }
    }

    // 设置内部元素缩进
    public void setPaddingItem(int padding) {
        int chiCount = cOptionsLinear.getChildCount();
        for (int i = 0; i < chiCount; i++) {
            View parent = cOptionsLinear.getChildAt(i); // 获取线性布局中的元素
            // 设置内部元素缩进
            parent.setPadding(padding, parent.getPaddingTop(), padding, parent.getPaddingBottom());
        }
    }

    // 获取支付方式对应布局
    private View getPayWayLayout(int payWay) {
        // get returns 0 for a key other than 1 to 3, findViewById then returns null, and the
        // callers dereference the result, so only registered keys may be passed.
        return findViewById(cRadioBtnLayouts.get(payWay));
    }

    // 获取支付方式单选按钮
    private View getPayWayRadio(int payWay) {
        return getPayWayLayout(payWay).findViewById(R.id.pay_way_radio);
    }

    // 清除单选按钮选择标记
    private void removeSelectBtn(int payWay) {
        getPayWayRadio(payWay).setSelected(false);
    }

    // 获得当前选择支付方式
    public int getSelectedWay() {
        return zSelected;
    }

    public void setWalletMoney(int money) {
        this.cMoney = money;
        cWalletMoney.setVisibility(View.VISIBLE);
        // Example: 1250 reaches the money_sign_format string as 12.5f, after the fixed label
        // prefix.
        cWalletMoney.setText("\u53ef\u7528\u4f59\u989d"
                + getResources().getString(R.string.money_sign_format, money / 100.00F));
    }

    public int getWalletMoney() {
        return cMoney;
    }
    
    //设置充值按钮监听器
    public void setOnRechargeClickListener(View.OnClickListener onRechargeClickListener) {
        cRecharge.setVisibility(View.VISIBLE);
        cRecharge.setOnClickListener(onRechargeClickListener);
    }

    //移除充值监听器
    public void removeOnRechargeClickListener() {
        cRecharge.setVisibility(View.GONE);
        cRecharge.setOnClickListener(null);
    }

    // 选择其他可用方式
    private void selectOtherAble(int payWay) {
        // Acts only when the way being removed is the selected one. It picks the first other way
        // in ascending key order whose layout is still enabled, and if none is enabled the
        // selection stays on payWay.
        if (zSelected == payWay) {
            for (int i = 0; i < cRadioBtnLayouts.size(); i++) {
                int selectPayWay = cRadioBtnLayouts.keyAt(i);
                if (selectPayWay != payWay) {
                    View layout = getPayWayLayout(selectPayWay);
                    if (layout.isEnabled()) {
                        setSelectedWay(selectPayWay);
                        break;
                    }
                }
            }
        }
    }
    
    // 隐藏支付方式
    public void setHiddenWay(int payWay) {
        // Runs before this layout is disabled; the disabled state then lets later selectOtherAble
        // calls skip this way.
        selectOtherAble(payWay);

        View way = getPayWayLayout(payWay);
        way.setEnabled(false);
        way.setVisibility(View.GONE);
        if (payWay == 1) {
            // For the wallet way the surrounding wallet container is hidden too, not only the
            // option layout.
            View parent = findViewById(R.id.pay_way_wallet_parent_layout);
            parent.setVisibility(View.GONE);
        }
    }

    // 设置可用状态
    public void setEnabled(int payWay, boolean enabled) {
        // Unlike View.setEnabled(boolean), this changes only one option's layout.
        View way = getPayWayLayout(payWay);
        // Nothing happens if the state already matches; disabling moves the selection away first,
        // and re-enabling leaves the current selection as it is.
        if (way.isEnabled() != enabled) {
            if (!enabled) {
                selectOtherAble(payWay);

            }
            way.setEnabled(enabled);
        }
    }

    public interface PayWaySelectedListener {
        
        /**
         * Receives the clicked key, 1 to 3, only after a user click and not after setSelectedWay
         * or an automatic reselection.
         */
        public void onSelectedWay(int payWay);
    }

}
