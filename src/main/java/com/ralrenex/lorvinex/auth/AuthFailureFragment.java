/*
 * Static failure screen that only supplies its layout, with no arguments or view setup.
 */
package com.ralrenex.lorvinex.auth;

import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

public class AuthFailureFragment extends BaseFragment {

	public AuthFailureFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_auth_failure;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {

	}

}
