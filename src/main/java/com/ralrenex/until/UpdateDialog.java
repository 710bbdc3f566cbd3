/*
 * The Builder stores the message and the button texts with their listeners, and create copies them
 * onto a new UpdateDialog with a fixed title. Builder calls made after create don't change a
 * dialog that already exists.
 */
package com.ralrenex.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * "发现新版本" dialog with the update notes and two buttons, built by its Builder.
 */
public class UpdateDialog extends AlertDialog {

	protected UpdateDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public UpdateDialog create() {
			UpdateDialog dialog = new UpdateDialog(context);
			dialog.setTitle("发现新版本");
			dialog.setMessage(message);
			// A button whose text was never set is left out, so a builder with only a positive
			// button gives a one-button dialog.
			if (positiveText != null) {
				// A null listener still shows the button, and a click on it just closes the
				// dialog.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
