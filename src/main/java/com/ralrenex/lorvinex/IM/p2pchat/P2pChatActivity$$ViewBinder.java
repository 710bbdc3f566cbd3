/*
 * Copies the private chat screen's views into fields of the target activity and clears them again.
 * bind looks up each required view by resource id in source, converts it to the field's declared
 * type and stores it on target. The field name is passed along as a description, so a failed
 * lookup or cast names the field. unbind sets each field bind filled back to null, so after it
 * runs the activity holds no references to the layout.
 */
package com.ralrenex.lorvinex.IM.p2pchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class P2pChatActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the field description when source lacks the id; castView then
   * converts the found View to the type of the field it is assigned to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each find-and-cast pair fills one field; adding a field needs its id, its description and a
    // matching reset in unbind.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_im_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_im_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_speex, "field 'mRecordBtn'");
    target.mRecordBtn = finder.castView(view, R.id.btn_speex, "field 'mRecordBtn'");
    view = finder.findRequiredView(source, R.id.btn_send_msg, "field 'mSendBtn'");
    target.mSendBtn = finder.castView(view, R.id.btn_send_msg, "field 'mSendBtn'");
    view = finder.findRequiredView(source, R.id.btn_chat_type, "field 'mChangeChatTypeBtn'");
    target.mChangeChatTypeBtn = finder.castView(view, R.id.btn_chat_type, "field 'mChangeChatTypeBtn'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'mInputView'");
    target.mInputView = finder.castView(view, R.id.et_input, "field 'mInputView'");
    view = finder.findRequiredView(source, R.id.iv_emoji, "field 'mEmojiBtn'");
    target.mEmojiBtn = finder.castView(view, R.id.iv_emoji, "field 'mEmojiBtn'");
    view = finder.findRequiredView(source, R.id.iv_more_menu, "field 'mMoreBtn'");
    target.mMoreBtn = finder.castView(view, R.id.iv_more_menu, "field 'mMoreBtn'");
    view = finder.findRequiredView(source, R.id.vf_chat_num_hint, "field 'mViewFlipper'");
    target.mViewFlipper = finder.castView(view, R.id.vf_chat_num_hint, "field 'mViewFlipper'");
    view = finder.findRequiredView(source, R.id.group_choice, "field 'mBottomContainer'");
    target.mBottomContainer = finder.castView(view, R.id.group_choice, "field 'mBottomContainer'");
    // The view with id view_service_hint is stored in mDateView.
    view = finder.findRequiredView(source, R.id.view_service_hint, "field 'mDateView'");
    // Assigned without castView, so this field takes the found view as a plain View and no type
    // check happens.
    target.mDateView = view;
    view = finder.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
    target.mGobackBtn = finder.castView(view, R.id.btn_go_back, "field 'mGobackBtn'");
  }

  /**
   * Resets each field bind set, mDateView included, in the same order; reading them afterwards
   * gives null.
   */
  @Override public void unbind(T target) {
    target.mRootView = null;
    target.mListView = null;
    target.mTitle = null;
    target.mRecordBtn = null;
    target.mSendBtn = null;
    target.mChangeChatTypeBtn = null;
    target.mInputView = null;
    target.mEmojiBtn = null;
    target.mMoreBtn = null;
    target.mViewFlipper = null;
    target.mBottomContainer = null;
    target.mDateView = null;
    target.mGobackBtn = null;
  }
}
