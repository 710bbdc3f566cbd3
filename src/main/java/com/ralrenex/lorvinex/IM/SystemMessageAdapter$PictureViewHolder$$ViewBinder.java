/*
 * Fills the time, title, content and picture fields of a PictureViewHolder from the inflated
 * picture row when the holder binds, and nulls them in unbind; every lookup is required, so a
 * missing id fails immediately.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SystemMessageAdapter$PictureViewHolder$$ViewBinder<T extends SystemMessageAdapter.PictureViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_content, "field 'content'");
    // castView converts to the field's declared type, here an ImageView rather than a TextView.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'picture'");
    target.picture = finder.castView(view, R.id.iv_pic, "field 'picture'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.title = null;
    target.content = null;
    target.picture = null;
  }
}
