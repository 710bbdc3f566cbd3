/*
 * Copies the activity's refresh layout, list view and my-treasure button into its fields by view
 * id, and clears those fields on unbind. Each view is required, so the ButterKnife finder fails
 * with the quoted field name when the id is absent from the bound source.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralrenex.myview.ReferLayout;
import com.ralrenex.lorvinex.R;

public class TreasureHomeActivity$$ViewBinder<T extends com.ralrenex.lorvinex.treasure.TreasureHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast to the target field's type. The description string only
   * names the field in the failure message.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refersh_view, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refersh_view, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_my_treasure, "field 'mMyTreasureBtn'");
    target.mMyTreasureBtn = finder.castView(view, R.id.btn_my_treasure, "field 'mMyTreasureBtn'");
  }

  /**
   * Nulling the three fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mMyTreasureBtn = null;
  }
}
