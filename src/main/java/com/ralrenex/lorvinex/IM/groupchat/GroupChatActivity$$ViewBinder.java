/*
 * Copies a dozen views of the group chat screen into fields of the target activity and clears
 * those same fields again. bind looks up each view by its resource id inside source, casts it to
 * the field's declared type and stores it on target. The field's name goes along as a description,
 * so a failed lookup or cast names the field. unbind sets every field bind filled back to null, so
 * it should run only after bind and once the views are no longer used.
 */
package com.ralrenex.lorvinex.IM.groupchat;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class GroupChatActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the field description, when source has no view with the given
   * id; castView then converts the found View to the field's declared type, so a layout whose view
   * type doesn't match that field fails here instead of later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines follows one pattern: find by id, then cast and assign. A new field needs
    // its id, its description and a matching reset in unbind.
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
    view = finder.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
    target.mGobackBtn = finder.castView(view, R.id.btn_go_back, "field 'mGobackBtn'");
  }

  /**
   * Drops each reference bind set, in the same order, so the activity holds no views after this
   * runs; touching those fields afterwards gives null.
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
    target.mGobackBtn = null;
  }
}
