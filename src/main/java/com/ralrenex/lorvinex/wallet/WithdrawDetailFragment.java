/*
 * Shows a single withdrawal record taken from the fragment arguments: status text and colour,
 * signed amount, account, name and time. The failure reason row is shown only when the status is
 * -1.
 */
package com.ralrenex.lorvinex.wallet;

import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletDrawList;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WithdrawDetailFragment extends BaseFragment {

    public static final String EXTRA_WITHDRAW_INFO = "extra_withdraw_info";

    private TextView zStatus, zAmount, zAccount, zName, zTime, zFailureReason;
    private View zFailLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_detail;
    }

    @Override
    protected void initialize() {
        zStatus = (TextView) findViewById(R.id.withdraw_status);
        zAmount = (TextView) findViewById(R.id.withdraw_amount);
        zAccount = (TextView) findViewById(R.id.withdraw_account);
        zName = (TextView) findViewById(R.id.withdraw_name);
        zTime = (TextView) findViewById(R.id.withdraw_time);
        zFailureReason = (TextView) findViewById(R.id.withdraw_failure_reason);
        zFailLayout = findViewById(R.id.failure_reason_layout);
    }

    @Override
    protected void initView() {
        // Expects the record under EXTRA_WITHDRAW_INFO; initView reads it without a null check.
        WalletDrawList.WalletDrawListInfo winfo = (WalletDrawList.WalletDrawListInfo) getArguments().getSerializable(EXTRA_WITHDRAW_INFO);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The stored time is in seconds, and multiplying by 1000L gives Date milliseconds in long
        // arithmetic.
        String time = dateFormat.format(new Date(winfo.getTime() * 1000L));
        // Cents to yuan times the direction sign: 2550 with direction -1 gives "-25.50"; %+ also
        // puts "+" on positive amounts.
        String amount = String.format(Locale.CHINA, "%+.2f", winfo.getMoney() * 1f / 100 * winfo.getDirection());
        zStatus.setText(winfo.getDes());
        zStatus.setTextColor(getResources().getColor(winfo.getDesColor()));
        zAmount.setText(amount);
        zAccount.setText(winfo.getBank_card());
        zName.setText(winfo.getAccount_name());
        zTime.setText(time);
        // Status -1 shows the note as the failure reason; for any other status the row is emptied
        // and hidden.
        if (winfo.getStatus() == -1) {
            zFailureReason.setText(winfo.getNote());
            zFailLayout.setVisibility(View.VISIBLE);
        } else {
            zFailureReason.setText("");
            zFailLayout.setVisibility(View.GONE);
        }
    }
}
