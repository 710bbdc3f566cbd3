/*
 * Binds the seven views of the group settings screen into GroupSetActivity's fields, and clears
 * them again. bind looks up each view by resource id and casts it to the field's type. The quoted
 * field name is only used in the error text. unbind nulls the same seven fields, so the activity
 * stops holding references to the views.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class GroupSetActivity$$ViewBinder<T extends com.ralrenex.lorvinex.group.GroupSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes bind fail if the layout has no view with this id, so every id below
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.tv_notice_state, "field 'mNoticeState'");
    target.mNoticeState = finder.castView(view, R.id.tv_notice_state, "field 'mNoticeState'");
    view = finder.findRequiredView(source, R.id.parent_notice, "field 'mParentNotice'");
    target.mParentNotice = finder.castView(view, R.id.parent_notice, "field 'mParentNotice'");
    view = finder.findRequiredView(source, R.id.tv_clear_messages, "field 'mClearMessagesBtn'");
    target.mClearMessagesBtn = finder.castView(view, R.id.tv_clear_messages, "field 'mClearMessagesBtn'");
    view = finder.findRequiredView(source, R.id.tv_report, "field 'mReportBtn'");
    target.mReportBtn = finder.castView(view, R.id.tv_report, "field 'mReportBtn'");
    view = finder.findRequiredView(source, R.id.btn_action, "field 'mBtnAction'");
    target.mBtnAction = finder.castView(view, R.id.btn_action, "field 'mBtnAction'");
    view = finder.findRequiredView(source, R.id.parent_message_top, "field 'mParentMsgTop'");
    target.mParentMsgTop = finder.castView(view, R.id.parent_message_top, "field 'mParentMsgTop'");
    view = finder.findRequiredView(source, R.id.cb_message_top, "field 'mMsgTopCheckBox'");
    target.mMsgTopCheckBox = finder.castView(view, R.id.cb_message_top, "field 'mMsgTopCheckBox'");
  }

  @Override public void unbind(T target) {
    // unbind must null every field that bind assigns. A new binding needs a matching line in both
    // methods.
    target.mNoticeState = null;
    target.mParentNotice = null;
    target.mClearMessagesBtn = null;
    target.mReportBtn = null;
    target.mBtnAction = null;
    target.mParentMsgTop = null;
    target.mMsgTopCheckBox = null;
  }
}
