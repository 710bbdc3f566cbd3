/*
 * Binds OrderNoticeActivity's back button, list view, clear button and empty view from the ids in
 * the source, and nulls them again on unbind. findRequiredView fails on any missing id, so the
 * layout must contain all four ids. mEmptyView is kept as a plain View with no cast.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class OrderNoticeActivity$$ViewBinder<T extends OrderNoticeActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
    target.mGobackBtn = finder.castView(view, R.id.btn_go_back, "field 'mGobackBtn'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.clearOrder, "field 'mClearBtn'");
    target.mClearBtn = finder.castView(view, R.id.clearOrder, "field 'mClearBtn'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  /**
   * Releases the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mGobackBtn = null;
    target.mListView = null;
    target.mClearBtn = null;
    target.mEmptyView = null;
  }
}
