/*
 * Dialog that shows the amount charged for a set of pictures, with a close button and a reward
 * button. Builder collects a click listener and the picture count; create inflates the layout into
 * a dialog with the lorvinexDialogBg style and fills in the amount. It wires close to dismiss, and
 * reward to call the listener and then dismiss.
 */
package com.ralrenex.lorvinex.qq;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class RedPackWindow extends Dialog {

	private Context mContext;

	public RedPackWindow(Context context) {
		super(context);
		this.mContext = context;
	}

	public RedPackWindow(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every touch the dialog receives while showing without calling super, so the
		// default outside-touch handling is skipped here.
		if (isShowing())
			return true;
		return false;
	}


	@Override
	public void show() {
		super.show();
	}

	public static class Builder {
		private LorvinexBaseActivity context;
		View.OnClickListener onClickListener;
		int picSize;

		public Builder setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}

		public Builder(LorvinexBaseActivity context) {
			this.context = context;
		}

		public Builder setPicSize(int picSize) {
			this.picSize = picSize;
			return this;
		}

		public RedPackWindow create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RedPackWindow dialog = new RedPackWindow(context,
					R.style.lorvinexDialogBg);
			View layout = inflater.inflate(R.layout.redpack_window_layout,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView moneyText = (TextView) layout.findViewById(R.id.moneyText);
			View closeBtn = layout.findViewById(R.id.closeBtn);
			Button rewardBtn = (Button) layout.findViewById(R.id.rewardBtn);
			// The configured price is divided by 100 before multiplying by picSize; for example, a
			// price of 300 with 3 pictures gives 9.
			moneyText.setText(""
					+ (picSize * (LorvinexConfig.getDynamicConfig()
							.getQq_price() / 100)));
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			rewardBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs before dismiss; with no listener set, the button only
					// closes the dialog.
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
					dialog.dismiss();

				}
			});

			return dialog;
		}
	}

}
