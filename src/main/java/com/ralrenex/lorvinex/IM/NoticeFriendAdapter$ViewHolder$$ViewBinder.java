/*
 * Fills a NoticeFriendAdapter.ViewHolder's views from the ids in the row layout and clears them
 * again on unbind. Each findRequiredView call fails if its id is absent, so the row layout must
 * contain all six ids. castView converts each found view to the field's declared type, so an id on
 * a view of the wrong kind also fails here instead of later in the adapter.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class NoticeFriendAdapter$ViewHolder$$ViewBinder<T extends NoticeFriendAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'head'");
    target.head = finder.castView(view, R.id.head, "field 'head'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.word, "field 'word'");
    target.word = finder.castView(view, R.id.word, "field 'word'");
    view = finder.findRequiredView(source, R.id.actionText, "field 'actionText'");
    target.actionText = finder.castView(view, R.id.actionText, "field 'actionText'");
    view = finder.findRequiredView(source, R.id.actionBtn, "field 'actionBtn'");
    target.actionBtn = finder.castView(view, R.id.actionBtn, "field 'actionBtn'");
    // The R.id.holder view is stored as deleteView without a cast, because the field is a plain
    // View.
    view = finder.findRequiredView(source, R.id.holder, "field 'deleteView'");
    target.deleteView = view;
  }

  /**
   * Nulls every bound field so the holder no longer references the row's views once unbound.
   */
  @Override public void unbind(T target) {
    target.head = null;
    target.name = null;
    target.word = null;
    target.actionText = null;
    target.actionBtn = null;
    target.deleteView = null;
  }
}
