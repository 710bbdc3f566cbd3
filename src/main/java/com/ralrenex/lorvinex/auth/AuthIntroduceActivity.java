/*
 * Shows an introduction screen whose title and visible section depend on the intent's action. The
 * photo action shows the photo layout and the car action shows the car layout, each with its own
 * title string. All of the switching happens in initialize, and initView does nothing.
 */
package com.ralrenex.lorvinex.auth;

import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class AuthIntroduceActivity extends LorvinexBaseActivity {

	public static final String ACTION_PHOTO_AUTH = "action_photo_auth";
	public static final String ACTION_CAR_AUTH = "action_car_auth";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth_photo_intro;
	}

	@Override
	protected void initialize() {
		String action = getIntent().getAction();

		TextView actionTitle = (TextView) findViewById(R.id.action_title);

		View photoAuthLayout = findViewById(R.id.photo_auth_layout);
		View carAuthLayout = findViewById(R.id.car_auth_layout);

		// Calling equals on the constant keeps a null action from throwing. Any other action,
		// including null, leaves the title and both layouts exactly as inflated.
		if (ACTION_PHOTO_AUTH.equals(action)) {

			actionTitle.setText(R.string.photo_auth_desc);

			photoAuthLayout.setVisibility(View.VISIBLE);
			carAuthLayout.setVisibility(View.GONE);

		} else if (ACTION_CAR_AUTH.equals(action)) {

			actionTitle.setText(R.string.car_auth_desc);

			photoAuthLayout.setVisibility(View.GONE);
			carAuthLayout.setVisibility(View.VISIBLE);

		}

	}

	@Override
	protected void initView() {
	}

}
