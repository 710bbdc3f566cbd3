/*
 * Dialog promoting VIP membership. Builder inflates the VIP layout into a dialog with the
 * lorvinexDialogBg theme. The close button dismisses it, and the reward button opens
 * VipCenterActivity through the builder's activity before dismissing. Callers must call show on
 * the dialog that create returns.
 */
package com.ralrenex.until;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip6.VipCenterActivity;

public class VipDialog extends Dialog {
	private Context mContext;
	public VipDialog(Context context) {
		super(context);
		mContext = context;
	}

	public VipDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static class Builder {
		private LorvinexBaseActivity context;
		View.OnClickListener onClickListener;
		int picSize;
		public Builder(LorvinexBaseActivity context) {
			this.context = context;
		}
		/**
		 * Each call inflates a fresh layout and returns a new dialog, which is not shown yet.
		 */
		public VipDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final VipDialog dialog = new VipDialog(context,
					R.style.lorvinexDialogBg);
			View layout = inflater.inflate(R.layout.alert_vip_dialog_layout,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			View closeBtn = layout.findViewById(R.id.closeBtn);
			Button rewardBtn = (Button) layout.findViewById(R.id.rewardBtn);
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			rewardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.goTargetActivity(VipCenterActivity.class);
					dialog.dismiss();
				}
			});
			
			return dialog;

		}

	}

	/**
	 * Skips Dialog's default touch handling, so a touch outside the content doesn't cancel it
	 * through that path; returns true while showing, consuming the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   return isShowing();
	}
	
	
	@Override
	public void show() {
		super.show();
	}
	
}
