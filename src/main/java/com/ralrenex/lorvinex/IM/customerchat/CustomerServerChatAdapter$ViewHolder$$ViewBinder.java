/*
 * Binds the three views that every chat row shares (avatar, time label and content container) into
 * a CustomerServerChatAdapter.ViewHolder. unbind clears them again.
 */
package com.ralrenex.lorvinex.IM.customerchat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class CustomerServerChatAdapter$ViewHolder$$ViewBinder<T extends CustomerServerChatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The ViewHolder constructor triggers this with a freshly inflated row. All four row layouts
   * must define these ids for binding to succeed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_iv_head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.im_iv_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.im_tv_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.im_tv_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.im_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.im_content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    target.mHead = null;
    target.mTime = null;
    target.mContent = null;
  }
}
