/*
 * Binds the view with id list_view from the source into the fragment's mListView, which must
 * exist, and sets that field back to null on unbind.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.lorvinex.R;

public class MessageFragment$$ViewBinder<T extends com.ralrenex.lorvinex.home.MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
