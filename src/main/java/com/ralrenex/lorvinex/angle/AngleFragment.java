/*
 * Shows the signed-in user's service dashboard: income, order count, comment count, star rating
 * and service status, all filled from one AngelHttpManage request. The request runs once from
 * initView and again whenever an AngleStatusMessage arrives on the EventBus; registration in
 * initialize is paired with unregistration in onDestroy. A successful response is kept in
 * angelDataInfo, and initData copies it into the views. Avatar and nickname come from cached user
 * info in onResume rather than from the response. Taps on the layouts open the wallet, order,
 * comment, service-setting and invite screens, and the share button builds an invitation share
 * menu.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngelData;
import com.ralrenex.entity.event.AngleStatusMessage;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.invite.AngleInviteActivity;
import com.ralrenex.lorvinex.invite.ShareMenu;
import com.ralrenex.lorvinex.order.OrderListActivity;
import com.ralrenex.lorvinex.otherData.AngleCommentActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.wallet.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 天使Fragment
 */
public class AngleFragment extends BaseAngleFragment {

    TextView angleName;
    ImageView angleHead;
    TextView serviceText, angelStatusBtn, serviceInviteText;
    TextView angelInCome, orderNum, commentNum;
    RatingBar pointRatingBar;
    /**
     * Holds the payload of the last successful response and stays null until one arrives; initData
     * reads it with no null check, so initData is only called after this has been assigned.
     */
    AngelData.AngelDataInfo angelDataInfo;
    ShareMenu cMenu;
    @Override
    protected void initialize() {
        super.initialize();
        // Must be balanced by the unregister in onDestroy; otherwise the bus keeps delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_angle;
    }

    @Override
    protected void initView() {
        // All six clickable views share mOnClick, which tells them apart by view id.
        id(R.id.angelIncomeLayout).setOnClickListener(mOnClick);
        id(R.id.angelOrderLayout).setOnClickListener(mOnClick);
        id(R.id.angelCommentLayout).setOnClickListener(mOnClick);
        id(R.id.angleServiceLayout).setOnClickListener(mOnClick);
        id(R.id.angleInviteLayout).setOnClickListener(mOnClick);
        id(R.id.shareBtn).setOnClickListener(mOnClick);
        serviceText = (TextView) id(R.id.serviceText);
        angleHead = (ImageView) id(R.id.angleHead);
        angleName = (TextView) id(R.id.angleName);
        angelInCome = (TextView) id(R.id.angelInCome);
        orderNum = (TextView) id(R.id.orderNum);
        commentNum = (TextView) id(R.id.commentNum);
        pointRatingBar = (RatingBar) id(R.id.pointRatingBar);
        serviceInviteText = (TextView) id(R.id.serviceInviteText);
        angelStatusBtn = (TextView) id(R.id.angelStatusBtn);

        angleHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, OtherDataActivity.class);
                // Opens the profile screen for the current user's own id, not for another user.
                intent.putExtra("userId",LorvinexConfig.getUserId());
                startActivity(intent);
            }
        });
        
        serviceInviteText.setText(LorvinexConfig.getDynamicConfig().getInvite_slogan());
        // This is the first load; later reloads come only from onEvent.
        requestAngleInfo();
    }

    @Subscribe
    public void onEvent(AngleStatusMessage angleStatusMessage) {
        // The message content is not read; any posted status message causes a full refetch and
        // redraw.
        requestAngleInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Avatar and nickname come from cached user info and are redrawn on every resume; an
        // exception from missing user info or a base activity that is not a LorvinexBaseActivity
        // is caught and only logged.
        try {
            baseActivity.imageLoader.displayImage(LorvinexConfig.getUserInfo().getAvatar(), angleHead, baseActivity.options);
            angleName.setText(LorvinexConfig.getUserInfo().getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shareBtn://邀请活动
                    inviteCampaign();
                    break;
                case R.id.angelCommentLayout:
                    Intent commentIntent = new Intent(baseActivity, AngleCommentActivity.class);
                    commentIntent.putExtra("uid", LorvinexConfig.getUserId());
                    baseActivity.startActivity(commentIntent);
                    break;
                case R.id.angelIncomeLayout://收入
                    baseActivity.goTargetActivity(WalletActivity.class);
                    break;
                case R.id.angelOrderLayout:
                    Intent toChatList = new Intent(baseActivity, OrderListActivity.class);
                    toChatList.putExtra("G2NCWNL2", 1);
                    baseActivity.startActivity(toChatList);
                    break;
                case R.id.angleServiceLayout:
                    // Starts the service-setting screen with request code 1 through the host
                    // activity's helper; the onActivityResult override below only forwards to
                    // super.
                    baseActivity.startActivityForResult(ServiceSettingActivity.class,1);
                    break;
                case R.id.angleInviteLayout:
                    baseActivity.goTargetActivity(AngleInviteActivity.class);
                    break;
            }
        }
    };

    public void initData() {
        // Passes the raw income together with a divisor of 100 to PriceUtil for formatting.
        angelInCome.setText(PriceUtil.getCutMoney(angelDataInfo.getIncome(), 100));
        // The count is concatenated into a String because TextView.setText(int) would treat a bare
        // int as a string resource id.
        orderNum.setText("" + angelDataInfo.getOrder_num());
        commentNum.setText("" + angelDataInfo.getComm_num());
        // The server sends the average on a scale ten times the star count, so for example 45
        // becomes a rating of 4.5.
        pointRatingBar.setRating(angelDataInfo.getAverage_point() / 10.0f);
        initAngelStatus(angelDataInfo.getServer_status());

    }

    /***
     * 初始化天使状态
     */
    public void initAngelStatus(int status) {
        // Stores the raw status code on the button as its tag.
        angelStatusBtn.setTag(status);
        if (status == -1) {
            angelStatusBtn.setText("账户冻结");
            angelStatusBtn.setBackgroundResource(R.drawable.angel_status_gray);
        } else if (status == 0) {
            angelStatusBtn.setText("服务未上架");
            angelStatusBtn.setBackgroundResource(R.drawable.angle_serivce_no);
        } else {
            angelStatusBtn.setText("正常接单");
            angelStatusBtn.setBackgroundResource(R.drawable.xy_round_btn_selector);
        }
    }

    /***
     * 请求天使信息
     */
    public void requestAngleInfo() {
        // The progress dialog is shown before the request, and each of the three callbacks
        // dismisses it.
        baseActivity.progressDialog.DialogCreate().show();
        AngelHttpManage.getInstance().requestAngelData(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                baseActivity.progressDialog.dismiss();
                AngelData angelData = (AngelData) response;
                if (angelData.getS() != 1) {
                    // An error from a cached response is not shown to the user; only a live
                    // failure produces a message.
                    if (!isCache) {
                        baseActivity.showMsg(angelData.getErr_str());
                    }
                } else {
                    // A cached success is rendered exactly like a live one.
                    angelDataInfo = angelData.getD();
                    initData();
                }
            }

            @Override
            public void onError(String error) {
                baseActivity.progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                baseActivity.progressDialog.dismiss();
            }
        });
    }
    /***
     * 邀请朋友
     */
    private void inviteCampaign() {
        // A new menu is built on every tap, so it always uses the current user info.
        cMenu = new ShareMenu(baseActivity);
        cMenu.setAvatar(LorvinexConfig.getUserInfo().getAvatar());
        cMenu.setContent(LorvinexConfig.getUserInfo().getSign());
        cMenu.setTitle(LorvinexConfig.getUserInfo().getNickname() + "邀请你来相约，让你开启全新个人创业之旅！");
        // The share link carries the current user's id as the uid query parameter.
        cMenu.setUrl("http://html.share.example/index.php?c=server&a=index&uid=" + LorvinexConfig.getUserInfo().getId());
        
        // create must run before show.
        cMenu.create();
        cMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
