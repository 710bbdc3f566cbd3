/*
 * Binds the seven prize-claim widgets of a ReceivePrizeActivity to its fields by looking each one
 * up by resource id in the given source and casting it to the field's type, and clears the same
 * fields again in unbind. bind has to run before the activity touches any of these fields, and
 * after unbind they are all null.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class ReceivePrizeActivity$$ViewBinder<T extends com.ralrenex.lorvinex.treasure.ReceivePrizeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is required: a missing id or a view of the wrong type makes the finder fail, and
    // the quoted field name is the text used in that failure message.
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mPhone'");
    target.mPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.et_extra, "field 'mInputExtra'");
    target.mInputExtra = (EditText) finder.castView(view, R.id.et_extra, "field 'mInputExtra'");
    view = finder.findRequiredView(source, R.id.tv_addr, "field 'mAddr'");
    target.mAddr = (TextView) finder.castView(view, R.id.tv_addr, "field 'mAddr'");
    view = finder.findRequiredView(source, R.id.parent_display_result, "field 'mParentDisplay'");
    target.mParentDisplay = (RelativeLayout) finder.castView(view, R.id.parent_display_result, "field 'mParentDisplay'");
    view = finder.findRequiredView(source, R.id.parent_select_addr, "field 'mParentSelectAddr'");
    target.mParentSelectAddr = (RelativeLayout) finder.castView(view, R.id.parent_select_addr, "field 'mParentSelectAddr'");
    view = finder.findRequiredView(source, R.id.receive_btn, "field 'mReceiveBtn'");
    target.mReceiveBtn = (Button) finder.castView(view, R.id.receive_btn, "field 'mReceiveBtn'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released with the layout; any use of these fields
    // after this point meets null.
    target.mName = null;
    target.mPhone = null;
    target.mInputExtra = null;
    target.mAddr = null;
    target.mParentDisplay = null;
    target.mParentSelectAddr = null;
    target.mReceiveBtn = null;
  }
}
