/*
 * Binds the red-packet screen's views to their fields. bind looks up each view by id in source,
 * casts it to the field's type and stores it on target. unbind clears the same twelve fields so
 * that target no longer holds references to those views.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class CreateRedpackActivity$$ViewBinder<T extends CreateRedpackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The view variable is reused for each lookup. The quoted field names only label the error that
   * ButterKnife's findRequiredView raises when an id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.tv_hint, "field 'mHint'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mMoneyText'");
    target.mMoneyText = finder.castView(view, R.id.tv_money, "field 'mMoneyText'");
    view = finder.findRequiredView(source, R.id.tv_user_num, "field 'mUserNum'");
    target.mUserNum = finder.castView(view, R.id.tv_user_num, "field 'mUserNum'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTypeText'");
    target.mTypeText = finder.castView(view, R.id.tv_type, "field 'mTypeText'");
    view = finder.findRequiredView(source, R.id.tv_totle_money, "field 'mTotleMoneyText'");
    target.mTotleMoneyText = finder.castView(view, R.id.tv_totle_money, "field 'mTotleMoneyText'");
    view = finder.findRequiredView(source, R.id.tv_type_text, "field 'mTypeView'");
    target.mTypeView = finder.castView(view, R.id.tv_type_text, "field 'mTypeView'");
    view = finder.findRequiredView(source, R.id.ed_redpackage_num, "field 'mInputNum'");
    target.mInputNum = finder.castView(view, R.id.ed_redpackage_num, "field 'mInputNum'");
    view = finder.findRequiredView(source, R.id.ed_money, "field 'mInputMoney'");
    target.mInputMoney = finder.castView(view, R.id.ed_money, "field 'mInputMoney'");
    view = finder.findRequiredView(source, R.id.ed_extra, "field 'mInputExtra'");
    target.mInputExtra = finder.castView(view, R.id.ed_extra, "field 'mInputExtra'");
    view = finder.findRequiredView(source, R.id.btn_push_money, "field 'mPushMoneyBtn'");
    target.mPushMoneyBtn = finder.castView(view, R.id.btn_push_money, "field 'mPushMoneyBtn'");
    view = finder.findRequiredView(source, R.id.cb_only_master, "field 'mOnlyMasterCb'");
    target.mOnlyMasterCb = finder.castView(view, R.id.cb_only_master, "field 'mOnlyMasterCb'");
    // The root view is assigned without castView because its field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = view;
  }

  /**
   * Nulls every field that bind set, in the same order, so the screen can be bound again without
   * keeping stale views.
   */
  @Override public void unbind(T target) {
    target.mHint = null;
    target.mMoneyText = null;
    target.mUserNum = null;
    target.mTypeText = null;
    target.mTotleMoneyText = null;
    target.mTypeView = null;
    target.mInputNum = null;
    target.mInputMoney = null;
    target.mInputExtra = null;
    target.mPushMoneyBtn = null;
    target.mOnlyMasterCb = null;
    target.mRootView = null;
  }
}
