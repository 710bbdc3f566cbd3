/*
 * Binds the activity's four view fields to their layout views by id, and clears them again on
 * unbind. Each bind step finds a required view in the source and casts it to the field's type. A
 * missing id or a wrong view type therefore fails at bind time, and the error message quotes the
 * field name.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SideBar;
import com.ralrenex.lorvinex.R;

public class CreateOrInviteGroupActivity$$ViewBinder<T extends com.ralrenex.lorvinex.group.CreateOrInviteGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confimBtn, "field 'mConfimBtn'");
    target.mConfimBtn = finder.castView(view, R.id.confimBtn, "field 'mConfimBtn'");
    view = finder.findRequiredView(source, R.id.friendListView, "field 'mFriendListView'");
    target.mFriendListView = finder.castView(view, R.id.friendListView, "field 'mFriendListView'");
    view = finder.findRequiredView(source, R.id.sideBar, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.sideBar, "field 'mSideBar'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'mTextDialog'");
    target.mTextDialog = finder.castView(view, R.id.dialog, "field 'mTextDialog'");
  }

  /**
   * Sets every bound field back to null so the activity stops holding references to its views
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.mConfimBtn = null;
    target.mFriendListView = null;
    target.mSideBar = null;
    target.mTextDialog = null;
  }
}
