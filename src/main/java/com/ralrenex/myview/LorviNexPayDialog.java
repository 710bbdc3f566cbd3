/*
 * Shows a payment-password dialog, assembled by the nested Builder. create() inflates the layout
 * and fills the title and message views. It wires an EditText whose trimmed length drives a
 * PayAdapter on a grid. Once six characters are typed, the confirm listener gets the password and
 * the dialog closes. The shared mHandler turns message codes into soft-keyboard toggles, and
 * show() posts code 1 to it 200 ms after display. The back key and the close button both report to
 * OnCancleClickPay, but the back key only sees a listener that was on the Builder before create()
 * ran.
 */
package com.ralrenex.myview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class LorviNexPayDialog extends Dialog {
	// Kept so the handler can ask it for the input method service on each message.
	private Context mContext;
	private OnCancleClickPay mOnCancleClickPay;
	// Built with no Looper argument, so it is bound to the thread that constructs the dialog, and
	// the Timer task in show() can post here safely. Code 0 toggles with SHOW_IMPLICIT and code 1
	// with no flags. toggleSoftInput hides a visible keyboard and shows a hidden one, so code 1
	// serves both to raise and to close it.
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (msg.what) {
			case 0:
				// 切换键盘
				imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
				break;
			case 1:
				// 切换键盘
				imm.toggleSoftInput(0, 0);
				break;
			}
		}
	};

	public LorviNexPayDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public LorviNexPayDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	// Returning true without calling super skips Dialog's own touch handling, so an outside touch
	// never cancels the dialog through this path.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isShowing(); // 显示时消费触摸事件
	}

	public void setCanclePayListener(OnCancleClickPay listener) {
		this.mOnCancleClickPay = listener;
	}

	@Override
	public void onBackPressed() {
		// The listener runs after the default handling, which cancels only a cancelable dialog, so
		// the listener is called even when the dialog stays open.
		super.onBackPressed();
		if (mOnCancleClickPay != null) {
			mOnCancleClickPay.onCanclePay();
		}
	}

	// Only stores texts and listeners. create() reads them at the moment it runs, except the close
	// button, which reads the cancel listener when clicked.
	public static class Builder {
		private Context context;
		private String title;
		private String messageTitle;
		private String message;
		private String positiveButtonText;
		private OnPayComfinClick positiveButtonClickListener;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private OnCancleClickPay mOnCancleClickPay;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessageTitle(String title) {
			this.messageTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置确认按钮上的事件
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnPayComfinClick listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮上的事件
		 */
		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained. It must come before
		 * create() for the back key to use it.
		 */
		public void setCanclePayListener(OnCancleClickPay listener) {
			this.mOnCancleClickPay = listener;
		}

		@SuppressWarnings("deprecation")
		public LorviNexPayDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载自定义Dialog布局
			final LorviNexPayDialog dialog = new LorviNexPayDialog(context,
					R.style.lorvinexDialogBg);
			// Inflated without a parent, then attached with full width and wrapped height.
			View layout = inflater.inflate(R.layout.pay_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView textTitle = ((TextView) layout
					.findViewById(R.id.payDialogTitle));
			// A null or empty title leaves the layout's own text in place.
			if (!TextUtils.isEmpty(title)) {
				textTitle.setText(title);
			}

			final View line = layout.findViewById(R.id.payDialogCenterLine);
			// 确定按钮
			final Button positiveButton = ((Button) layout
					.findViewById(R.id.dialogPositiveButton));
			// 取消按钮
			final Button negativeButton = ((Button) layout
					.findViewById(R.id.dialogNegativeButton));

			final TextView dialogMessageTitle = ((TextView) layout
					.findViewById(R.id.payMsgTitle));

			final TextView dialogMessage = ((TextView) layout
					.findViewById(R.id.payMessage));

			final EditText dialogEdit = ((EditText) layout
					.findViewById(R.id.payEditText));

			View payCloseBtn = layout.findViewById(R.id.payCloseBtn);

			// 将输入显示到适配器上面
			GridView passGridView = (GridView) layout
					.findViewById(R.id.passGridView);

			// The adapter only ever receives the current length from the watcher, never the
			// characters.
			final PayAdapter adapter = new PayAdapter(context);

			passGridView.setAdapter(adapter);

			dialogEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Trim drops only outer spaces, so "12 " counts 2 while "1 2" counts 3.
					int length = s.toString().trim().length();

					adapter.setLength(length);

					// Without a listener from setPositiveButton, reaching six characters only
					// closes the dialog.
					if (length >= 6) {
						// 隐藏键盘
						dialog.mHandler.sendEmptyMessage(1);
						// The check is >= rather than ==, so a paste such as "1234567" also
						// completes, and all seven characters reach the listener.
						String password = dialogEdit.getText().toString()
								.trim();
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, password);
						}
						// Dismissal follows the callback, so the listener still sees the dialog
						// open.
						dialog.dismiss();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Tapping any cell toggles the keyboard and puts the cursor at the end, so the next
			// key appends instead of inserting mid-text.
			passGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 弹出键盘
					dialog.mHandler.sendEmptyMessage(1);
					// 设置光标位置
					dialogEdit.setSelection(dialogEdit.getText().toString()
							.length());
				}
			});

			// Copied once here, so a listener set on the Builder after create() never reaches the
			// back key.
			dialog.mOnCancleClickPay = mOnCancleClickPay;

			payCloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the Builder's field at click time, so this path does see a listener
					// set after create(). It then uses dismiss rather than cancel, so no
					// OnCancelListener fires.
					if (mOnCancleClickPay != null) {
						mOnCancleClickPay.onCanclePay();
					}
					dialog.dismiss();
				}
			});

			// 设置信息
			if (!TextUtils.isEmpty(messageTitle)) {
				dialogMessageTitle.setText(messageTitle);
			} else {
				// GONE rather than INVISIBLE, so the empty view takes no space.
				dialogMessageTitle.setVisibility(View.GONE);
			}

			// 设置信息
			if (!TextUtils.isEmpty(message)) {
				dialogMessage.setText(message);
			} else {
				dialogMessage.setVisibility(View.GONE);

			}

			// 设置按钮
			if (positiveButtonText != null) {
				// Both branches leave this button and the divider GONE. The text and click handler
				// are still attached to it.
				positiveButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				positiveButton.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Applies the same trim as the watcher. For example, "12345" shows the
							// prompt, skips the callback and keeps the dialog open.
							String password = dialogEdit.getText().toString()
									.trim();
							// 密码的长度 必须为6位
							if (password.length() < 6) {
								LorvinexConfig.showMsg("请输入6位支付密码");
								return;
							}
							positiveButtonClickListener.onClick(dialog,
									password);
							dialog.dismiss();
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

			// 设置取消按钮
			if (negativeButtonText != null) {
				// As with the positive button, both branches leave this button GONE.
				negativeButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				negativeButton.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passes BUTTON_NEGATIVE as the which argument, following standard
							// DialogInterface callbacks, then dismisses.
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				negativeButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

			return dialog;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Each show creates its own Timer. The task runs on the Timer's thread 200 ms after
		// super.show() and only posts code 1, leaving the keyboard call to the handler's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				System.out.println("弹出键盘");
				mHandler.sendEmptyMessage(1);
			}
		}, 200);
	}

	/** 回调 **/
	public static interface OnPayComfinClick {
		/**
		 * Receives the trimmed text of at least six characters from either the watcher or the
		 * positive button. The dialog is dismissed right after this returns.
		 */
		void onClick(LorviNexPayDialog dialog, String password);
	}

	public static interface OnCancleClickPay {
		/**
		 * Called for the back key and the close button, not for the negative button.
		 */
		void onCanclePay();
	}

}
