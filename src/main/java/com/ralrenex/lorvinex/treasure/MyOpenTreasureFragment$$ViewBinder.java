/*
 * Binds the fragment's empty-state view and refreshable list from the inflated root by resource
 * id, failing if either is missing, and clears both references again on unbind.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

public class MyOpenTreasureFragment$$ViewBinder<T extends MyOpenTreasureFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.refresh_listview, "field 'mRefreshListView'");
    // The list is cast to its widget type, while the empty view is kept as a plain View.
    target.mRefreshListView = finder.castView(view, R.id.refresh_listview, "field 'mRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyView = null;
    target.mRefreshListView = null;
  }
}
