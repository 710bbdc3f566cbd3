/*
 * Base for fragments hosted in AngleActivity. initialize casts the base activity to AngleActivity,
 * so a subclass attached to any other activity fails with a ClassCastException.
 */
package com.ralrenex.lorvinex.angle;

import com.ralrenex.lorvinex.BaseFragment;

public abstract class BaseAngleFragment extends BaseFragment {

	AngleActivity angleActivity;

	@Override
	protected void initialize() {
		angleActivity = (AngleActivity) baseActivity;
	}
}
