/*
 * Shows a dialog telling the user that a pay password or a withdrawal account is not set yet; its
 * positive button opens the matching setup screen. The Activity given to the constructor both
 * builds the dialog and launches that screen, plainly when reqCode is 0 and for a result
 * otherwise. Wallet data for the withdrawal screen comes from a constructor or setWalletInfo.
 * cCurrentEntry and cDialog record the last prompt shown, and showPerhaps uses them to avoid
 * showing the same prompt twice.
 */
package com.ralrenex.lorvinex.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.security.withdraw.AccountWithdrawActivity;

public class UnsetTipDialog {

    private Activity context;
    private WalletInfo.WalletMoneyD cWalletMoneyD;


    private LorvinexTextDialog cDialog;

    /**
     * Keeps the last entry shown even after its dialog is closed; null before any show.
     */
    private SetEntry cCurrentEntry;

    public UnsetTipDialog(Activity context) {
        this.context = context;
    }

    public UnsetTipDialog(Activity context, WalletInfo.WalletMoneyD walletInfo) {
        this.context = context;
        this.cWalletMoneyD = walletInfo;
    }

    public void setWalletInfo(WalletInfo.WalletMoneyD walletInfo) {
        this.cWalletMoneyD = walletInfo;
    }


    public SetEntry getCurrentEntry() {
        return cCurrentEntry;
    }

    /**
     * 获取当前显示的入口，如果当前没有显示Dialog ，返回null
     * @return
     */
    public SetEntry getShowingEntry() {
        // Unlike getCurrentEntry, returns null once the dialog has been dismissed or cancelled.
        return isShowing() ? getCurrentEntry() : null;
    }

    public void showPerhaps(SetEntry entry) {
        showPerhaps(entry, 0);
    }

    public void showPerhaps(SetEntry entry, final int reqCode) {
        // If the same entry is already on screen nothing happens; a different entry, or no visible
        // dialog, leads to show.
        if (isShowing()) {
            if (cCurrentEntry != entry) {
                show(entry,reqCode);
            }
        } else {
            show(entry,reqCode);
        }
    }


    public void show(SetEntry entry) {
        show(entry, 0);
    }

    public void show(SetEntry entry, final int reqCode) {
        // Each call builds a new dialog and replaces cDialog, so dismiss and isShowing act only on
        // the latest one.
        String message = null;
        DialogInterface.OnClickListener setclick = null;

        switch (entry) {

            case wit_acc:
                cCurrentEntry = SetEntry.wit_acc;
                message = "提现账户！";
                setclick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(context, AccountWithdrawActivity.class);
                        // The field is read when the button is clicked, so a setWalletInfo call
                        // after show still changes what the withdrawal screen receives.
                        intent.putExtra(AccountWithdrawActivity.EXTRA_WALLET_INFO, cWalletMoneyD);
                        if (reqCode == 0) {
                            context.startActivity(intent);
                        } else {
                            context.startActivityForResult(intent, reqCode);
                        }
                    }
                };
                break;
            case pay_pwd:
                cCurrentEntry = SetEntry.pay_pwd;
                message = "支付密码！";
                setclick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =new Intent(context, AccPaypwdActivity.class);
                        // This screen is opened with action_set_pwd here, while
                        // toAccPaypwdActivity opens it with action_mod_pwd.
                        intent.setAction("action_set_pwd");
                        if (reqCode == 0) {
                            context.startActivity(intent);
                        } else {
                            context.startActivityForResult(intent, reqCode);
                        }
                    }
                };
                break;

        }
        cDialog = new LorvinexTextDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有设置" + message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; getCurrentEntry still returns this entry
                        // afterwards.
                        dialog.cancel();
                    }
                }).setPositiveButton("去设置",setclick)
                .create();
        cDialog.show();
    }

    public void dismiss() {
        if (cDialog != null)
            cDialog.dismiss();
    }

    public boolean isShowing() {
        // False before the first show, since no dialog exists yet.
        return cDialog == null ? false : cDialog.isShowing();
    }

    /**
     * Opens the pay password screen directly, without a dialog and without a request code.
     */
    public void toAccPaypwdActivity() {
        Intent intent = new Intent(context, AccPaypwdActivity.class);
        intent.setAction("action_mod_pwd");
        context.startActivity(intent);
    }

}
