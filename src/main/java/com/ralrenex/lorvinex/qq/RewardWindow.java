/*
 * Tip dialog that offers a random amount or a custom one and reports the chosen value in fen.
 * create shows the avatar and draws a random amount of 1 to 98 fen, displayed as yuan. The
 * other-amount link switches to the input layout, sets type to 2 and opens the keyboard through
 * mHandler. The reward button reads type to choose between the random amount and the parsed input,
 * checks the 1 to 10000 fen range, calls OnEditMoneyListener and dismisses.
 */
package com.ralrenex.lorvinex.qq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.BonusConfig;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RewardWindow extends Dialog {

	private Context mContext;

	public RewardWindow(Context context) {
		super(context);
		this.mContext = context;
	}

	public RewardWindow(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		private int whatMoney;// 打赏的金额
		private OnEditMoneyListener onEditMoneyListener;
		private String avatar;// 头像
		private int type = 1;// 1随机打赏金额 2自定义打赏金额

		/**
		 * The no-argument Handler binds to the looper of the thread that builds the Builder;
		 * message 1 toggles the keyboard open, and message 0 toggles it with HIDE_IMPLICIT_ONLY.
		 */
		public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				switch (msg.what) {
				case 0:
					m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					break;
				case 1:
					m.toggleSoftInput(0, 0);
					break;
				}
			}
		};

		public Builder(LorvinexBaseActivity context) {
			this.context = context;
		}

		public Builder setOnEditMoneyListener(
				OnEditMoneyListener onEditMoneyListener) {
			this.onEditMoneyListener = onEditMoneyListener;
			return this;
		}

		public Builder setAvatar(String avatar) {
			this.avatar = avatar;
			return this;
		}

		/**
		 * Returns -1 for any text that fails to parse, including empty input, which formatMoney
		 * then turns into "0.00".
		 */
		private double stringToYuan(String value) {

			double tempAmount = -1;
			try {
				tempAmount = Double.parseDouble(value);
			} catch (NumberFormatException e) {

			}

			return tempAmount;
		}

		/**
		 * Formats to three decimals and drops the last digit, so the second decimal is cut rather
		 * than rounded: 1.239 becomes "1.239" and then "1.23".
		 */
		private String formatMoney(double value) {
			if (value <= 0) {
				return "0.00";
			}
			DecimalFormat df = new DecimalFormat("0.000");
			String moneyString = df.format(value);

			moneyString = moneyString.substring(0, moneyString.length() - 1);
			return moneyString;
		}

		public RewardWindow create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RewardWindow dialog = new RewardWindow(context,
					R.style.lorvinexDialogBg);
			View layout = inflater.inflate(R.layout.reward_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 随机金额布局
			final View rodomLayout = layout.findViewById(R.id.rodomLayout);
			// 自定义金额布局
			final View inputLayout = layout.findViewById(R.id.inputLayout);

			final View otherMoneyText = layout
					.findViewById(R.id.otherMoneyText);

			View closeBtn = layout.findViewById(R.id.closeBtn);
			TextView moneyText = (TextView) layout.findViewById(R.id.moneyText);
			final ImageView userHead = (ImageView) layout
					.findViewById(R.id.userHead);
			context.imageLoader.displayImage(avatar + "@200w_200h_1", userHead,
					context.options);

			final Button rewardBtn = (Button) layout
					.findViewById(R.id.rewardBtn);

			final EditText rewardEditText = (EditText) layout
					.findViewById(R.id.rewardEditText);
			final View deleteBtn = layout.findViewById(R.id.deleteBtn);
			otherMoneyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 改为自定义打赏
					inputLayout.setVisibility(View.VISIBLE);
					rodomLayout.setVisibility(View.GONE);
					rewardEditText.setText("");
					type = 2;
					// The Timer thread only posts message 1 after 200 ms, so the keyboard toggle
					// itself runs on mHandler's looper.
					Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					};
					timer.schedule(timerTask, 200);

				}
			});

			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					rewardEditText.setText("");
				}
			});

			double random = Math.random();
			// (int)(random * 99) yields 0 to 98, and 0 is raised to 1, so the random amount is 1
			// to 98 fen.
			whatMoney = (int) (random * 99);
			if (whatMoney == 0) {
				whatMoney = 1;
			}

			// Pads to two digits, so 5 shows as "0.05" and 42 as "0.42".
			moneyText.setText("0."
					+ (whatMoney < 10 ? "0" + whatMoney : whatMoney));

			rewardEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					BonusConfig.initMoney(rewardEditText);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty or whitespace-only text disables the reward button and hides the
					// delete button; any other text enables both.
					if (s.toString().trim().length() == 0) {
						rewardBtn.setEnabled(false);

						deleteBtn.setVisibility(View.GONE);
					} else {
						rewardBtn.setEnabled(true);
						deleteBtn.setVisibility(View.VISIBLE);

					}
				}
			});

			rewardBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only custom mode rereads the input; random mode keeps the whatMoney drawn in
					// create, and unparseable input becomes "0.00", which is 0 fen.
					if (type == 2) {
						try {
							String m = formatMoney(stringToYuan(rewardEditText
									.getText().toString()));
							double me = Double.parseDouble(m);
							// Converts yuan to fen, rounding to the nearest fen. For example,
							// "0.29" becomes 29.
							whatMoney = (int) Math.round(me * 100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Accepted amounts run from 1 to 10000 fen, that is 0.01 to 100 yuan; anything
					// outside shows a message and keeps the dialog open.
					if (whatMoney <= 0) {
						context.showMsg("打赏不能少于1分");
						return;
					}

					if (whatMoney > 10000) {
						context.showMsg("打赏最多不能超过100元");
						return;
					}

					if (onEditMoneyListener != null) {
						// The yuan string is always formatted from the edit text, so in random
						// mode with an empty field it is "0.00" while whatMoney holds the random
						// fen.
						onEditMoneyListener.onMoney(
								whatMoney,
								formatMoney(stringToYuan(rewardEditText
										.getText().toString())));
					}
					dialog.dismiss();
				}
			});

			return dialog;
		}
	}

	/**
	 * whatMoney is the amount in fen; money is the entered text formatted as a two-decimal yuan
	 * string.
	 */
	public interface OnEditMoneyListener {
		void onMoney(int whatMoney, String money);
	}
}
