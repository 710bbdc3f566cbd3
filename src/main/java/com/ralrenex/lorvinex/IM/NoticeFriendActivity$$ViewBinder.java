/*
 * Binds the list view and the empty view of NoticeFriendActivity from source, and nulls both in
 * unbind.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class NoticeFriendActivity$$ViewBinder<T extends NoticeFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // mEmptyView is a plain View, so it is assigned directly without castView.
    target.mEmptyView = view;
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mEmptyView = null;
  }
}
