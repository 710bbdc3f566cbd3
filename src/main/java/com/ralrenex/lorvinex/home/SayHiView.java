/*
 * Builds a greeting dialog whose buttons capture the dialog and text box made in create, so each
 * create call gives an independent dialog. The title keeps the layout's own text when none, or an
 * empty one, is set, and the listener is optional.
 */
package com.ralrenex.lorvinex.home;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenex.lorvinex.R;

/**
 * Dialog for a greeting: a title, a text box, a cancel and a send
 * button. Send hands the text to the OnSayListener and closes the dialog.
 */
public class SayHiView extends Dialog {

	public SayHiView(Context context) {
		super(context, R.style.lorvinexDialogBg);
	}

	public interface OnSayListener {
		void onSay(String say);
	}

	public static class Builder {

		private Context context;
		private String title;
		private OnSayListener onSayListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setOnSayListener(OnSayListener listener) {
			this.onSayListener = listener;
			return this;
		}

		public SayHiView create() {
			// The dialog is made first so the button listeners can capture it and dismiss it.
			final SayHiView dialog = new SayHiView(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_say_hi, null);
			TextView titleText = (TextView) layout.findViewById(R.id.sayHiTitle);
			final EditText sayEdit = (EditText) layout.findViewById(R.id.sayHiEdit);
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
			layout.findViewById(R.id.sayHiCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(R.id.sayHiSend).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is trimmed, so text of only spaces counts as empty: the toast shows
					// and the dialog stays open.
					String say = sayEdit.getText().toString().trim();
					if (TextUtils.isEmpty(say)) {
						Toast.makeText(context, "请输入打招呼的内容", Toast.LENGTH_SHORT).show();
						return;
					}
					// With a null listener, send still closes the dialog and the text is dropped.
					if (onSayListener != null) {
						onSayListener.onSay(say);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
