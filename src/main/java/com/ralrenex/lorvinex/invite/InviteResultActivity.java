/*
 * Result screen whose button closes it; finish is overridden to set RESULT_OK first, so every
 * close that goes through finish reports success to the caller.
 */
package com.ralrenex.lorvinex.invite;

import android.view.View;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class InviteResultActivity extends LorvinexBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_result;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		id(R.id.btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
