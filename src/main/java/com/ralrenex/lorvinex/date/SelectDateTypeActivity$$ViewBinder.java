/*
 * Binds SelectDateTypeActivity's list and confirm fields from source by ID with a checked cast,
 * and unbind nulls both fields. A missing ID or a mismatched view type makes bind throw, naming
 * the quoted field.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SelectDateTypeActivity$$ViewBinder<T extends com.ralrenex.lorvinex.date.SelectDateTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.btn_confirm, "field 'mConfirm'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mConfirm = null;
  }
}
