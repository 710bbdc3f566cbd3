/*
 * Copies views from a GroupInfoActivity2 layout into the activity's fields and clears them again.
 * bind looks up each id through the finder, whose required lookup fails with the quoted field name
 * when a view is missing. The first five views are stored as plain View, and the other eleven go
 * through castView to each field's declared type. unbind nulls the same sixteen fields so the
 * target stops holding views.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

/**
 * Generic over T, so any subclass of GroupInfoActivity2 can be bound with the same lookups.
 */
public class GroupInfoActivity2$$ViewBinder<T extends GroupInfoActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs every lookup in order; a failing lookup stops binding there, leaving the later fields
   * unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised for a missing id.
    view = finder.findRequiredView(source, R.id.parent_members_num, "field 'mParentMembersNum'");
    target.mParentMembersNum = view;
    view = finder.findRequiredView(source, R.id.parent_name, "field 'mParentGroupName'");
    target.mParentGroupName = view;
    view = finder.findRequiredView(source, R.id.parent_qrcode, "field 'mParentQrcode'");
    target.mParentQrcode = view;
    view = finder.findRequiredView(source, R.id.parent_notice, "field 'mParentNotice'");
    target.mParentNotice = view;
    view = finder.findRequiredView(source, R.id.parent_my_nickname, "field 'mParentMyNickname'");
    target.mParentMyNickname = view;
    // From here on castView converts each found view to its field's type, and a view of another
    // type makes the cast fail with the same field description.
    view = finder.findRequiredView(source, R.id.parent_members_container, "field 'mMembersContainer'");
    target.mMembersContainer = finder.castView(view, R.id.parent_members_container, "field 'mMembersContainer'");
    view = finder.findRequiredView(source, R.id.tv_totle_num, "field 'mTotleNum'");
    target.mTotleNum = finder.castView(view, R.id.tv_totle_num, "field 'mTotleNum'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.tv_name, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.tv_notice_empty, "field 'mNoticeEmpty'");
    target.mNoticeEmpty = finder.castView(view, R.id.tv_notice_empty, "field 'mNoticeEmpty'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'mNotice'");
    target.mNotice = finder.castView(view, R.id.tv_notice, "field 'mNotice'");
    view = finder.findRequiredView(source, R.id.cb_msg_not_notify, "field 'mCbMsgNotNotify'");
    target.mCbMsgNotNotify = finder.castView(view, R.id.cb_msg_not_notify, "field 'mCbMsgNotNotify'");
    view = finder.findRequiredView(source, R.id.cb_conversation_top, "field 'mCbConversationTop'");
    target.mCbConversationTop = finder.castView(view, R.id.cb_conversation_top, "field 'mCbConversationTop'");
    view = finder.findRequiredView(source, R.id.cb_show_nickname, "field 'mCbShowNickname'");
    target.mCbShowNickname = finder.castView(view, R.id.cb_show_nickname, "field 'mCbShowNickname'");
    view = finder.findRequiredView(source, R.id.tv_my_nickname, "field 'mMyNickname'");
    target.mMyNickname = finder.castView(view, R.id.tv_my_nickname, "field 'mMyNickname'");
    view = finder.findRequiredView(source, R.id.tv_clear_msg, "field 'mClearMsg'");
    target.mClearMsg = finder.castView(view, R.id.tv_clear_msg, "field 'mClearMsg'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'mExitBtn'");
    target.mExitBtn = finder.castView(view, R.id.btn_exit, "field 'mExitBtn'");
  }

  /**
   * Must cover every field that bind sets; any field left out keeps its view alive through the
   * target.
   */
  @Override public void unbind(T target) {
    target.mParentMembersNum = null;
    target.mParentGroupName = null;
    target.mParentQrcode = null;
    target.mParentNotice = null;
    target.mParentMyNickname = null;
    target.mMembersContainer = null;
    target.mTotleNum = null;
    target.mGroupName = null;
    target.mNoticeEmpty = null;
    target.mNotice = null;
    target.mCbMsgNotNotify = null;
    target.mCbConversationTop = null;
    target.mCbShowNickname = null;
    target.mMyNickname = null;
    target.mClearMsg = null;
    target.mExitBtn = null;
  }
}
