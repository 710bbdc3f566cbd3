/*
 * Binds three views of SystemMessageActivity by id into its fields, casting the list and button to
 * their types. Unbinding sets all three fields back to null.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

public class SystemMessageActivity$$ViewBinder<T extends SystemMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The empty view is kept as a plain View, so no cast is needed.
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = (View) finder.findRequiredView(source, R.id.lv_content_view, "field 'mListView'");
    target.mListView = (RefreshListView) finder.castView(view, R.id.lv_content_view, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.btn_go_back, "field 'mGobackBtn'");
    target.mGobackBtn = (Button) finder.castView(view, R.id.btn_go_back, "field 'mGobackBtn'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields means the activity no longer holds references to these views.
    target.mEmptyView = null;
    target.mListView = null;
    target.mGobackBtn = null;
  }
}
