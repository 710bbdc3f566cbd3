/*
 * Binds the two views of the in-progress treasure list fragment: each view is looked up in the
 * inflated layout by id and assigned to its @Bind field, and unbind sets both fields back to null.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

public class MyDoingTreasureFragment$$ViewBinder<T extends MyDoingTreasureFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    
    view = (View) finder.findRequiredView(source, R.id.refresh_listview, "field 'mRefreshListView'");
    // After the lookup, the view is cast to RefreshListView; the field name text is used in the
    // error raised if the id is absent or the cast fails.
    target.mRefreshListView = (RefreshListView) finder.castView(view, R.id.refresh_listview, "field 'mRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyView = null;
    target.mRefreshListView = null;
  }
}
