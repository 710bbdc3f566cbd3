/*
 * Fills the seven view fields of one list row holder: the icon, the title, content and price
 * texts, and the delete, line and edit buttons. Each view is looked up by id in the row, then cast
 * to the field's type. unbind sets every field back to null. MyDateAdapter.ViewHolder's
 * constructor passes the inflated item_my_date row as the source. All seven ids must be present in
 * that layout, or the bind fails and names the field that is missing.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class MyDateActivity$MyDateAdapter$ViewHolder$$ViewBinder<T extends MyDateActivity.MyDateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Here the source is the row's convertView, so the lookups search only that row's view tree and
   * not the whole screen.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.iv_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.tv_price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteBtn'");
    target.mDeleteBtn = finder.castView(view, R.id.tv_delete, "field 'mDeleteBtn'");
    view = finder.findRequiredView(source, R.id.tv_line, "field 'mLineBtn'");
    target.mLineBtn = finder.castView(view, R.id.tv_line, "field 'mLineBtn'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mEditBtn'");
    target.mEditBtn = finder.castView(view, R.id.tv_edit, "field 'mEditBtn'");
  }

  /**
   * Clearing the fields drops the holder's references to this row's views.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mTitle = null;
    target.mContent = null;
    target.mPrice = null;
    target.mDeleteBtn = null;
    target.mLineBtn = null;
    target.mEditBtn = null;
  }
}
