/*
 * Offers a choice between two images, man and woman, and reports the pick to the host activity. A
 * tap sets the value to 1 for man or 2 for woman and passes it straight to OnSex.onSetSex. The
 * host must implement OnSex, or attaching throws.
 */
package com.ralrenex.lorvinex.userData;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrenex.lorvinex.R;

public class SexFragment extends Fragment implements View.OnClickListener {
	private View mRootView;
	private ImageView mManView;
	private ImageView mWomanView;
	private ImageView mSelectView;
	private int mSex;

	public interface OnSex {
		void onSetSex(int sex);
	}

	private OnSex mOnSex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so its views and listeners are set up
		// only once.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_sex, container, false);
			initView();
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Detaches the kept root from its old parent so that the next onCreateView can place it
		// into a new container.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		super.onDestroyView();
	}

	private void initView() {
		mManView = (ImageView) mRootView.findViewById(R.id.iv_man);
		mWomanView = (ImageView) mRootView.findViewById(R.id.iv_woman);
		mManView.setOnClickListener(this);
		mWomanView.setOnClickListener(this);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSex) {
			mOnSex = (OnSex) activity;
		} else {
			throw new RuntimeException("Activity必须实现OnSex接口");

		}
	}

	private void onSexClicked() {
		mOnSex.onSetSex(mSex);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_man:
			mSex = 1;
			break;
		case R.id.iv_woman:
			mSex = 2;
			break;
		}
		onSexClicked();
	}

}
