/*
 * Connects twelve views found in source to fields of an IMSetUserActivity and later releases them.
 * bind looks up each view by its resource id, casts it to the field's type and stores it on
 * target. unbind sets the same twelve fields to null. The fields are usable only between a bind
 * and the next unbind.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class IMSetUserActivity$$ViewBinder<T extends IMSetUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted description when the id is
   * absent, and castView, which fails when the view is not of the field's type. One missing or
   * mistyped view therefore stops binding there, and the fields after it stay unset. The local
   * view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.iv_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    // Ids and field names do not match here: iv_create_group goes to mStartGroupChatBtn and
    // tv_set_notes to mSetGemoBtn. The description strings name the field, so errors point at the
    // field rather than the id.
    view = finder.findRequiredView(source, R.id.iv_create_group, "field 'mStartGroupChatBtn'");
    target.mStartGroupChatBtn = finder.castView(view, R.id.iv_create_group, "field 'mStartGroupChatBtn'");
    view = finder.findRequiredView(source, R.id.tv_clear_chatmsg, "field 'mClearMessageBtn'");
    target.mClearMessageBtn = finder.castView(view, R.id.tv_clear_chatmsg, "field 'mClearMessageBtn'");
    view = finder.findRequiredView(source, R.id.cb_mask_people, "field 'mMaskPeopleCheckBox'");
    target.mMaskPeopleCheckBox = finder.castView(view, R.id.cb_mask_people, "field 'mMaskPeopleCheckBox'");
    view = finder.findRequiredView(source, R.id.group_mask_people, "field 'mParentMaskPeople'");
    target.mParentMaskPeople = finder.castView(view, R.id.group_mask_people, "field 'mParentMaskPeople'");
    view = finder.findRequiredView(source, R.id.parent_message_top, "field 'mParentMsgTop'");
    target.mParentMsgTop = finder.castView(view, R.id.parent_message_top, "field 'mParentMsgTop'");
    view = finder.findRequiredView(source, R.id.cb_message_top, "field 'mMsgTopCheckBox'");
    target.mMsgTopCheckBox = finder.castView(view, R.id.cb_message_top, "field 'mMsgTopCheckBox'");
    view = finder.findRequiredView(source, R.id.tv_complain_people, "field 'mComplainPeopleBtn'");
    target.mComplainPeopleBtn = finder.castView(view, R.id.tv_complain_people, "field 'mComplainPeopleBtn'");
    view = finder.findRequiredView(source, R.id.btn_del_friend, "field 'mDelFriendBtn'");
    target.mDelFriendBtn = finder.castView(view, R.id.btn_del_friend, "field 'mDelFriendBtn'");
    view = finder.findRequiredView(source, R.id.tv_set_notes, "field 'mSetGemoBtn'");
    target.mSetGemoBtn = finder.castView(view, R.id.tv_set_notes, "field 'mSetGemoBtn'");
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'mShareBtn'");
    target.mShareBtn = finder.castView(view, R.id.shareLayout, "field 'mShareBtn'");
  }

  /**
   * Clears every field that bind sets, so target holds no view references afterwards. A field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mName = null;
    target.mStartGroupChatBtn = null;
    target.mClearMessageBtn = null;
    target.mMaskPeopleCheckBox = null;
    target.mParentMaskPeople = null;
    target.mParentMsgTop = null;
    target.mMsgTopCheckBox = null;
    target.mComplainPeopleBtn = null;
    target.mDelFriendBtn = null;
    target.mSetGemoBtn = null;
    target.mShareBtn = null;
  }
}
