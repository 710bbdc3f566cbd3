/*
 * Feedback screen: once the view is built it looks up the feedback text box and the submit button
 * and attaches a click listener to the button.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class FeedBackActivity extends BaseActivity2{

	EditText feedbackInput;
	Button submitButton;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		feedbackInput = (EditText) findViewById(R.id.feedBackEdit);
		submitButton = (Button) findViewById(R.id.feedBackBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
