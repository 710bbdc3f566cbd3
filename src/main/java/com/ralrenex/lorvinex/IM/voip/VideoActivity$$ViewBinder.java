/*
 * Binds the views of a VideoActivity to its annotated fields. bind looks up each id in the source,
 * casts the view to the field's type and assigns it to the target. unbind clears the same fields.
 * The quoted field names appear in the error raised when a view is missing or has the wrong type.
 * bind has to run before the activity touches any of these fields, and after unbind they are null
 * again.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class VideoActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.voip.VideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Assigns eleven fields, each required. findRequiredView fails if the id is absent from the
   * source instead of leaving the field null, so every id here must exist in the layout being
   * bound.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.iv_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.group_user, "field 'mInfoGroup'");
    target.mInfoGroup = finder.castView(view, R.id.group_user, "field 'mInfoGroup'");
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'mWaitingView'");
    target.mWaitingView = finder.castView(view, R.id.tv_connecting, "field 'mWaitingView'");
    view = finder.findRequiredView(source, R.id.group_full_surface, "field 'mFullSurfaceGroup'");
    target.mFullSurfaceGroup = finder.castView(view, R.id.group_full_surface, "field 'mFullSurfaceGroup'");
    view = finder.findRequiredView(source, R.id.sv_full, "field 'mFullSurface'");
    target.mFullSurface = finder.castView(view, R.id.sv_full, "field 'mFullSurface'");
    view = finder.findRequiredView(source, R.id.sv_small, "field 'mSmallSurface'");
    target.mSmallSurface = finder.castView(view, R.id.sv_small, "field 'mSmallSurface'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.tv_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.btn_first_controller, "field 'mFirstControlBtn'");
    target.mFirstControlBtn = finder.castView(view, R.id.btn_first_controller, "field 'mFirstControlBtn'");
    view = finder.findRequiredView(source, R.id.btn_second_controller, "field 'mSecondControlBtn'");
    target.mSecondControlBtn = finder.castView(view, R.id.btn_second_controller, "field 'mSecondControlBtn'");
    view = finder.findRequiredView(source, R.id.group_controller, "field 'mControlGroup'");
    target.mControlGroup = finder.castView(view, R.id.group_controller, "field 'mControlGroup'");
  }

  /**
   * Nulls every field set in bind, so the target no longer holds the views. Any later access from
   * the activity would then hit null.
   */
  @Override public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mInfoGroup = null;
    target.mWaitingView = null;
    target.mFullSurfaceGroup = null;
    target.mFullSurface = null;
    target.mSmallSurface = null;
    target.mDuration = null;
    target.mFirstControlBtn = null;
    target.mSecondControlBtn = null;
    target.mControlGroup = null;
  }
}
