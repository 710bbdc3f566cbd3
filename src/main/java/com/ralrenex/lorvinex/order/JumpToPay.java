/*
 * Two-step path to the payment confirmation screen. The four-argument toPayAffirm shows a notice
 * listing the chat service types the provider offers and those that will not work. Only its
 * positive button calls the three-argument overload, which starts PayAffirmActivity for a result
 * under reqCode and passes the bundle's contents. services counts the offered types as a prefix of
 * the msgs array.
 */
package com.ralrenex.lorvinex.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.pay.PayBundle;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class JumpToPay {
	
	public static void toPayAffirm(final LorvinexBaseActivity baseActivity
			, final PayBundle bundle
			, final int reqCode
			, int services) {
		DialogInterface.OnClickListener buttonsListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {											
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					toPayAffirm(baseActivity,bundle,reqCode);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		};
		String[] msgs = {"文字聊天","语音聊天","视频聊天"};
		StringBuilder message = new StringBuilder("对方提供的聊天服务类型为：\n");
		// services must be 1 to 3; any other value shows an error and no dialog appears.
		if(services<1 || services>msgs.length){
			baseActivity.showMsg("遇到错误（services="+services+"）");
			return;
		}
		int i;
		// Numbers appear only when more than one item is listed. With services=2, the first list
		// reads "1.文字聊天" and "2.语音聊天", and the unavailable list shows "视频聊天" with no number. With
		// services=1, the first item has no number and the unavailable list is numbered 1 and 2.
		for (i = 0; i < services; i++) {
			message.append
			((services>1?(i+1)+".":"")+msgs[i]+"\n");
		}
		// With services=3, everything is offered and the unavailable section is left out.
		if(services<msgs.length){
			message.append("\n以下功能将无法使用：\n");
			for (i = services; i < msgs.length; i++) {
				message.append
				((services<msgs.length-1?(i-services+1)+".":"")+msgs[i]+"\n");
			}
		}				
		LorvinexTextDialog.Builder provideServicesDialogBuilder = 
				new LorvinexTextDialog.Builder(baseActivity)
					        .setTitle("购买须知")
					        .setMessage(message.toString())
					        .setGravity(Gravity.LEFT)
					        .setNegativeButton("取消",buttonsListener)
					        .setPositiveButton("确认下单",buttonsListener);					       
		LorvinexTextDialog provideServicesDialog = provideServicesDialogBuilder.create();
		provideServicesDialog.show();									
	}
	
	public static void toPayAffirm(
			LorvinexBaseActivity baseActivity, PayBundle bundle,int reqCode) {					
		Intent toPayIntent = new Intent(baseActivity, PayAffirmActivity.class);
		// The extra key is a literal written here, so the receiving screen has to read the same
		// string.
		toPayIntent.putExtra("jfoiasogiagrae", bundle.getBundle());
		baseActivity.startActivityForResult(toPayIntent, reqCode);			
	}

}
