/*
 * Finds the view with id list_view in the source, casts it to ListView and stores it in the
 * activity's mListView field. unbind sets that field back to null.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class ViewPictureTextActivity$$ViewBinder<T extends ViewPictureTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
