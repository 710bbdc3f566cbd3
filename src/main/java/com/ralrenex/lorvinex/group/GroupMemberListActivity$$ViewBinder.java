/*
 * Looks up the memberList and tv_title views in the source, casts them and assigns them to the
 * activity's mListView and mTitle fields. findRequiredView makes a missing view fail the bind, and
 * unbind nulls both fields again.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

public class GroupMemberListActivity$$ViewBinder<T extends com.ralrenex.lorvinex.group.GroupMemberListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.memberList, "field 'mListView'");
    target.mListView = (RefreshListView) finder.castView(view, R.id.memberList, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * Drops both view references so the target no longer points at the bound views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTitle = null;
  }
}
