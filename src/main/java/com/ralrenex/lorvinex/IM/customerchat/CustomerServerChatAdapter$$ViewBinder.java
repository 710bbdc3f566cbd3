/*
 * Binds the views of the chat popup layout to the matching button and tail fields of
 * CustomerServerChatAdapter, and clears them again. bind looks up each id in the source through
 * the Finder and casts the view to the field's type. unbind nulls those same five fields.
 */
package com.ralrenex.lorvinex.IM.customerchat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class CustomerServerChatAdapter$$ViewBinder<T extends CustomerServerChatAdapter> implements ButterKnife.ViewBinder<T> {
  /**
   * initPopupView's ButterKnife.bind(this, view) call reaches this method with the inflated popup
   * layout as source. If an id is missing, findRequiredView fails, and the quoted field name in
   * the message tells which one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btncopy_im, "field 'mCopyBtn'");
    target.mCopyBtn = finder.castView(view, R.id.btncopy_im, "field 'mCopyBtn'");
    view = finder.findRequiredView(source, R.id.btnDelete_im, "field 'mDeleteBtn'");
    target.mDeleteBtn = finder.castView(view, R.id.btnDelete_im, "field 'mDeleteBtn'");
    view = finder.findRequiredView(source, R.id.btnRetransmission_im, "field 'mTanspondBtn'");
    target.mTanspondBtn = finder.castView(view, R.id.btnRetransmission_im, "field 'mTanspondBtn'");
    view = finder.findRequiredView(source, R.id.btnCollectEmoji_im, "field 'mCollectBtn'");
    target.mCollectBtn = finder.castView(view, R.id.btnCollectEmoji_im, "field 'mCollectBtn'");
    view = finder.findRequiredView(source, R.id.del_popup_tail, "field 'mDeltail'");
    target.mDeltail = finder.castView(view, R.id.del_popup_tail, "field 'mDeltail'");
  }

  /**
   * This only drops the references. The popup window keeps its own view tree.
   */
  @Override public void unbind(T target) {
    target.mCopyBtn = null;
    target.mDeleteBtn = null;
    target.mTanspondBtn = null;
    target.mCollectBtn = null;
    target.mDeltail = null;
  }
}
