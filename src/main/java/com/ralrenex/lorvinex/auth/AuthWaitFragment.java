package com.ralrenex.lorvinex.auth;

import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

/**
 * Static layout shown while the identity check is pending (status 0).
 */
public class AuthWaitFragment extends BaseFragment {

	public AuthWaitFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_auth_wait;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}

}
