/*
 * Helpers that turn QQ.QQInfo items and their comments into styled text and run the praise,
 * red-pack purchase and reward flows against the server. The text helpers build SpannableStrings
 * whose colored or clickable ranges come from name lengths, so the way the text is put together
 * and the span offsets must change together. The payment flows chain asynchronous steps: a chooser
 * or reward window, a fresh wallet query, optional balance and password dialogs, then a
 * QQHttpManage request whose response either completes at once or hands off to Alipay or
 * WeixinPay. Successful responses update the passed QQInfo in place before the caller's listener
 * hears the new state. A static countdown drives a RoundProgressBar and keeps the active path and
 * remaining duration in shared static fields.
 */
package com.ralrenex.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.PriaseInfo;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.QQComment;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.wallet.WalletInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.WalletHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.myview.LorviNexPayDialog;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.Alipay;
import com.ralrenex.until.pay.OrderPrepareId;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.RedPackWindow;
import com.ralrenex.lorvinex.qq.RewardWindow;
import com.ralrenex.lorvinex.security.AccPaypwdActivity;
import com.ralrenex.lorvinex.wallet.RechargeActivity;
import com.ralrenex.lorvinex.wxapi.PaysuccInfo;
import com.ralrenex.lorvinex.wxapi.WeixinPay;

public class QQConfig {

    /**
     * Builds "name：msg", or "commenter回复target：msg" when touid is non-zero, and colors only the
     * names. Example: commenter "A" and target "Bo" give "A回复Bo：hi"; toName is "A回复" (length 3),
     * so the first span is 0..1 ("A") and the second is 3..6 ("Bo："). The reply word is left
     * uncolored.
     */
    public static SpannableString formatCommentContent(QQComment.QQCommentInfo comment, Context context) {
        String toName = "";
        int color = context.getResources().getColor(com.ralrenex.lorvinex.R.color.praise_text_color);
        String nickName;
        if (comment.getTouid() != 0) {
            toName = UserHelper.getFriendGemo(comment.getUid(), comment.getNickname()) + "回复";
            nickName = UserHelper.getFriendGemo(comment.getTouid(), comment.getTonickname());
        } else {
            nickName = UserHelper.getFriendGemo(comment.getUid(), comment.getNickname());
        }
        String newString = toName +
               nickName + "：" + comment.getMsg();
        SpannableString mSpannableString = new SpannableString(

                newString);
        if (!TextUtils.isEmpty(toName)) {
            // Subtracting 2 drops the two-character reply word, so only the commenter's display
            // name is colored.
            mSpannableString.setSpan(new ForegroundColorSpan(color), 0, toName.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Starts right after toName and runs one character past the target name, so the
            // full-width colon is colored too. This relies on getFriendGemo giving the same string
            // it gave when the text was built.
            mSpannableString.setSpan(new ForegroundColorSpan(color), toName.length(), toName.length() + 1 + UserHelper.getFriendGemo(comment.getTouid(), comment.getTonickname()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a reply target, the span covers the commenter's name plus the colon that
            // follows it.
            mSpannableString.setSpan(new ForegroundColorSpan(color), 0, UserHelper.getFriendGemo(comment.getUid(), comment.getNickname()).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannableString;
    }


    /**
     * Fills the button with the names of up to maxCount praising users, each one tappable, and
     * adds a "等N人" suffix when the total exceeds maxCount. Example: with maxCount 3, five users
     * and num 5, the result is "A,  B,  C,  等5人". The separator follows every name except the last
     * entry in the whole list.
     */
    public void MSpannble(final Button he_assist_textView, PriaseInfo parseInfo, int maxCount, final LorvinexBaseActivity baseActivity) {
        final SpannableStringBuilder newmstr = new SpannableStringBuilder(); // 待处理后的str

        // Each span calls this no-op listener after it has opened the user's profile.
        View.OnClickListener he_myclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        for (int ii = 0; ii < maxCount && ii < parseInfo.getUsers().size(); ii++) {
            String userName = UserHelper.getFriendGemo(parseInfo.getUsers().get(ii).getId(), parseInfo.getUsers().get(ii).getNickname());

            SpannableString spanString = new SpannableString(userName + (parseInfo.getUsers().size() - 1 > ii ? ",  " : ""));
            // Only the name is clickable. The trailing separator stays outside the span.
            spanString.setSpan(new onclikspan(he_myclick, parseInfo.getUsers().get(ii).getId(),
                    baseActivity), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newmstr.append(spanString);
        }


        // The total comes from getNum(), not from the size of the user list, so the suffix can
        // show more people than are listed.
        if (parseInfo.getNum() > maxCount) {
            SpannableString spanString = new SpannableString("等" + parseInfo.getNum() + "人");
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newmstr.append(spanString);
        }
        he_assist_textView.setText(newmstr);
        // A ClickableSpan gets no taps unless a LinkMovementMethod is set on the view.
        he_assist_textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Toggles praise on the server, then mirrors the toggle locally. When it was not praised, it
     * sets the flag, adds one to the count and puts the current user at the head of the list.
     * Otherwise it lowers the count, removes the current user's entries and clears the flag. A
     * non-1 status only shows the server's error, and the local state stays as it was.
     */
    public static void qqPraise(final QQ.QQInfo qqInfo, final OnQQPraiseListener listener) {
        QQHttpManage.getInstance().qqPraise(qqInfo.getQqid(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                NoticeRespone mnotice = (NoticeRespone) response;
                if (mnotice.getS() != 1) {
                    LorvinexConfig.showMsg(mnotice.getErr_str());
                } else {
                    if (qqInfo.getIs_praised() == 0) {
                        qqInfo.setIs_praised(1);
                        qqInfo.getPraise().setNum(qqInfo.getPraise().getNum() + 1);
                        qqInfo.getPraise().getUsers().add(0, LorvinexConfig.getUserInfo());
                        LorvinexConfig.showhemsg("+1");
                    } else {
                        qqInfo.getPraise().setNum(qqInfo.getPraise().getNum() - 1);
                        for (int ii = 0; ii < qqInfo.getPraise().getUsers().size(); ii++) {
                            if (qqInfo.getPraise().getUsers().get(ii).getId() == LorvinexConfig.getUserInfo().getId()) {
                                qqInfo.getPraise().getUsers().remove(ii);
                            }
                        }
                        qqInfo.setIs_praised(0);
                    }
                    if (null != listener) {
                        // The listener receives the state after the toggle: 1 when now praised, 0
                        // when not.
                        listener.onPraise(qqInfo.getIs_praised());
                    }
                }
            }
        });
    }

    public interface OnQQPraiseListener {
        void onPraise(int is_praised);
    }

    public interface OnQQRewardListener {
        void onReward(int is_reward);
    }

    public interface OnRedPackListener {
        void onRedPay(int payId);
    }

    /**
     * Opens a red-pack window only when the item has picture URLs, pricing it at 100 units per
     * picture (3 pictures give 300, which Alipay shows as 3 after dividing by 100). The chooser
     * maps position 0 to pay type 2 (Alipay), 1 to type 3 (WeixinPay) and 2 to type 1 (wallet).
     * Only the Alipay response is given the amount; the WeixinPay one keeps money 0.
     */
    public void qqRedPack(final LorvinexBaseActivity context, final QQ.QQInfo qqInfo, final OnRedPackListener onRedPackListener) {
        if (qqInfo.getContent() != null && qqInfo.getContent().getUrls() != null) {
            final int money = qqInfo.getContent().getUrls().size() * 100;
            RedPackWindow redPackWindow = new RedPackWindow.Builder(context)
                    .setPicSize(qqInfo.getContent().getUrls().size())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScreenMenu screenMenu = new ScreenMenu(context);
                            screenMenu.setAdapter(new SelectAdapter(context, new String[]{"支付宝", "微信", "相约钱包"}, true));
                            screenMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (position == 0) {
                                        QQHttpManage.getInstance().requestBuyQQ(qqInfo.getQqid(), 2, new OnBuyQQHttpResponse(context, 2, money, onRedPackListener));
                                    } else if (position == 1) {
                                        QQHttpManage.getInstance().requestBuyQQ(qqInfo.getQqid(), 3, new OnBuyQQHttpResponse(context, 3, onRedPackListener));
                                    } else if (position == 2) {
                                        WalletHttpManage.getInstance().myWallet(new OnHttpResponseListener() {
                                            @Override
                                            public void onSucces(Object response, boolean isCache) {
                                                // Cached wallet data is ignored, so the balance
                                                // check always uses a fresh server response.
                                                if (isCache) return;
                                                WalletInfo walletInfo = (WalletInfo) response;
                                                if (walletInfo.getS() != 1) {
                                                    context.showMsg(walletInfo.getErr_str());
                                                } else {
                                                    // When the balance is short, the user is offered a
                                                    // recharge screen and no purchase request is sent.
                                                    if (walletInfo.getD().getMoney() < money) {
                                                        final LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(context).setTitle("提示").setMessage("钱包余额不足，请充值").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                context.goTargetActivity(RechargeActivity.class);
                                                            }
                                                        }).setPositiveBtnColor(context.getResources().getColor(R.color.text_deep_content)).create();
                                                        dialog.show();
                                                    } else {
                                                        QQHttpManage.getInstance().requestBuyQQ(qqInfo.getQqid(), 1, new OnBuyQQHttpResponse(context, 1, onRedPackListener));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {

                                            }

                                            @Override
                                            public void onNetDisconnect() {

                                            }
                                        });
                                    }
                                }
                            });
                            screenMenu.create();
                            screenMenu.show();
                        }
                    })
                    .create();

            redPackWindow.show();
        }

    }

    /**
     * Handles the purchase-request response for one pay type. It is built when the request is
     * sent, and at that point it creates the payment client for its type and resets the shared
     * PaysuccInfo. Only onPayFinish reaches the caller, as onRedPay(1). Start and stop events are
     * dropped.
     */
    private class OnBuyQQHttpResponse implements OnHttpResponseListener {

        private LorvinexBaseActivity cBaseActivity;
        private int cPayType;
        private PayListener cPayListener = new PayListener() {
            @Override
            public void onPayStart() {

            }

            @Override
            public void onPayStop(int errCode, String errMsg) {

            }

            @Override
            public void onPayFinish() {

                if (listener != null) {
                    listener.onRedPay(1);
                }
            }
        };
        private int cMoney;
        private WeixinPay cWeixinPay;
        private Alipay cAlipay;
        OnRedPackListener listener;

        private OnBuyQQHttpResponse(LorvinexBaseActivity baseActivity, int payType, OnRedPackListener listener) {
            init(baseActivity, payType, 0, listener);
        }

        private OnBuyQQHttpResponse(LorvinexBaseActivity baseActivity, int payType, int money, OnRedPackListener listener) {
            init(baseActivity, payType, money, listener);
        }

        private void init(LorvinexBaseActivity baseActivity, int payType, int money, OnRedPackListener listener) {
            cBaseActivity = baseActivity;
            this.cPayType = payType;
            cMoney = money;
            this.listener = listener;
            // Only types 2 and 3 get a client; type 1 (wallet) needs none, and onSucces never
            // touches one for it.
            if (payType == 2) {
                this.cAlipay = new Alipay(baseActivity, cPayListener);
            } else if (cPayType == 3) {
                this.cWeixinPay = new WeixinPay(baseActivity, cPayListener);
            }
            // The shared pay-success record is reset on every new purchase so that data from an
            // earlier payment cannot carry over.
            PaysuccInfo succInfo = PaysuccInfo.getInstance(baseActivity);
            succInfo.clear();
            succInfo.setDetfault();
            succInfo.setToPayInfo(false);
        }

        @Override
        public void onSucces(Object response, boolean isCache) {
            OrderPrepareId result = (OrderPrepareId) response;
            if (result.getS() == 1) {
                OrderPrepareId.D d = result.getD();
                switch (cPayType) {
                    case 1:
                        // For a wallet purchase, a successful server reply counts as the finished
                        // payment, so the listener fires at once.
                        cPayListener.onPayFinish();
                        break;
                    case 2: {
                        if (d != null) {
                            // The amount is given in whole units: cMoney is divided by 100 and
                            // formatted with money_value_format.
                            cAlipay.pay("红包照片", "照片支付", cBaseActivity.getString(R.string.money_value_format, (((float) cMoney) / 100)), result.getD().getPay_order_id());
                        }
                    }
                    break;
                    case 3: {
                        // WeixinPay sends the request only when prepare() reports it is ready. If
                        // it is not, nothing further happens.
                        if (d != null)
                            if (cWeixinPay.prepare()) {
                                cWeixinPay.sendPayRequest(result.getD().getPrepay_id());
                            }
                    }
                    break;
                }
            } else {
                cBaseActivity.showMsg(result.getErr_str());
            }
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onNetDisconnect() {

        }
    }


    /**
     * Refuses a second reward when the current user already appears in the item's reward list.
     * Otherwise it opens a RewardWindow whose entered amount and message go to checkMoney.
     */
    public void qqReward(final LorvinexBaseActivity context, final QQ.QQInfo qqInfo, final OnQQRewardListener listener) {
        for (UserInfo userInfo : qqInfo.getReward().getUsers()) {
            if (userInfo.getId() == LorvinexConfig.getUserId()) {
                context.showMsg("您已经打赏过了");
                return;
            }
        }

        RewardWindow rewardWindow = new RewardWindow.Builder(context)
                .setAvatar(qqInfo.getAvatar())
                .setOnEditMoneyListener(new RewardWindow.OnEditMoneyListener() {
                    @Override
                    public void onMoney(int money, String message) {
                        checkMoney(qqInfo, context, money, message, listener);
                    }
                })
                .create();
        rewardWindow.show();
    }

    /**
     * Checks the amount against a fresh wallet balance. Amounts above the balance lead to a
     * recharge prompt. Amounts of 100 or less are sent with an empty password (100 skips the
     * password, 101 needs one). Larger amounts need a payment password: with none set, the user is
     * offered the set-password screen; otherwise a pay dialog collects the password and then calls
     * reward.
     */
    private void checkMoney(final QQ.QQInfo qqInfo, final LorvinexBaseActivity context, final int money, final String message, final OnQQRewardListener listener) {
        WalletHttpManage.getInstance().myWallet(new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (isCache) return;
                WalletInfo walletInfo = (WalletInfo) response;
                if (walletInfo.getS() != 1) {
                    context.showMsg(walletInfo.getErr_str());
                } else {
                    if (walletInfo.getD().getMoney() < money) {
                        final LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(context).setTitle("提示").setMessage("钱包余额不足，请充值").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                context.goTargetActivity(RechargeActivity.class);
                            }
                        }).setPositiveBtnColor(context.getResources().getColor(R.color.text_deep_content)).create();
                        dialog.show();

                    } else if (money <= 100) {
                        reward(qqInfo, context, money, "", listener, message);
                    } else {
                        if (walletInfo.getD().getIs_set_password() == 0) {
                            final LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(context).setTitle("提示").setMessage("您还没有设置支付密码，是否去设置？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, AccPaypwdActivity.class);
                                    intent.setAction("action_set_pwd");
                                    context.startActivity(intent);
                                }
                            }).setPositiveBtnColor(context.getResources().getColor(R.color.text_deep_content)).create();
                            dialog.show();
                        } else {
                            // The dialog shows the message text after "￥", not the integer money
                            // value.
                            final LorviNexPayDialog payDialog = new LorviNexPayDialog.Builder(context).setMessageTitle("钱包支付").setMessage("￥" + message).setPositiveButton("", new LorviNexPayDialog.OnPayComfinClick() {
                                @Override
                                public void onClick(LorviNexPayDialog dialog, String password) {
                                    reward(qqInfo, context, money, password, listener, message);
                                }
                            }).create();
                            payDialog.show();

                        }
                    }

                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    /**
     * Sends the reward. Status -6 opens rePay's retry dialog, and any other failure shows the
     * server error. On success the item is marked rewarded, its count goes up by one and the
     * current user is put first, all only when it was not already marked. The listener hears the
     * current flag on every successful response.
     */
    public void reward(final QQ.QQInfo qqInfo, final LorvinexBaseActivity context, final int money, final String payPwd, final OnQQRewardListener listener, final String message) {
        QQHttpManage.getInstance().reward(qqInfo.getQqid(), money, payPwd, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity baseEntity = (BaseEntity) response;
                if (baseEntity.getS() != 1) {
                    if (baseEntity.getS() == -6) {
                        rePay(qqInfo, context, money, listener, message);
                    } else {
                        context.showMsg(baseEntity.getErr_str());
                    }
                } else {
                    if (qqInfo.getIs_reward() == 0) {
                        qqInfo.setIs_reward(1);
                        qqInfo.getReward().setNum(qqInfo.getReward().getNum() + 1);
                        qqInfo.getReward().getUsers().add(0, LorvinexConfig.getUserInfo());
                        LorvinexConfig.showMsg("打赏成功");
                    }

                    if (null != listener) {
                        listener.onReward(qqInfo.getIs_reward());
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    /**
     * Offers to retry or to reset the password after a -6 response. Retrying opens a fresh pay
     * dialog that calls reward again, so another wrong password repeats the cycle. "忘记密码" opens
     * AccPaypwdActivity with action_mod_pwd, while checkMoney uses action_set_pwd for the first
     * setup.
     */
    public void rePay(final QQ.QQInfo qqInfo, final LorvinexBaseActivity context, final int money, final OnQQRewardListener listener, final String message) {
        LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(context);
        builder.setMessage("支付密码错误，请重试");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LorviNexPayDialog payDialog = new LorviNexPayDialog.Builder(context).setMessageTitle("钱包支付").setMessage("￥" + message).setPositiveButton("", new LorviNexPayDialog.OnPayComfinClick() {
                    @Override
                    public void onClick(LorviNexPayDialog dialog, String password) {
                        reward(qqInfo, context, money, password, listener, message);
                    }
                }).create();
                payDialog.show();
            }
        });
        builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, AccPaypwdActivity.class);
                intent.setAction("action_mod_pwd");
                context.startActivity(intent);
            }
        });
        LorvinexTextDialog dilaog = builder.create();
        dilaog.show();
    }

    /**
     * Toggles the content between expanded and collapsed at eight lines. The state is stored on
     * the QQInfo rather than the view, so each item keeps its own state whichever views show it.
     */
    public void addonclick(final TextView qqContentText_Tail, final TextView qqContentText, final QQ.QQInfo qqinfo, final LorvinexBaseActivity baseActivity) {
        qqContentText_Tail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vt) {
                if (!qqinfo.isIsdevelop()) {
                    // Turning single-line mode off also lifts the line limit, so this shows the
                    // whole text.
                    qqContentText.setSingleLine(false);
                    qqContentText_Tail.setText(addcolcor("收起", baseActivity));
                    qqinfo.setIsdevelop(true);
                } else {
                    qqContentText.setMaxLines(8);
                    qqContentText_Tail.setText(addcolcor("全文", baseActivity));
                    qqinfo.setIsdevelop(false);
                }
            }
        });
    }

    /**
     * Colors the whole string with praise_text_color, the same color used for the names in
     * comments and praise lists.
     */
    public SpannableString addcolcor(String str, LorvinexBaseActivity baseActivity) {
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.praise_text_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    Handler proHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Path and remaining duration of the countdown currently running in setProgress. When it stops
     * they reset to "" and -1.
     */
    public static String PATH = "";
    public static int DURATION = 0;

    /**
     * onStop is polled on each tick of setProgress and ends the countdown early when it returns
     * true; onFinish runs once when the countdown ends.
     */
    public interface OnPlayFinish {
        void onFinish();

        boolean onStop();
    }

    /**
     * Counts down by 2 every 10 ms, re-posting itself on a new Handler bound to the calling
     * thread's Looper. Example: duration 6 shows 6, 4, 2 and 0, then the call with -2 hides the
     * bar, shows the icon and calls onFinish. Exceptions are printed and end the loop.
     */
    public static void setProgress(final RoundProgressBar roundProgressBar, final ImageView image_type_icon, final int duration, final String path, final OnPlayFinish listener) {
        try {
            QQConfig.DURATION = duration;
            QQConfig.PATH = path;
            // The listener is asked on every tick, so a stop request takes effect within about 10
            // ms.
            if (duration < 0 || (null != listener? listener.onStop():false)) {
                QQConfig.PATH = "";
                QQConfig.DURATION = -1;
                roundProgressBar.setVisibility(View.GONE);
                image_type_icon.setVisibility(View.VISIBLE);
                if (null != listener) {
                    listener.onFinish();
                }
                return;
            }
            roundProgressBar.setProgress(duration);
            Handler proHandler = new Handler();
            proHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(roundProgressBar, image_type_icon, duration - 2, path, listener);
                }
            }, 10);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Starts the countdown one step lower, with no path and no listener, so it stops only when the
     * duration goes below zero.
     */
    public static void setProgress(final RoundProgressBar roundProgressBar, final ImageView image_type_icon, final int duration) {
        setProgress(roundProgressBar,image_type_icon,duration-1,"",null);
    }


    /**
     * Clickable span for a single user name. A tap opens OtherDataActivity with the uid under
     * "userId", then forwards to the wrapped listener.
     */
    class onclikspan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private int uid;
        private LorvinexBaseActivity baseActivity;

        public onclikspan(View.OnClickListener l, int uid, LorvinexBaseActivity baseActivity) {
            mListener = l;
            this.uid = uid;
            this.baseActivity = baseActivity;


        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(baseActivity, OtherDataActivity.class);
            intent.putExtra("userId", uid);
            baseActivity.startActivity(intent);
            mListener.onClick(widget);

        }

        @Override
        public void updateDrawState(TextPaint ds) { // 设置链接文字样式
            ds.setColor(baseActivity.getResources().getColor(R.color.praise_text_color));
            ds.setUnderlineText(false); // 去掉下划线
        }

    }

}
