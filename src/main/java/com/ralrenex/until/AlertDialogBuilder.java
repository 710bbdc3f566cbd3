/*
 * Builds a simple dialog in code. DialogBuilder collects the title, message, colours and up to two
 * buttons. create() lays out a white vertical panel holding the title (when non-empty), the
 * message, and then a right-aligned row with the negative button before the positive one. Each
 * button calls whichever listener type it was given and then dismisses the dialog.
 */
package com.ralrenex.until;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: a title (hidden when empty), a message and up to two buttons (取消 left, 确定
 * right). A button runs its listener and then closes the dialog. Built by DialogBuilder.
 */
public class AlertDialogBuilder extends Dialog {

	/** Button listener that gets the dialog and the button pressed. */
	public interface OnClickListener {
		void onClick(AlertDialogBuilder dialog, View view);
	}

	public AlertDialogBuilder(Context context) {
		super(context);
		// Drops the platform title bar. It must be requested before content is set, as create()
		// later does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		setOnDismissListener(listener);
	}

	public static class DialogBuilder {
		private Context context;
		private String title, message;
		/**
		 * 0 means keep the default text colour, so a colour value of 0 cannot be chosen; the same
		 * holds for positiveColor.
		 */
		private int messageColor;
		/**
		 * -1 means leave the message's gravity unchanged.
		 */
		private int messageGravity = -1;
		private int positiveColor;
		private boolean cancelable = true;
		private String positiveText, negativeText;
		/**
		 * Held as Object so either listener type fits; the click handler picks the right call by
		 * instanceof.
		 */
		private Object positiveListener, negativeListener;

		public DialogBuilder(Context context) {
			this.context = context;
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogBuilder setMessage(int resId) {
			// The resource string is resolved now, through the builder's context.
			this.message = context.getString(resId);
			return this;
		}

		public DialogBuilder setMessageGravity(int gravity) {
			this.messageGravity = gravity;
			return this;
		}

		public DialogBuilder setPositiveButtonColor(int color) {
			this.positiveColor = color;
			return this;
		}

		public DialogBuilder setMessageColor(int color) {
			this.messageColor = color;
			return this;
		}

		public DialogBuilder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public DialogBuilder setPositiveButton(String text, AlertDialogBuilder.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public DialogBuilder setNegativeButton(String text, AlertDialogBuilder.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public AlertDialogBuilder create() {
			final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
			int pad = (int) BitmapCondense.DIPtoPX(context, 16);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			// 16 dp on each side except the bottom, which gets half that.
			layout.setPadding(pad, pad, pad, pad / 2);
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTextColor(Color.BLACK);
				layout.addView(titleView);
			}
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setPadding(0, pad / 2, 0, pad / 2);
			if (messageColor != 0) {
				messageView.setTextColor(messageColor);
			}
			if (messageGravity != -1) {
				messageView.setGravity(messageGravity);
			}
			layout.addView(messageView);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.RIGHT);
			// The negative button is added first, so in the right-aligned row it sits to the left
			// of the positive button.
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, pad);
			// The last child is the positive button only because it was added last. The text check
			// makes sure that button exists; otherwise the negative button would be recoloured.
			if (positiveColor != 0 && positiveText != null) {
				((TextView) buttons.getChildAt(buttons.getChildCount() - 1)).setTextColor(positiveColor);
			}
			layout.addView(buttons);
			dialog.setContentView(layout);
			// With false, the back key and outside touches no longer cancel the dialog.
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private void addButton(final AlertDialogBuilder dialog, LinearLayout buttons, String text,
				final Object listener, final int which, int pad) {
			// A null text means no button, and its listener is dropped. An empty string still
			// makes a button.
			if (text == null) {
				return;
			}
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextColor(Color.parseColor("#3399ff"));
			button.setPadding(pad, pad / 2, pad, pad / 2);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A DialogInterface listener gets the button constant, while the own interface
					// gets the tapped view. With null or any other object, the tap only closes the
					// dialog.
					if (listener instanceof DialogInterface.OnClickListener) {
						((DialogInterface.OnClickListener) listener).onClick(dialog, which);
					} else if (listener instanceof AlertDialogBuilder.OnClickListener) {
						((AlertDialogBuilder.OnClickListener) listener).onClick(dialog, v);
					}
					// Dismissed after the listener runs, so the listener still sees the dialog
					// open.
					dialog.dismiss();
				}
			});
			buttons.addView(button);
		}
	}
}
