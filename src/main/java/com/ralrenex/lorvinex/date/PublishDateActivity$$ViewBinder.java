/*
 * Connects each view field of PublishDateActivity to its layout view and clears the fields again.
 * bind runs a find-then-cast pair for each field against source, and unbind sets the same twelve
 * fields back to null. Any field added to the activity therefore needs a line in both methods.
 * ButterKnife.bind(this) in the activity's initView is the call that reaches bind here.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class PublishDateActivity$$ViewBinder<T extends com.ralrenex.lorvinex.date.PublishDateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For every field, findRequiredView throws an exception naming the quoted field when the ID is
   * absent from source. castView fails the same way when the view is not of the field's declared
   * type. A layout missing any of these IDs stops binding at that line instead of leaving a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_publish_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.parent_publish_content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.iv_content_icon, "field 'mContentIcon'");
    target.mContentIcon = finder.castView(view, R.id.iv_content_icon, "field 'mContentIcon'");
    view = finder.findRequiredView(source, R.id.iv_content_text, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.iv_content_text, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.et_salary, "field 'mInputSalary'");
    target.mInputSalary = finder.castView(view, R.id.et_salary, "field 'mInputSalary'");
    view = finder.findRequiredView(source, R.id.et_extra, "field 'mInputExtra'");
    target.mInputExtra = finder.castView(view, R.id.et_extra, "field 'mInputExtra'");
    view = finder.findRequiredView(source, R.id.tv_input_count, "field 'mInputCount'");
    target.mInputCount = finder.castView(view, R.id.tv_input_count, "field 'mInputCount'");
    view = finder.findRequiredView(source, R.id.tv_publish_hint, "field 'mPublishHint'");
    target.mPublishHint = finder.castView(view, R.id.tv_publish_hint, "field 'mPublishHint'");
    view = finder.findRequiredView(source, R.id.parent_publish_ok, "field 'mPublishOkView'");
    target.mPublishOkView = finder.castView(view, R.id.parent_publish_ok, "field 'mPublishOkView'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn'");
    target.mConfirmBtn = finder.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'");
    view = finder.findRequiredView(source, R.id.iv_content_arrow, "field 'mContentArrow'");
    target.mContentArrow = finder.castView(view, R.id.iv_content_arrow, "field 'mContentArrow'");
    view = finder.findRequiredView(source, R.id.btn_edit_complete, "field 'mEditConpleteBtn'");
    target.mEditConpleteBtn = finder.castView(view, R.id.btn_edit_complete, "field 'mEditConpleteBtn'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mtitle'");
    target.mtitle = finder.castView(view, R.id.tv_title, "field 'mtitle'");
  }

  /**
   * Drops every view reference bind stored, so any of these fields read after this is null.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mContentIcon = null;
    target.mContentText = null;
    target.mInputSalary = null;
    target.mInputExtra = null;
    target.mInputCount = null;
    target.mPublishHint = null;
    target.mPublishOkView = null;
    target.mConfirmBtn = null;
    target.mContentArrow = null;
    target.mEditConpleteBtn = null;
    target.mtitle = null;
  }
}
