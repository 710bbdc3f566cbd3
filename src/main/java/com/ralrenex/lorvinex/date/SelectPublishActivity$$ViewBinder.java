/*
 * Binds SelectPublishActivity's six view fields by ID and nulls them in unbind. Each lookup throws
 * with the quoted field name if the ID is missing or the view has the wrong type.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SelectPublishActivity$$ViewBinder<T extends com.ralrenex.lorvinex.date.SelectPublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_photo, "field 'mParentPhoto'");
    target.mParentPhoto = finder.castView(view, R.id.parent_photo, "field 'mParentPhoto'");
    view = finder.findRequiredView(source, R.id.parent_redpg_photo, "field 'mParentRedpgPhoto'");
    target.mParentRedpgPhoto = finder.castView(view, R.id.parent_redpg_photo, "field 'mParentRedpgPhoto'");
    view = finder.findRequiredView(source, R.id.parent_date, "field 'mParentDate'");
    target.mParentDate = finder.castView(view, R.id.parent_date, "field 'mParentDate'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mCloseBtn'");
    target.mCloseBtn = finder.castView(view, R.id.btn_close, "field 'mCloseBtn'");
    // mRootView is declared as a plain View, so the found view is assigned directly without the
    // castView step the other fields go through.
    view = finder.findRequiredView(source, R.id.roo_view, "field 'mRootView'");
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.select_btn_containter, "field 'mSelectBtnContainter'");
    target.mSelectBtnContainter = finder.castView(view, R.id.select_btn_containter, "field 'mSelectBtnContainter'");
  }

  /**
   * Clears exactly the six fields that bind sets; a field added to one method needs the matching
   * line in the other.
   */
  @Override public void unbind(T target) {
    target.mParentPhoto = null;
    target.mParentRedpgPhoto = null;
    target.mParentDate = null;
    target.mCloseBtn = null;
    target.mRootView = null;
    target.mSelectBtnContainter = null;
  }
}
