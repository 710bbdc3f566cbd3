/*
 * Connects the edit-group screen's views to the target's fields. bind looks up each required view
 * in source by its layout id, casts it to the field's type and stores it on the target. unbind
 * sets the same four fields back to null, so the activity stops holding the views.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class EditGroupActivity$$ViewBinder<T extends com.ralrenex.lorvinex.group.EditGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding with the quoted field description if the layout lacks the id,
    // so every one of these four ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.confimBtn, "field 'mConfimBtn'");
    target.mConfimBtn = finder.castView(view, R.id.confimBtn, "field 'mConfimBtn'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.et_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.et_explane, "field 'mExplane'");
    target.mExplane = finder.castView(view, R.id.et_explane, "field 'mExplane'");
  }

  @Override public void unbind(T target) {
    target.mConfimBtn = null;
    target.mImage = null;
    target.mName = null;
    target.mExplane = null;
  }
}
