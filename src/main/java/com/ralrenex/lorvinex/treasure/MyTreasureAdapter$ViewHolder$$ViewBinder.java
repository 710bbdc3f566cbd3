/*
 * Binds the six views of one treasure list row to a ViewHolder by resource id. Each view is looked
 * up as required and cast to its field's type. Unbind clears all six, so the holder no longer
 * refers to the row's views.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class MyTreasureAdapter$ViewHolder$$ViewBinder<T extends MyTreasureAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a field description, which appears in the error raised when the id is
    // missing from the row layout.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_issue, "field 'mIssue'");
    target.mIssue = finder.castView(view, R.id.tv_issue, "field 'mIssue'");
    view = finder.findRequiredView(source, R.id.tv_join_count, "field 'mJoinNum'");
    target.mJoinNum = finder.castView(view, R.id.tv_join_count, "field 'mJoinNum'");
    view = finder.findRequiredView(source, R.id.iv_state_view, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.iv_state_view, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mAddBtn'");
    target.mAddBtn = finder.castView(view, R.id.btn_add, "field 'mAddBtn'");
  }

  @Override
  public void unbind(T target) {
    // Unbind nulls the same fields that bind filled, in the same order.
    target.mImage = null;
    target.mTitle = null;
    target.mIssue = null;
    target.mJoinNum = null;
    target.mStateView = null;
    target.mAddBtn = null;
  }
}
