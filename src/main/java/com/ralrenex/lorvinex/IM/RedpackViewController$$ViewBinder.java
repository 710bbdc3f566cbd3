/*
 * Connects RedpackViewController's view fields to the views inside a layout, and clears them
 * again. bind looks up each id in source through the finder, casts the view to the field's type
 * and stores it on the target. unbind sets the same seven fields to null, so bind must run before
 * the controller touches them.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.RoundImageView;
import com.ralrenex.lorvinex.R;

public class RedpackViewController$$ViewBinder<T extends RedpackViewController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: the field description is passed so the finder's error can name the field
    // when the id is absent.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.iv_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_extra, "field 'mExtra'");
    target.mExtra = finder.castView(view, R.id.tv_extra, "field 'mExtra'");
    view = finder.findRequiredView(source, R.id.tv_package_type, "field 'mType'");
    target.mType = finder.castView(view, R.id.tv_package_type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.group_others_luck, "field 'mViewOthersLuck'");
    // No cast here, since mViewOthersLuck is declared as a plain View.
    target.mViewOthersLuck = view;
    view = finder.findRequiredView(source, R.id.btn_open, "field 'mGradBtn'");
    target.mGradBtn = finder.castView(view, R.id.btn_open, "field 'mGradBtn'");
    view = finder.findRequiredView(source, R.id.iv_close_redpack, "field 'mClose'");
    target.mClose = finder.castView(view, R.id.iv_close_redpack, "field 'mClose'");
  }

  @Override public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mExtra = null;
    target.mType = null;
    target.mViewOthersLuck = null;
    target.mGradBtn = null;
    target.mClose = null;
  }
}
