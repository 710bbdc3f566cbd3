/*
 * Binds and clears MyTreasureListActivity's single FrameLayout field. bind looks up
 * R.id.content_container in source and casts it, failing with the quoted description if it is
 * absent. unbind sets the field to null.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class MyTreasureListActivity$$ViewBinder<T extends MyTreasureListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_container, "field 'mContentContainer'");
    target.mContentContainer = finder.castView(view, R.id.content_container, "field 'mContentContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mContentContainer = null;
  }
}
