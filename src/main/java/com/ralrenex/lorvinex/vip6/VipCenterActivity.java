/*
 * Shows the member centre: it asks the server whether the user is a VIP and fills the single
 * fragment container with the info screen (status 1) or the pay screen. The info screen's renew
 * button reaches this activity as its click listener and pushes a pay screen onto the back stack,
 * which goBack pops before leaving. Pay callbacks show a progress dialog, mark the local user as
 * VIP when payment ends and open a success dialog. If the activity is not in front at that moment,
 * the dialog waits until onResume, and it finishes by requesting the status again.
 */
package com.ralrenex.lorvinex.vip6;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * VIP中心首页, 显示VIP状态。
 * 用户不是VIP时, 将显示支付项目的界面
 * 用户是VIP时, 将显示开通时间等信息界面
 */
public class VipCenterActivity extends LorvinexBaseActivity implements OnHttpResponseListener, View.OnClickListener, PayListener{
    private final String TAG = "Carter";
    private final String BACK_STACK_NAME = "back_stack_name";
    private VipHttpManage cHttp;
    /**
     * isFront is true only between onResume and onPause; isVip keeps the last server status and
     * also picks the success message.
     */
    private boolean isFront, isVip;
    /**
     * Set when payment ends while the activity is hidden, and consumed once in onResume.
     */
    private boolean isPaySuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initialize() {
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.vip_center);
        cHttp = VipHttpManage.getInstance();
    }

    @Override
    protected void initView() {
        // The reply comes back through onSucces or onError, and each successful reply replaces
        // whatever fragment is shown.
        cHttp.requestIsVip(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        if(isPaySuccess){
            // The flag is cleared before the call so that the success dialog shows once per
            // payment.
            isPaySuccess = false;
            paySuccess();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    /**
     * 显示Fragment
     * @param fragmentClass 类型
     * @param args 参数
     */
    private void showFragment(Class<? extends Fragment> fragmentClass, Bundle args){
        // Uses reflection, so the fragment class needs a public no-argument constructor; if
        // creation fails, the trace is printed and the screen is left unchanged. The fragment is
        // not added to the back stack, and commitAllowingStateLoss avoids the exception that
        // commit throws when a reply lands after the state is saved.
        try {
            FragmentManager fraMan = getSupportFragmentManager();
            Fragment fra = fraMan.findFragmentById(R.id.fragment_container);
            Fragment fragment = fragmentClass.newInstance();
            if(args != null){
                fragment.setArguments(args);
            }
            FragmentTransaction trans = fraMan.beginTransaction();
            if(fra == null){
                trans.add(R.id.fragment_container, fragment);
            }else {
                trans.replace(R.id.fragment_container, fragment);
            }
            trans.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        IsVip result = (IsVip) response;
        // Only s == 1 counts as VIP; any other value leads to the pay screen.
        isVip = result.getS() == 1;
        if(isVip){
            Bundle args = new Bundle();
            IsVip.D vipD = result.getD();
            // Without d the bundle stays empty, and VipInfoFragment then reads 0 for both times,
            // which formats as the date of timestamp 0.
            if(vipD != null){
                args.putInt(VipInfoFragment.EXTRA_START_TIME, vipD.getStart_time());
                args.putInt(VipInfoFragment.EXTRA_END_TIME, vipD.getEnd_time());
                // 同步到本地用户信息
                LorvinexConfig.getUserInfo().setEnd_time(vipD.getEnd_time());
                LorvinexConfig.getUserInfo().setStart_time(vipD.getStart_time());
            }
            showFragment(VipInfoFragment.class, args);
        }else {
            Bundle args = new Bundle();
            // Always false on this branch.
            args.putBoolean("extra_is_vip", isVip);
            showFragment(PayForVipFragment.class, args);
        }
    }

    @Override
    public void onError(String error) {
        showMsg(error);
    }

    @Override
    public void onNetDisconnect() {

    }

    @Override
    public void onClick(View v) {
        // btn_pay_again belongs to VipInfoFragment, which received this activity as its listener
        // in onAttach.
        switch (v.getId()){
            case R.id.btn_pay_again:
                showPayForVipFragment();
                break;
        }
    }

    @Override
    public void goBack(View v) {
        FragmentManager fraMan = getSupportFragmentManager();
        // A pushed renew screen is popped first, and the activity closes only when the back stack
        // is empty.
        if(fraMan.getBackStackEntryCount() == 0){
            super.goBack(v);
        }else {
            fraMan.popBackStack();
        }
    }

    /**
     * 显示去支付的界面
     */
    private void showPayForVipFragment(){
        FragmentManager fraMan = getSupportFragmentManager();
        Fragment fra = fraMan.findFragmentById(R.id.fragment_container);
        // Guards against stacking a second pay screen on repeated taps.
        if(!(fra instanceof PayForVipFragment)){
            Fragment fragment = new PayForVipFragment();
            Bundle args = new Bundle();
            // Carries the current status, which is true when the screen was opened from the info
            // screen.
            args.putBoolean("extra_is_vip", isVip);
            fragment.setArguments(args);
            FragmentTransaction trans = fraMan.beginTransaction();
            trans.replace(R.id.fragment_container, fragment);
            trans.addToBackStack(BACK_STACK_NAME);
            trans.commit();
        }
    }

    @Override
    public void onPayStart() {
        // The progressDialog comes from the base class and stays up until onPayStop.
        progressDialog.show();
    }

    @Override
    public void onPayStop(int code, String msg) {
        progressDialog.dismiss();
    }

    @Override
    public void onPayFinish() {
        // Marks the local user as VIP at once, before the server check that paySuccess starts.
        LorvinexConfig.getUserInfo().setIsvip(1);
        if(isFront){
            paySuccess();
        }else {
            isPaySuccess = true;
        }
    }

    private void paySuccess(){
        // Pops the renew entry and everything above it, and does nothing when no renew screen was
        // pushed.
        getSupportFragmentManager().popBackStackImmediate(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        String message;
        // isVip still holds the status from before payment, so true means a renewal and false
        // means a first unlock.
        if(isVip){
            message = "您已续费成功，快与心仪的TA马上约吧！";
        }else {
            message = "您已成功解锁会员服务，快与心仪的TA马上约吧！";
        }
        LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveBtnColor(0xFFF16EA2)
                .setPositiveButton("立即约", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();
        // The fresh reply goes through onSucces again and shows the info screen with the new
        // dates.
        cHttp.requestIsVip(this);
    }
}
