/*
 * Binds the screen's list view and empty-state image from the layout into the activity's fields,
 * and sets them back to null on unbind.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralrenex.myview.SlideCutListView;
import com.ralrenex.lorvinex.R;

@SuppressWarnings("unchecked")
public class GroupDynamicActivity$$ViewBinder<T extends GroupDynamicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not in the layout, and
    // castView checks the view's type before assignment.
    view = (View) finder.findRequiredView(source, R.id.groupListView, "field 'mListView'");
    target.mListView = (SlideCutListView) finder.castView(view, R.id.groupListView, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.groupEmpty, "field 'mEmptyView'");
    target.mEmptyView = (ImageView) finder.castView(view, R.id.groupEmpty, "field 'mEmptyView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the bound views.
    target.mListView = null;
    target.mEmptyView = null;
  }
}
