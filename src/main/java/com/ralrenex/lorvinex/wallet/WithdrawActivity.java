/*
 * Screen where the user enters an amount and asks to withdraw it from their wallet. Wallet data
 * comes in as an intent extra and, when the required flag is set, is also fetched again from the
 * server. applyWallet checks whether a withdrawal card is set: if not, it shows the tip dialog; if
 * so, it sets cTiAble. The entered text is converted to cents and sent through zWalletHttp, and
 * the activity's own listener methods handle that reply. A result from the card-setup screen
 * writes the card name and number back into cMoneyD.
 */
package com.ralrenex.lorvinex.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.BonusConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.widget.TextEmptyWatcher;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.security.SetEntry;
import com.ralrenex.lorvinex.security.UnsetTipDialog;
import com.ralrenex.lorvinex.security.withdraw.AccountWithdrawActivity;

public class WithdrawActivity extends LorvinexBaseActivity implements
        View.OnClickListener, TextWatcher, OnHttpResponseListener {

    public static final String EXTRA_WALLET_INFO = "extra_wallet_info";
    public static final String EXTRA_REQUIRED = "extra_required";

    /**
     * Request code given to the tip dialog's showPerhaps for card setup, and matched again in
     * onActivityResult.
     */
    private final int REQ_ACT_SET_WITH = 8;
    private TextView zBalance, zButton, cLTip;
    private View zClearAmount, moneyLayout;
    private EditText zOutAmount;
    private WalletHttpManage zWalletHttp;
    /**
     * The limit is in cents and is divided by 100 for the tip, so 5000 shows as 50; 0 selects the
     * other tip text.
     */
    private int cWithdrawLimit;
    private boolean isInvite;

    /**
     * Null until the extra or a refresh supplies it; reqWithDraw treats null as a signal to fetch
     * the wallet first.
     */
    private WalletInfo.WalletMoneyD cMoneyD;
    /**
     * cTiAble becomes true only when applyWallet sees a set card while cRequired is on, and
     * reqWithDraw will not send without it.
     */
    private boolean cRequired, cTiAble;

    private UnsetTipDialog cTipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initialize() {
        // Invite mode also sends withdrawal type 1 instead of 0 and hides the balance in initView.
        isInvite = getIntent().getBooleanExtra("isInvite", false);
        cMoneyD = (WalletInfo.WalletMoneyD) getIntent().getSerializableExtra(
                EXTRA_WALLET_INFO);
        cRequired = getIntent().getBooleanExtra(EXTRA_REQUIRED, false);

        zBalance = (TextView) findViewById(R.id.withdraw_balance);
        zButton = (TextView) findViewById(R.id.withdraw_button);
        cLTip = (TextView) findViewById(R.id.label_customer_no_withdraw);
        zOutAmount = (EditText) findViewById(R.id.withdraw_out_amount);
        moneyLayout = findViewById(R.id.moneyLayout);

        zWalletHttp = new WalletHttpManage(application);

        cWithdrawLimit = LorvinexConfig.getDynamicConfig().getWithdraw_limit();
        if (cWithdrawLimit == 0)
            cLTip.setText(R.string.tip_customer_no_withdraw2);
        else
            cLTip.setText(getString(R.string.tip_customer_no_withdraw,
                    cWithdrawLimit / 100));

        // The watcher's callback drives the withdraw button's enabled state from the amount
        // field's content.
        TextEmptyWatcher watcher = new TextEmptyWatcher(new TextEmptyWatcher.OnEnabledListener() {

            @Override
            public void onEnabled(boolean enabled) {
                zButton.setEnabled(enabled);
            }
        });
        watcher.addEditText(zOutAmount);

        zClearAmount = findViewById(R.id.withdraw_out_amount_clear);
        zClearAmount.setOnClickListener(this);
        zClearAmount.setVisibility(View.INVISIBLE);
        /**
         * 添加清除文字监听
         */
        TextWatcher clearWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Acts only when the amount field has focus; count is the number of characters
                // just inserted, so any deletion hides the clear button, even one that leaves
                // text.
                View view = getWindow().getCurrentFocus();
                if (view != null && view instanceof EditText) {
                    EditText et = (EditText) view;
                    switch (et.getId()) {
                        case R.id.withdraw_out_amount:
                            if (count > 0) {
                                zClearAmount.setVisibility(View.VISIBLE);
                            } else
                                zClearAmount.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        zOutAmount.addTextChangedListener(clearWatcher);
        // After every edit the field is passed to BonusConfig.initMoney.
        zOutAmount.addTextChangedListener(this);

        cTipDialog = new UnsetTipDialog(this);
    }

    @Override
    protected void initView() {
        zButton.setOnClickListener(this);
        // Stays disabled until the empty watcher reports text.
        zButton.setEnabled(false);
        int balance = 0;
        if (cMoneyD != null)
            balance = cMoneyD.getMoney();
        setBalanceText(balance);
        if (isInvite) {
            zBalance.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            // Invite mode prefills a fixed amount of 10 and hides the balance, amount layout and
            // limit tip.
            zOutAmount.setText("10");
            cLTip.setVisibility(View.INVISIBLE);
        }
        // With the required flag, the wallet is fetched again even if an extra was given.
        if (cRequired)
            reqMyWallet();
    }

    private void setBalanceText(int money) {
        // Money is in cents, so 1234 is shown as 12.34.
        zBalance.setText(getString(R.string.current_balance, money * 1f / 100));
    }

    /**
     * 拉取最新钱包金额
     */
    private void reqMyWallet() {
        // The showing progress dialog also marks a fetch in flight, and reqWithDraw skips a second
        // fetch while it is visible.
        progressDialog.show();
        WalletHttpManage
                .getInstance()
                .myWallet(cWalletInfoHttpListener);
    }

    private OnHttpResponseListener cWalletInfoHttpListener = new OnHttpResponseListener() {

        @Override
        public void onSucces(Object response, boolean isCache) {
            progressDialog.dismiss();
            WalletInfo entity = (WalletInfo) response;
            // A null payload is ignored by applyWallet, which leaves the earlier snapshot in
            // place.
            applyWallet(entity.getD());
        }

        @Override
        public void onError(String error) {
            progressDialog.dismiss();
        }

        @Override
        public void onNetDisconnect() {
            progressDialog.dismiss();
        }
    };

    /**
     * 应用钱包信息
     */
    private void applyWallet(WalletInfo.WalletMoneyD m) {
        if (m == null)
            return;
        cMoneyD = m;
        // Reset before the check so that a stale true cannot survive a wallet without a card.
        cTiAble = false;
        setBalanceText(m.getMoney());
        if (cRequired) {
            // If the card tip is already open and the card is now set, close it.
            SetEntry cld = cTipDialog.getShowingEntry();
            if (cld != null) {
                switch (cld) {
                    case wit_acc:
                        if (m.isSetCard()) {
                            cTipDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
            }

            // With no card set, showPerhaps gets the request code, so any card setup it starts
            // reports back through onActivityResult.
            cTipDialog.setWalletInfo(m);
            if (m.isSetCard())
                cTiAble = true;
            else
                cTipDialog.showPerhaps(SetEntry.wit_acc, REQ_ACT_SET_WITH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_out_amount_clear:
                zOutAmount.requestFocus();
                // Focus is requested first so the clear watcher's focus check applies to this
                // field and hides the clear button.
                zOutAmount.getText().clear();
                break;
            case R.id.withdraw_button:
                reqWithDraw();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        BonusConfig.initMoney(zOutAmount);
    }

    private void reqWithDraw() {
        if (cRequired) {
            // With no wallet yet, start a fetch unless one is already running, then stop; the user
            // has to tap again after it arrives.
            if (cMoneyD == null) {//钱包信息未获取
                if (progressDialog.isShowing())
                    return;
                reqMyWallet();
                return;
            } else {
                // Re-checks the current snapshot, showing the card tip again if no card is set.
                applyWallet(cMoneyD);
                if (!cTiAble)
                    return;
            }
        }
        String money = zOutAmount.getText().toString().trim();
        int intMoney = 0;
        // f keeps the -1 sentinel only for the input "."; any other text that fails to parse
        // returns silently with no message.
        float f = -1;
        try {
            if (!money.equals(".")) {
                // Yuan to cents, rounded: "12.345" gives 1234.5, which rounds to 1235; "0.001"
                // gives 0, which the next check rejects.
                f = (Float.valueOf(money) * 100);
                intMoney = Math.round(f);
            }
        } catch (Exception e) {
            return;
        }
        if (f == -1) {
            showMsg("输入的金额不正确");
        } else if (intMoney <= 0) {
            showMsg("请输入一个大于0的金额");
        } else {
            progressDialog.DialogCreate();
            // Disabled to stop repeat submits; each failure callback turns it back on.
            zButton.setEnabled(false);
            zWalletHttp.withDraw(intMoney, null, isInvite ? 1 : 0, this);
        }
    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        progressDialog.cancel();
        BaseEntity entity = (BaseEntity) response;
        // Status 1 means success, so RESULT_OK goes back to the caller and the screen closes;
        // otherwise the server's error text is shown and the button is re-enabled.
        if (entity.getS() == 1) {
            setResult(RESULT_OK);
            showMsg(getString(R.string.wid_success));
            finish();
        } else {
            zButton.setEnabled(true);
            showErrorDialog(entity.getErr_str());
        }
    }

    @Override
    public void onError(String error) {
        showMsg(getString(R.string.system_error));
        zButton.setEnabled(true);
        progressDialog.cancel();
    }

    @Override
    public void onNetDisconnect() {
        showMsg(getString(R.string.response_disconnect));
        zButton.setEnabled(true);
        progressDialog.cancel();
    }

    private void showErrorDialog(String message) {
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setMessage(message);
        LorvinexTextDialog dialog = builder.create();
        dialog.show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the chosen card's name and number into the existing snapshot so that later
        // applyWallet checks use them.
        if (requestCode == REQ_ACT_SET_WITH && resultCode == RESULT_OK && cMoneyD != null) {
            String name = data.getStringExtra(AccountWithdrawActivity.OUT_CARD_NAME);
            String num = data.getStringExtra(AccountWithdrawActivity.OUT_CARD_NUMBER);
            cMoneyD.setAccount_name(name);
            cMoneyD.setBank_card(num);
        }
    }
}
