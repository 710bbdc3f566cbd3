/*
 * ButterKnife view binder for VoipCallActivity: bind looks up eight views by id in the source and
 * assigns each, cast to the field's type, into the activity's package-private fields. unbind sets
 * the same fields back to null.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class VoipCallActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.voip.VoipCallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on any missing id; the string argument names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.iv_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'mWaitingView'");
    target.mWaitingView = finder.castView(view, R.id.tv_connecting, "field 'mWaitingView'");
    view = finder.findRequiredView(source, R.id.btn_minimize, "field 'mMinimizeBtn'");
    target.mMinimizeBtn = finder.castView(view, R.id.btn_minimize, "field 'mMinimizeBtn'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.tv_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.btn_first_controller, "field 'mFirstControlBtn'");
    target.mFirstControlBtn = finder.castView(view, R.id.btn_first_controller, "field 'mFirstControlBtn'");
    view = finder.findRequiredView(source, R.id.btn_second_controller, "field 'mSecondControlBtn'");
    target.mSecondControlBtn = finder.castView(view, R.id.btn_second_controller, "field 'mSecondControlBtn'");
    view = finder.findRequiredView(source, R.id.btn_third_controller, "field 'mThirdControlBtn'");
    target.mThirdControlBtn = finder.castView(view, R.id.btn_third_controller, "field 'mThirdControlBtn'");
  }

  /**
   * Drops every view reference so the target no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mWaitingView = null;
    target.mMinimizeBtn = null;
    target.mDuration = null;
    target.mFirstControlBtn = null;
    target.mSecondControlBtn = null;
    target.mThirdControlBtn = null;
  }
}
