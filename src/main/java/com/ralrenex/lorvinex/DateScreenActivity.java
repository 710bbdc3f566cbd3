/*
 * Edits date-search filters held in the DateType from the "dateType" extra, or in a new one if the
 * extra is absent. Sex is chosen with a radio group. Content, time and age each open an
 * AmountPickerDialog over a string array, with listener objects given this activity. The DateType
 * fields are indexes into these arrays, and index 0 counts as unset, so that row keeps its layout
 * text and color. Confirm returns the DateType with RESULT_DATE_TYPE.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.DateType;
import com.ralrenex.until.AmountPickerDialog;

public class DateScreenActivity extends BaseActivity2 implements View.OnClickListener {
	
	/**
	 * The result code the caller receives. Only the confirm tap sets it.
	 */
	public static final int RESULT_DATE_TYPE = 101;
	
	RelativeLayout timeLayout, contentLayout, ageLayout;
	
	TextView timeText, contentText, ageText;
	
	AmountPickerDialog contentPicker, timePicker, agePicker;
	
	String[] contentOptions, timeOptions, ageOptions;
	
	TextView confirmText;
	RadioGroup sexGroup;
	
	DateType dateType;
	
	int[] radioButtonIds = new int[]{R.id.all_button, R.id.femail_button, R.id.mail_button};
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_date_screen;
	}

	@Override
	protected void initialize() {
		contentOptions = getResources().getStringArray(R.array.appointment_contents);
		
		timeOptions = getResources().getStringArray(R.array.appointment_times);
		
		ageOptions = getResources().getStringArray(R.array.appointment_ages);
		
		dateType = (DateType)getIntent().getSerializableExtra("dateType");
		
		// With no extra, dateType is null here, and the NullPointerException is caught and printed
		// before the default is created.
		try {
			System.out.println("dateType = "+dateType.toString());
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		if (dateType == null) {
			dateType = new DateType();
		}
	}
	
	@Override
	protected void initView() {
		timeLayout = (RelativeLayout)findViewById(R.id.timeLayout);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		ageLayout = (RelativeLayout)findViewById(R.id.ageLayout);
		timeLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		timeText = (TextView)findViewById(R.id.timeText);
		contentText = (TextView)findViewById(R.id.contentText);
		ageText = (TextView)findViewById(R.id.ageText);
		confirmText = (TextView)findViewById(R.id.appointmentsScreeningConfirm);
		confirmText.setOnClickListener(this);
		sexGroup = (RadioGroup)findViewById(R.id.sexGroup);
		sexGroup.setOnCheckedChangeListener(new SexCheckedListener(this));
		// getSex indexes radioButtonIds, so only 0, 1 and 2 are valid, and they map to the three
		// buttons in array order.
		sexGroup.check(radioButtonIds[dateType.getSex()]);
		
		if(dateType.getContent() > 0) {
			contentText.setText(contentOptions[dateType.getContent()]);
			contentText.setTextColor(getResources().getColor(R.color.home_tab_selected));
		}
		// Each picker opens on the stored index. For example, content 2 preselects
		// contentOptions[2].
		contentPicker = new AmountPickerDialog.PickerDialogBuilder(this).setItems(contentOptions)
				.setSelected(dateType.getContent()).setOnSelectListener(new ContentPickListener(this)).create();
		
		if(dateType.getTime() > 0) {
			timeText.setText(timeOptions[dateType.getTime()]);
			timeText.setTextColor(getResources().getColor(R.color.home_tab_selected));
		}
		timePicker = new AmountPickerDialog.PickerDialogBuilder(this).setItems(timeOptions)
				.setSelected(dateType.getTime()).setOnSelectListener(new TimePickListener(this)).create();
		
		if(dateType.getAge() > 0) {
			ageText.setText(ageOptions[dateType.getAge()]);
			ageText.setTextColor(getResources().getColor(R.color.home_tab_selected));
		}
		agePicker = new AmountPickerDialog.PickerDialogBuilder(this).setItems(ageOptions)
				.setSelected(dateType.getAge()).setOnSelectListener(new AgePickListener(this)).create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointmentsScreeningConfirm:
			// The same DateType, with whatever the listeners changed, goes back under the key it
			// arrived with.
			Intent intent = new Intent();
		    intent.putExtra("dateType", dateType);
		    setResult(RESULT_DATE_TYPE, intent);
			finish() ;
			
			break;
		case R.id.timeLayout:
			timePicker.show();
			break;
			
		case R.id.contentLayout:
			contentPicker.show();
			break;
			
		case R.id.ageLayout:
			agePicker.show();
			break;
		default:
			break;
		}
	}
	
}
