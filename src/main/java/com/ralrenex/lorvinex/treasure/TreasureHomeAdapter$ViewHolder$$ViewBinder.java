/*
 * Looks up each child view of a two-cell treasure row by resource id in the given source and
 * stores it in the matching field of a TreasureHomeAdapter.ViewHolder, then clears those same
 * fields on unbind. bind fills thirteen fields: image, title, progress bar, progress text and
 * button for each of the two cells, plus three dividers. ButterKnife.bind in the ViewHolder
 * constructor reaches this binder through the ViewBinder interface.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class TreasureHomeAdapter$ViewHolder$$ViewBinder<T extends TreasureHomeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field description in its message if the id is
   * absent from the row layout. castView then casts the found view to the type of the target
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image1, "field 'mImage1'");
    target.mImage1 = finder.castView(view, R.id.iv_image1, "field 'mImage1'");
    view = finder.findRequiredView(source, R.id.tv_title1, "field 'mTitle1'");
    target.mTitle1 = finder.castView(view, R.id.tv_title1, "field 'mTitle1'");
    view = finder.findRequiredView(source, R.id.pb_progress1, "field 'mProgressBar1'");
    target.mProgressBar1 = finder.castView(view, R.id.pb_progress1, "field 'mProgressBar1'");
    view = finder.findRequiredView(source, R.id.tv_progress1, "field 'mProgressText1'");
    target.mProgressText1 = finder.castView(view, R.id.tv_progress1, "field 'mProgressText1'");
    view = finder.findRequiredView(source, R.id.btn_get_treasure1, "field 'mGetTreasureBtn1'");
    target.mGetTreasureBtn1 = finder.castView(view, R.id.btn_get_treasure1, "field 'mGetTreasureBtn1'");
    view = finder.findRequiredView(source, R.id.iv_image2, "field 'mImage2'");
    target.mImage2 = finder.castView(view, R.id.iv_image2, "field 'mImage2'");
    view = finder.findRequiredView(source, R.id.tv_title2, "field 'mTitle2'");
    target.mTitle2 = finder.castView(view, R.id.tv_title2, "field 'mTitle2'");
    view = finder.findRequiredView(source, R.id.pb_progress2, "field 'mProgressBar2'");
    target.mProgressBar2 = finder.castView(view, R.id.pb_progress2, "field 'mProgressBar2'");
    view = finder.findRequiredView(source, R.id.tv_progress2, "field 'mProgressText2'");
    target.mProgressText2 = finder.castView(view, R.id.tv_progress2, "field 'mProgressText2'");
    view = finder.findRequiredView(source, R.id.btn_get_treasure2, "field 'mGetTreasureBtn2'");
    target.mGetTreasureBtn2 = finder.castView(view, R.id.btn_get_treasure2, "field 'mGetTreasureBtn2'");
    // The dividers are plain View fields, so the found view is stored directly with no cast.
    view = finder.findRequiredView(source, R.id.top_divider, "field 'mTopDivider'");
    target.mTopDivider = view;
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    target.mBottomDivider = view;
    view = finder.findRequiredView(source, R.id.middle_divider, "field 'mMiddleDivider'");
    target.mMiddleDivider = view;
  }

  /**
   * Drops every view reference set in bind so the holder no longer points at the row's views.
   * Click listeners and tags already attached to those views are left in place.
   */
  @Override public void unbind(T target) {
    target.mImage1 = null;
    target.mTitle1 = null;
    target.mProgressBar1 = null;
    target.mProgressText1 = null;
    target.mGetTreasureBtn1 = null;
    target.mImage2 = null;
    target.mTitle2 = null;
    target.mProgressBar2 = null;
    target.mProgressText2 = null;
    target.mGetTreasureBtn2 = null;
    target.mTopDivider = null;
    target.mBottomDivider = null;
    target.mMiddleDivider = null;
  }
}
