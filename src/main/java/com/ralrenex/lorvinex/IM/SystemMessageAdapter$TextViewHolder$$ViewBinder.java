/*
 * Binds a TextViewHolder's time and message views by id on the inflated text row, failing if
 * either id is missing, and clears both references in unbind.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SystemMessageAdapter$TextViewHolder$$ViewBinder<T extends SystemMessageAdapter.TextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    // The view under tv_msg fills the field named content.
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'content'");
    target.content = finder.castView(view, R.id.tv_msg, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.content = null;
  }
}
