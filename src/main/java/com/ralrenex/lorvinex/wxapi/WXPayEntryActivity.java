/*
 * Receives WeChat's callback intents for a payment, relays the result to the rest of the app and
 * gives the user feedback. Intents arriving at creation or through onNewIntent go both to the SDK,
 * which calls onResp for a pay response, and to parseIntent, which reads result extras directly. A
 * pay response is broadcast locally under ACTION so WeixinPay can pick it up. Cancel and failure
 * then show a message and close, while success either lays out the success screen from PaysuccInfo
 * or closes.
 */
package com.ralrenex.lorvinex.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity  extends LorvinexBaseActivity implements IWXAPIEventHandler {
    
    private IWXAPI api;
    public static final String ACTION = "WX_PAY_RESULT_NOTIFY";
    public static final String EXTRA_ERR_CODE = "EXTRA_ERR_CODE";
    public static final String EXTRA_ERR_TEXT = "EXTRA_ERR_TEXT";
    
    public  static final int success_code = 0;
    public static final int cancel_code = -2;
    public static final int error_code = -1;
    private static final int undefined_code = -3;
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		// Replaces the stored intent so parseIntent, which reads getIntent(), sees the new extras
		// rather than the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
        parseIntent();
	}


    @Override
    protected int getLayoutId() {
        // No layout is given at start; a layout is set only in layoutSuccessView.
        return 0;
    }
	@Override
	protected void initialize() {
		
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
        parseIntent();
	}

    private void parseIntent() {
        Intent intent =  getIntent();
        if (intent != null) {
            // A missing code extra falls back to -3, which matches no case in handResCode, so such
            // intents do nothing; this path (payWay 2) never broadcasts.
            handResCode(2, intent.getIntExtra(EXTRA_ERR_CODE, undefined_code), 
                    intent.getStringExtra(EXTRA_ERR_TEXT));
        }
    }

	@Override
	public void onReq(BaseReq req) {
	}

	
	@Override
	public void onResp(BaseResp resp) {
	    // Only pay responses are relayed; any other response type just closes the activity.
	    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	        handResCode(3, resp.errCode, resp.errStr);
	    } else {
	        finish();
	    }
	}

	private void handResCode(int payWay, int errCode, String errText) {
	    // Only results from the SDK (payWay 3) are broadcast; results read from intent extras are
	    // shown but not sent on.
	    if (payWay == 3) {
	        notifyActivity(errCode, errText);
        }
		
		switch (errCode) {
		case cancel_code:
			showMsg(getString(R.string.pay_cancel));
			finish();
			break;
		case error_code:
			showMsg(getString(R.string.pay_fail));
			finish();
			break;
		case success_code:
		    PaysuccInfo info = PaysuccInfo.getInstance(this);
		    // setDetfault sets this flag true on first creation, so the success screen appears
		    // unless a caller has turned it off.
		    if (info.isToPayInfo()) {
		        onPayScuccess(info);
            } else {
                finish();
            }
			break;

		}
	}

	@Override
	protected void initView() {
		
	}
	/**
	 * 微信付款成功
	 */
	private void onPayScuccess(PaysuccInfo info) {
	    layoutSuccessView(info);
	}


    private void layoutSuccessView(PaysuccInfo info) {
        setContentView(R.layout.activity_pay_success);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvPrimary = (TextView) findViewById(R.id.tv_pay_success);
        TextView tvDetail = (TextView) findViewById(R.id.tv_pay_coin_num);
        
        tvTitle.setText(info.title);
        tvPrimary.setText(info.primary);
        tvDetail.setText(info.detail);
        
        Button backBtn = (Button) findViewById(R.id.btn_pay_succ_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void notifyActivity(int errCode, String errText) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_TEXT, errText);
        lbm.sendBroadcast(intent);
        
    }
    
}
