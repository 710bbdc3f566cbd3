/*
 * Builds a themed two-button message dialog. Builder collects the title, the message or spannable
 * text, button labels, colours and click listeners. create() inflates edittext_layout, hides each
 * part left unset, wires the buttons and returns the dialog. The dialog itself consumes touches
 * while showing, and after the default back handling it passes back presses to an optional
 * listener.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

@SuppressLint("InflateParams")
public class LorvinexTextDialog extends Dialog{

	/**
	 * Optional callback run after the default back handling; while it is null, back presses only
	 * do the default.
	 */
	private OnBackPressedListener mOnBackPressedListener;

	public LorvinexTextDialog(Context context, int theme) {
		super(context, theme);
	}

	public LorvinexTextDialog(Context context) {
		super(context);
	}
	
	/**
	 * Does not call the Dialog default, so an outside touch does not cancel through this path;
	 * while showing, every touch is reported as handled, and once hidden it returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isShowing();
	}
	
	
	
	/**
	 * Fluent builder: each setter stores one value and returns the same Builder, and nothing is
	 * applied until create() runs, so the setters can be called in any order before it.
	 */
	public static class Builder{
		
		private Context context;
		private String message;
		private String text="";
		private String title;
		private boolean isText=true;
		private String hint="";
		private int gravity = Gravity.CENTER;
		private int type=291;
		private View contentView;
		private Spannable spannable;
		private OnEditListener mOnEditListener;
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setGravity(int gravity){
			this.gravity=gravity;
			return this;
		}
		
		public Builder setSpannable(Spannable spannable){
			this.spannable=spannable;
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder setText(String text){
			this.text=text;
			return this;
		}

		/**
		 * Resolves the resource through the Context as soon as the setter runs; the int title and
		 * button setters do the same.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		
		/**
		 * Zero means unset: create() only calls setTextColor for a non-zero value, so otherwise
		 * the layout's own colour stays.
		 */
		private int positiveBtnColor;
		private int negativeBtnColor;
		
		
		public Builder setPositiveBtnColor(int positiveBtnColor) {
			this.positiveBtnColor = positiveBtnColor;
			return this;
		}
		public Builder setNegativeBtnColor(int negativeBtnColor) {
			this.negativeBtnColor = negativeBtnColor;
			return this;
		}
		
		private String positiveButtonText;
		private String negativeButtonText;

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setOnEditListener(OnEditListener listener){
			this.mOnEditListener=listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
				.getText(negativeButtonText);
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setType(boolean isText){
			this.isText=isText;
			return this;
		}
		
		public Builder setHint(String hint){
			this.hint=hint;
			return this;
		}
		public Builder setInputType(int type){
			this.type=type;
			return this;
		}
			
		private DialogInterface.OnClickListener positiveButtonClickListener;

		private DialogInterface.OnClickListener negativeButtonClickListener;
		
		
		/**
		 * Each call builds a new dialog with the lorvinexDialogBg style from the current settings,
		 * so one Builder can produce several dialogs.
		 */
		public LorvinexTextDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final LorvinexTextDialog dialog = new LorvinexTextDialog(context,R.style.lorvinexDialogBg);
			View layout = inflater.inflate(R.layout.edittext_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView textTitle=((TextView) layout
					.findViewById(R.id.dialogTitle));
			// A null or empty title hides the title view rather than leaving a blank row.
			if(!TextUtils.isEmpty(title))
				textTitle.setText(title);
			else
				textTitle.setVisibility(View.GONE);
			
			// Divider between the two buttons; it is hidden as soon as either label is missing, so
			// it only shows when both buttons do.
			View line=layout.findViewById(R.id.dialogCenterLine);
			Button positiveButton = (Button) layout
					.findViewById(R.id.dialogPositiveButton);
			Button negativeButton = (Button) layout
					.findViewById(R.id.dialogNegativeButton);
			TextView dialogMessage = (TextView) layout
				.findViewById(R.id.dialogMessage);
			// set the confirm button
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				if(positiveBtnColor!=0){
					positiveButton.setTextColor(positiveBtnColor);
				}
				if (positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The listener runs before dismiss, so it still sees the dialog open;
							// it receives the dialog being built, captured by the final local.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				if(negativeBtnColor!=0){
					negativeButton.setTextColor(negativeBtnColor);
				}
				if (negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				negativeButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

			// set the content message
			if (isText) {
				dialogMessage.setVisibility(View.VISIBLE);
				if (message != null) {
					dialogMessage.setGravity(gravity);
					if(TextUtils.isEmpty(message)){
						dialogMessage.setText(spannable);
						dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
					}else
						dialogMessage.setText(message);
				} else {
					dialogMessage.setText(spannable);
					dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} else
				dialogMessage.setVisibility(View.GONE);

			dialog.setContentView(layout);
			return dialog;
		}
		
		public interface OnEditListener{
			void onEdit(String text);
		}

	}
	
	public interface OnBackPressedListener {
		void onBackPressed();
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.mOnBackPressedListener = onBackPressedListener;
	}

	/**
	 * super runs first, so a cancelable dialog is already cancelled and dismissed by the time the
	 * listener is called.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mOnBackPressedListener!=null){
			mOnBackPressedListener.onBackPressed();
		}
	}

}
