/*
 * Watches incoming SMS for as long as the service exists. The receiver is registered in onCreate
 * and removed in onDestroy. Each broadcast joins the message parts, takes the first standalone run
 * of 4 to 6 digits and passes it to the CodeListener. A bound page gets the service through
 * AutoFillBinder and sets the listener there.
 */
package com.ralrenex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定期间监听收到的短信，取出其中 4 到 6 位的验证码交给注册、找回密码页自动填写
 */
public class AutoFillCodeService extends Service {

	public interface CodeListener {
		public void onCodeReceived(String code);
	}

	public interface OnReceiveSmsMessage {
		public void onReceive(String code);
	}

	public class AutoFillBinder extends Binder {
		public AutoFillCodeService getService() {
			return AutoFillCodeService.this;
		}
	}

	/**
	 * The lookarounds stop a match inside a longer number. "code 482913, valid 10 min" gives
	 * 482913, "10" is too short, and "1234567" gives no match.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private final AutoFillBinder binder = new AutoFillBinder();

	private CodeListener codeListener;

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages == null) {
				return;
			}
			// The parts of a multipart SMS are joined in order, so a code split across parts is
			// read whole.
			StringBuilder body = new StringBuilder();
			for (SmsMessage m : messages) {
				if (m != null && m.getMessageBody() != null) {
					body.append(m.getMessageBody());
				}
			}
			Matcher matcher = CODE.matcher(body);
			// Only the first match is used. Without a listener the code is dropped.
			if (matcher.find() && codeListener != null) {
				codeListener.onCodeReceived(matcher.group(1));
			}
		}
	};

	public void setCodeListener(CodeListener listener) {
		codeListener = listener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
