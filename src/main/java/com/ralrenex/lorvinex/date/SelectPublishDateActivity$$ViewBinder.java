/*
 * Links a SelectPublishDateActivity's annotated view fields to the views in its layout, then
 * clears them again. bind finds each id with findRequiredView, which takes a field description for
 * its error text, and casts the view to the field's type. The root view needs no cast because its
 * field is a plain View.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SelectPublishDateActivity$$ViewBinder<T extends com.ralrenex.lorvinex.date.SelectPublishDateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.actionBarLayout, "field 'mActionBar'");
    target.mActionBar = finder.castView(view, R.id.actionBarLayout, "field 'mActionBar'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mClose'");
    target.mClose = finder.castView(view, R.id.btn_close, "field 'mClose'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = view;
  }

  /**
   * Nulls the same four fields that bind set, so the views are no longer held through the
   * activity.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mActionBar = null;
    target.mClose = null;
    target.mRootView = null;
  }
}
