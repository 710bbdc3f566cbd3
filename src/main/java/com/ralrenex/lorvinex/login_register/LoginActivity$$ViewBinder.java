/*
 * Implements the ButterKnife ViewBinder for LoginActivity: bind looks up each annotated view id in
 * the source and stores it in the matching package-visible field of the target, and unbind sets
 * those same fields back to null. Both methods handle the same fifteen fields, so adding a bound
 * field to the activity means adding a line in each method here. ButterKnife.bind in the activity
 * is what ends up calling bind.
 */
package com.ralrenex.lorvinex.login_register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

/**
 * Binds the views of the login activity.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is fetched with findRequiredView, which throws if the id is missing from the
	 * layout, so the activity never receives a null field from here. The quoted text is only used
	 * in that error message.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.parent_containter, "field 'mContainter'");
		// castView converts the found View to the field's declared type, here FrameLayout, using
		// the same id and text for its error.
		target.mContainter = finder.castView(view, R.id.parent_containter, "field 'mContainter'");
		view = finder.findRequiredView(source, R.id.view_phone_login, "field 'mViewPhoneLogin'");
		// These fields are declared as plain View, so no cast is needed and the found view is
		// assigned directly.
		target.mViewPhoneLogin = view;
		view = finder.findRequiredView(source, R.id.et_phone, "field 'mInputPhone'");
		target.mInputPhone = finder.castView(view, R.id.et_phone, "field 'mInputPhone'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'mInputPwd'");
		target.mInputPwd = finder.castView(view, R.id.et_password, "field 'mInputPwd'");
		view = finder.findRequiredView(source, R.id.btn_clear_phone, "field 'mClearPhone'");
		target.mClearPhone = finder.castView(view, R.id.btn_clear_phone, "field 'mClearPhone'");
		view = finder.findRequiredView(source, R.id.btn_clear_password, "field 'mClearPwd'");
		target.mClearPwd = finder.castView(view, R.id.btn_clear_password, "field 'mClearPwd'");
		view = finder.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn'");
		target.mRegisterBtn = finder.castView(view, R.id.btn_register, "field 'mRegisterBtn'");
		view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn'");
		target.mLoginBtn = finder.castView(view, R.id.btn_login, "field 'mLoginBtn'");
		view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'mForgerPwdBtn'");
		target.mForgerPwdBtn = finder.castView(view, R.id.btn_forget_password, "field 'mForgerPwdBtn'");
		view = finder.findRequiredView(source, R.id.view_select_login, "field 'mViewSelectLogin'");
		target.mViewSelectLogin = view;
		view = finder.findRequiredView(source, R.id.btn_weixin, "field 'mWeixinLoginBtn'");
		target.mWeixinLoginBtn = finder.castView(view, R.id.btn_weixin, "field 'mWeixinLoginBtn'");
		view = finder.findRequiredView(source, R.id.btn_qq, "field 'mQQQLoginBtn'");
		target.mQQQLoginBtn = finder.castView(view, R.id.btn_qq, "field 'mQQQLoginBtn'");
		view = finder.findRequiredView(source, R.id.btn_phone, "field 'mPhoneLoginBtn'");
		target.mPhoneLoginBtn = finder.castView(view, R.id.btn_phone, "field 'mPhoneLoginBtn'");
		view = finder.findRequiredView(source, R.id.btn_close_login, "field 'mCloseLogin'");
		target.mCloseLogin = finder.castView(view, R.id.btn_close_login, "field 'mCloseLogin'");
		view = finder.findRequiredView(source, R.id.actionBarLayout, "field 'mPhoneLoginActionBar'");
		target.mPhoneLoginActionBar = view;
	}

	/**
	 * Clears every field that bind set, so the target no longer holds onto the views.
	 */
	@Override
	public void unbind(T target) {
		target.mContainter = null;
		target.mViewPhoneLogin = null;
		target.mInputPhone = null;
		target.mInputPwd = null;
		target.mClearPhone = null;
		target.mClearPwd = null;
		target.mRegisterBtn = null;
		target.mLoginBtn = null;
		target.mForgerPwdBtn = null;
		target.mViewSelectLogin = null;
		target.mWeixinLoginBtn = null;
		target.mQQQLoginBtn = null;
		target.mPhoneLoginBtn = null;
		target.mCloseLogin = null;
		target.mPhoneLoginActionBar = null;
	}
}
