/*
 * Drives a WeChat app payment from the order the server returns to the result reported back,
 * forwarding progress to the PayListener held by BasePay. Construction registers the app with the
 * WeChat API and subscribes to the local broadcast that WXPayEntryActivity sends for pay
 * responses. When OrderHttpResponseListener receives a successful order, a signed PayReq is built
 * from its prepay id and handed to WeChat. prepare() reports whether the installed WeChat can take
 * the request.
 */
package com.ralrenex.lorvinex.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.pay.BasePay;
import com.ralrenex.until.pay.Order;
import com.ralrenex.until.pay.PayListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeixinPay extends BasePay {

	private LocalBroadcastManager zLbm;
	private IWXAPI zAPI;

	public WeixinPay(LorvinexBaseActivity baseActivity, PayListener payListener) {
		super(baseActivity, payListener);
		regToWx();
		init();
	}
	
	public WeixinPay(LorvinexBaseActivity baseActivity) {
        super(baseActivity);
        regToWx();
        init();
    }
	
    private void onStart() {
        getPayListener().onPayStart();
    }
    
    private void onStop(int status, String errText) {
        getPayListener().onPayStop(status, errText);
        
    }
    
    private void onFinish() {
        getPayListener().onPayFinish();
    }
	
	private void regToWx() {
		zAPI = WXAPIFactory.createWXAPI(getBaseActivity(), "YOUR_WX_APP_ID", true);
		zAPI.registerApp("YOUR_WX_APP_ID");
	}
	
	private void init() {
	    zLbm = LocalBroadcastManager.getInstance(getBaseActivity());
	    IntentFilter intentFilter = new IntentFilter(WXPayEntryActivity.ACTION);
	    zLbm.registerReceiver(zWxPayResult, intentFilter);
	    
	}
	
	private BroadcastReceiver zWxPayResult = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // A missing code defaults to 1, which matches no case and is ignored. Error (-1) and
            // cancel (-2) call onStop with that code; success (0) calls onFinish and unregisters,
            // so this instance sees no later broadcasts.
            int errCode = intent.getIntExtra(WXPayEntryActivity.EXTRA_ERR_CODE, 1);
            switch (errCode) {
            case WXPayEntryActivity.error_code:
            case WXPayEntryActivity.cancel_code:
                onStop(errCode, null);
                break;
            case WXPayEntryActivity.success_code:
                onFinish();
                zLbm.unregisterReceiver(this);
                break;
            }
            
        }
    };



	public boolean prepare() {
		// WeChat must be both installed and supporting the API; otherwise a message is shown and
		// false is returned.
		boolean ret = zAPI.isWXAppInstalled() && zAPI.isWXAppSupportAPI();
		if (!ret) {
			// 你还没有安装微信或微信版本不支持
			getBaseActivity().showMsg(getBaseActivity().getString(R.string.no_weixin));
		}
		return ret;
	}

	public void sendPayRequest(String prepay_id) {
		sendWxRequest(prepay_id);
	}
	
	private void sendWxRequest(String prepar_id) {
		getBaseActivity().showMsg(" 正在发起微信支付请求 ");
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepar_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Fields are added in ascending key order, and genAppSign joins them in list order, so
		// this order is the order of the signed string.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		sendPayReq(req);
	}
	
	private void sendPayReq(PayReq req) {
		zAPI.registerApp("YOUR_WX_APP_ID");
		zAPI.sendReq(req);
	}
	
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb_sign = new StringBuilder();
		StringBuilder sb = new StringBuilder();

		// Joins each pair as name=value& in list order, then appends key= and the API key, e.g.
		// appid=A&noncestr=N&...&timestamp=T&key=K. The sign is the MD5 digest of that string's
		// bytes, upper-cased.
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		sb_sign.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase(Locale.CHINA);
		return appSign;

	}
	
	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the digest of a random integer from 0 to 9999 written in decimal.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	private long genTimeStamp() {
		// Whole seconds, e.g. 12345 ms becomes 12.
		return System.currentTimeMillis() / 1000;
	}
	
	public class OrderHttpResponseListener implements OnHttpResponseListener {
		
		@Override
		public void onSucces(Object response, boolean isCache) {
			Order info = (Order) response;
			// A status other than 1 stops with -1 and the server's error text; otherwise the
			// prepay id from the order's data is sent to WeChat.
			if (info.getS() != 1) {
				onStop(-1, info.getErr_str());
			} else {
				sendWxRequest(info.getD().getPrepay_id());
				// Status 1 is reported as soon as the request is handed over, before any pay
				// result arrives through the broadcast receiver.
				onStop(1, "支付请求已发送");
			}
		}
		
		@Override
		public void onNetDisconnect() {
		    String disText = getBaseActivity().getString(R.string.response_disconnect);
		    // Network loss and errors both stop with -1.
		    onStop(-1, disText);
		    
		}
		
		@Override
		public void onError(String errorText) {
		    onStop(-1, errorText);
		}
		
	}

}
