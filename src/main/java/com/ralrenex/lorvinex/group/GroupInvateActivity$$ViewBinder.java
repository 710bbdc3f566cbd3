/*
 * Copies the five views of the group invitation layout into GroupInvateActivity's fields and
 * clears them again. Each lookup is required and cast to its field's type, so a missing id or a
 * mismatched view type fails binding with the quoted field name.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class GroupInvateActivity$$ViewBinder<T extends GroupInvateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Sets the same five fields that the activity marks with Bind.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.tv_group_name, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'mNum'");
    target.mNum = finder.castView(view, R.id.tv_num, "field 'mNum'");
    view = finder.findRequiredView(source, R.id.tv_invate_content, "field 'mInvateContent'");
    target.mInvateContent = finder.castView(view, R.id.tv_invate_content, "field 'mInvateContent'");
    view = finder.findRequiredView(source, R.id.btn_join_group, "field 'mJoinGroupBtn'");
    target.mJoinGroupBtn = finder.castView(view, R.id.btn_join_group, "field 'mJoinGroupBtn'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mGroupName = null;
    target.mNum = null;
    target.mInvateContent = null;
    target.mJoinGroupBtn = null;
  }
}
