/*
 * Connects each view field of GroupInfoActivity to its view in the inflated layout, and clears
 * those fields again when the views are released. bind runs one step per field: the ButterKnife
 * Finder looks the id up in the source (the activity or a view), then castView converts the found
 * view to the field's declared type. unbind nulls the same eighteen fields, so the target stops
 * holding views after its layout is gone.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.lorvinex.R;

public class GroupInfoActivity$$ViewBinder<T extends GroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, and the quoted field description
   * goes into that error. Because the steps run in order, the first missing id stops binding and
   * every later field stays unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_action_title, "field 'mActionTitle'");
    // castView relies on the generic return type, so the view in the layout must really be of the
    // field's declared class; a mismatch fails here rather than later in the activity.
    target.mActionTitle = finder.castView(view, R.id.tv_action_title, "field 'mActionTitle'");
    view = finder.findRequiredView(source, R.id.btn_edit_group, "field 'mEditGroupBtn'");
    target.mEditGroupBtn = finder.castView(view, R.id.btn_edit_group, "field 'mEditGroupBtn'");
    view = finder.findRequiredView(source, R.id.iv_group_image, "field 'mGroupImage'");
    target.mGroupImage = finder.castView(view, R.id.iv_group_image, "field 'mGroupImage'");
    view = finder.findRequiredView(source, R.id.tv_boy_num, "field 'mBoyNum'");
    target.mBoyNum = finder.castView(view, R.id.tv_boy_num, "field 'mBoyNum'");
    view = finder.findRequiredView(source, R.id.grid_boy_head, "field 'mGridBoyHeads'");
    // The member-avatar grids must be GridViewForScrollView in the layout for this cast to
    // succeed, since the field is declared with that class rather than a plain GridView.
    target.mGridBoyHeads = finder.castView(view, R.id.grid_boy_head, "field 'mGridBoyHeads'");
    view = finder.findRequiredView(source, R.id.tv_gril_num, "field 'mGirlNum'");
    target.mGirlNum = finder.castView(view, R.id.tv_gril_num, "field 'mGirlNum'");
    view = finder.findRequiredView(source, R.id.grid_girl_head, "field 'mGridGirlHeads'");
    target.mGridGirlHeads = finder.castView(view, R.id.grid_girl_head, "field 'mGridGirlHeads'");
    view = finder.findRequiredView(source, R.id.group_members, "field 'mGroupMembers'");
    target.mGroupMembers = finder.castView(view, R.id.group_members, "field 'mGroupMembers'");
    view = finder.findRequiredView(source, R.id.btn_invate_member, "field 'mInvateMemberBtn'");
    target.mInvateMemberBtn = finder.castView(view, R.id.btn_invate_member, "field 'mInvateMemberBtn'");
    view = finder.findRequiredView(source, R.id.iv_owner_image, "field 'mOwnerImage'");
    target.mOwnerImage = finder.castView(view, R.id.iv_owner_image, "field 'mOwnerImage'");
    view = finder.findRequiredView(source, R.id.tv_owner_name, "field 'mOwnerName'");
    target.mOwnerName = finder.castView(view, R.id.tv_owner_name, "field 'mOwnerName'");
    view = finder.findRequiredView(source, R.id.group_owner, "field 'mGroupOwner'");
    // The owner row is clickable as a whole, so the layout container is bound, not only its image
    // and name.
    target.mGroupOwner = finder.castView(view, R.id.group_owner, "field 'mGroupOwner'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tv_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'mCreateTime'");
    target.mCreateTime = finder.castView(view, R.id.tv_create_time, "field 'mCreateTime'");
    view = finder.findRequiredView(source, R.id.group_chat_layout, "field 'mGroupChatLayout'");
    target.mGroupChatLayout = finder.castView(view, R.id.group_chat_layout, "field 'mGroupChatLayout'");
    view = finder.findRequiredView(source, R.id.iv_status_image, "field 'mStatusImage'");
    target.mStatusImage = finder.castView(view, R.id.iv_status_image, "field 'mStatusImage'");
    view = finder.findRequiredView(source, R.id.group_set_layout, "field 'mGroupSetLayout'");
    target.mGroupSetLayout = finder.castView(view, R.id.group_set_layout, "field 'mGroupSetLayout'");
    view = finder.findRequiredView(source, R.id.bottomMenu, "field 'mBottomMenu'");
    target.mBottomMenu = finder.castView(view, R.id.bottomMenu, "field 'mBottomMenu'");
  }

  @Override public void unbind(T target) {
    // The fields must be cleared one for one with bind; a field bound above but not listed here
    // would keep its view referenced after unbind.
    target.mActionTitle = null;
    target.mEditGroupBtn = null;
    target.mGroupImage = null;
    target.mBoyNum = null;
    target.mGridBoyHeads = null;
    target.mGirlNum = null;
    target.mGridGirlHeads = null;
    target.mGroupMembers = null;
    target.mInvateMemberBtn = null;
    target.mOwnerImage = null;
    target.mOwnerName = null;
    target.mGroupOwner = null;
    target.mDescription = null;
    target.mCreateTime = null;
    target.mGroupChatLayout = null;
    target.mStatusImage = null;
    target.mGroupSetLayout = null;
    target.mBottomMenu = null;
  }
}
