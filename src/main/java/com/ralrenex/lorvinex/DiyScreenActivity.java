/*
 * Lets the user choose one of three sex filters and one of four time filters, reading and saving
 * the choices through LorvinexConfig. initView reads the stored indexes, checks the matching
 * buttons and gives each button a listener that carries its list position. The inner listeners
 * keep selectedSex and selectedTime in step with the checked buttons. Only the confirm listener
 * writes the values back and sets RESULT_OK; cancel just closes the screen.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;

public class DiyScreenActivity extends BaseActivity {
	public static final int REQUEST_DIY = 0x112;
	RadioButton sexAllRadio, sexBoyRadio, sexGirlRadio, timeRadio1, timeRadio2,
			timeRadio3, timeRadio4, selectedSexRadio, selectedTimeRadio;
	ArrayList<RadioButton> sexRadios, timeRadios;
	TextView cancelText, confirmText;
	int selectedSex = 0, selectedTime = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_diy_screen;
	}

	@Override
	protected void initialize() {
		this.sexRadios = new ArrayList<RadioButton>();
		this.timeRadios = new ArrayList<RadioButton>();
	}

	@Override
	protected void initView() {
		cancelText = (TextView) findViewById(R.id.cancleBtn);
		confirmText = (TextView) findViewById(R.id.diyScreenConfim);
		sexAllRadio = (RadioButton) findViewById(R.id.diySexAll);
		sexBoyRadio = (RadioButton) findViewById(R.id.diySexBoy);
		sexGirlRadio = (RadioButton) findViewById(R.id.diySexGirl);
		timeRadio1 = (RadioButton) findViewById(R.id.diyTime1);
		timeRadio2 = (RadioButton) findViewById(R.id.diyTime2);
		timeRadio3 = (RadioButton) findViewById(R.id.diyTime3);
		timeRadio4 = (RadioButton) findViewById(R.id.diyTime4);

		// The list order is the stored value: all=0, boy=1, girl=2, and time buttons 1 to 4 map to
		// 0 to 3, so reordering these adds changes the meaning of saved settings.
		this.sexRadios.add(sexAllRadio);
		this.sexRadios.add(sexBoyRadio);
		this.sexRadios.add(sexGirlRadio);
		this.timeRadios.add(timeRadio1);
		this.timeRadios.add(timeRadio2);
		this.timeRadios.add(timeRadio3);
		this.timeRadios.add(timeRadio4);
		// The sex key has the user id appended, so each account keeps its own value, while the
		// time key is shared by all users.
		this.selectedSex = LorvinexConfig.getIntByKey("near_user_sex"
				+ LorvinexConfig.getUserId());
		this.selectedTime = LorvinexConfig.getIntByKey("near_user_lt");
		// ArrayList.get throws IndexOutOfBoundsException unless the stored sex is 0 to 2 and the
		// stored time is 0 to 3.
		selectedSexRadio = sexRadios.get(selectedSex);
		selectedTimeRadio = timeRadios.get(selectedTime);
		selectedSexRadio.setChecked(true);
		selectedTimeRadio.setChecked(true);

		for (int i = 0; i < sexRadios.size(); i++) {
			sexRadios.get(i).setOnClickListener(new SexClickListener(i));
		}

		for (int i = 0; i < timeRadios.size(); i++) {
			timeRadios.get(i).setOnClickListener(new TimeClickListener(i));
		}

		cancelText.setOnClickListener(new CancelClickListener(this));

		confirmText.setOnClickListener(new ConfirmClickListener(this));
	}

	class SexClickListener implements View.OnClickListener {
		int index = 0;
		public SexClickListener(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			RadioButton tag = (RadioButton) v;
			// Clicking the button that is already selected does nothing. Otherwise the old button
			// is unchecked by hand, so exactly one sex button stays checked and selectedSex
			// follows it.
			if (tag != selectedSexRadio) {
				selectedSexRadio.setChecked(false);
				tag.setChecked(true);
				selectedSexRadio = tag;
				selectedSex = index;
			}
		}

	}

	class TimeClickListener implements View.OnClickListener {
		int index ;

		public TimeClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			RadioButton tag = (RadioButton) v;

			// Applies the same single-choice rule as SexClickListener to the time buttons and
			// selectedTime.
			if (tag != selectedTimeRadio) {
				selectedTimeRadio.setChecked(false);
				tag.setChecked(true);
				selectedTimeRadio = tag;
				selectedTime = index;
			}
		}

	}

	/**
	 * Leaves the screen without saving the filters.
	 */
	static class CancelClickListener implements View.OnClickListener {
		DiyScreenActivity activity;

		public CancelClickListener(DiyScreenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// No result is set here, so the caller gets the activity's default result rather than
			// RESULT_OK.
			activity.finish();
		}
	}

	/**
	 * Stores the chosen filters under the keys they are read from in initView and returns
	 * RESULT_OK.
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		DiyScreenActivity activity;

		public ConfirmClickListener(DiyScreenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			LorvinexConfig.setIntByKey("near_user_sex" + LorvinexConfig.getUserId(),
					activity.selectedSex);
			LorvinexConfig.setIntByKey("near_user_lt", activity.selectedTime);
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
