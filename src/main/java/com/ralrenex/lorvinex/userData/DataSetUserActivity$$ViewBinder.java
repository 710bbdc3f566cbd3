/*
 * Binds the user-data activity's annotated view fields to views in a source, and later clears
 * them. bind looks up each view by resource id and casts it into the matching field of the target.
 * unbind sets the same ten fields back to null, so the activity must not use them after unbind
 * until bind runs again.
 */
package com.ralrenex.lorvinex.userData;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class DataSetUserActivity$$ViewBinder<T extends com.ralrenex.lorvinex.userData.DataSetUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view that must exist in the source and casts it to the field's
   * declared type. The quoted field name labels any error for a missing id or a wrong type. Fields
   * are filled in this order, so a failure on one leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.iv_head, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_XY_id, "field 'mXYId'");
    target.mXYId = finder.castView(view, R.id.tv_XY_id, "field 'mXYId'");
    view = finder.findRequiredView(source, R.id.tv_clear_chatmsg, "field 'mClearMessageBtn'");
    target.mClearMessageBtn = finder.castView(view, R.id.tv_clear_chatmsg, "field 'mClearMessageBtn'");
    view = finder.findRequiredView(source, R.id.cb_mask_people, "field 'mMaskPeopleCheckBox'");
    target.mMaskPeopleCheckBox = finder.castView(view, R.id.cb_mask_people, "field 'mMaskPeopleCheckBox'");
    view = finder.findRequiredView(source, R.id.group_mask_people, "field 'mParentMaskPeople'");
    target.mParentMaskPeople = finder.castView(view, R.id.group_mask_people, "field 'mParentMaskPeople'");
    view = finder.findRequiredView(source, R.id.tv_complain_people, "field 'mComplainPeopleBtn'");
    target.mComplainPeopleBtn = finder.castView(view, R.id.tv_complain_people, "field 'mComplainPeopleBtn'");
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'mAddFriendBtn'");
    target.mAddFriendBtn = finder.castView(view, R.id.btn_add_friend, "field 'mAddFriendBtn'");
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'mShareBtn'");
    target.mShareBtn = finder.castView(view, R.id.shareLayout, "field 'mShareBtn'");
    view = finder.findRequiredView(source, R.id.tv_set_notes, "field 'mSetGemoBtn'");
    target.mSetGemoBtn = finder.castView(view, R.id.tv_set_notes, "field 'mSetGemoBtn'");
  }

  /**
   * Drops every view reference that bind assigned, so the target holds no views once unbound.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mName = null;
    target.mXYId = null;
    target.mClearMessageBtn = null;
    target.mMaskPeopleCheckBox = null;
    target.mParentMaskPeople = null;
    target.mComplainPeopleBtn = null;
    target.mAddFriendBtn = null;
    target.mShareBtn = null;
    target.mSetGemoBtn = null;
  }
}
