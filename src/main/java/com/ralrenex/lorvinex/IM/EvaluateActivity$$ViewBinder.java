/*
 * Wires the six widget fields of the evaluation screen to their views and clears them again. bind
 * looks up each view by resource id in the given source and casts it to the field's type. unbind
 * sets the same six fields to null so the screen no longer holds the views. bind has to run before
 * the screen uses any of those fields.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class EvaluateActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.EvaluateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the description string names the field, so a missing view id
    // fails with an error that points at that field.
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.rating_bar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'mCancle'");
    target.mCancle = finder.castView(view, R.id.btn_cancle, "field 'mCancle'");
    view = finder.findRequiredView(source, R.id.tv_edit_textnum, "field 'mEditTextNum'");
    target.mEditTextNum = finder.castView(view, R.id.tv_edit_textnum, "field 'mEditTextNum'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'mInputView'");
    target.mInputView = finder.castView(view, R.id.et_input, "field 'mInputView'");
    view = finder.findRequiredView(source, R.id.btn_evaluate_sub, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.btn_evaluate_sub, "field 'mSubmit'");
    view = finder.findRequiredView(source, R.id.tv_star_text, "field 'mStarState'");
    target.mStarState = finder.castView(view, R.id.tv_star_text, "field 'mStarState'");
  }

  /**
   * Mirrors bind field by field, so any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.mRatingBar = null;
    target.mCancle = null;
    target.mEditTextNum = null;
    target.mInputView = null;
    target.mSubmit = null;
    target.mStarState = null;
  }
}
