/*
 * Binds the message action popup views of a ViewProvider. bind finds each required view by ID in
 * source, casts it and stores it in the matching target field, and unbind clears those five
 * fields.
 */
package com.ralrenex.lorvinex.IM.provider;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class ViewProvider$$ViewBinder<T extends ViewProvider> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an ID is absent from source, and castView fails when the view is
    // not of the field's type, so every listed ID must exist in the layout bound here.
    view = finder.findRequiredView(source, R.id.btncopy_im, "field 'mCopyBtn'");
    target.mCopyBtn = (Button) finder.castView(view, R.id.btncopy_im, "field 'mCopyBtn'");
    view = finder.findRequiredView(source, R.id.btnDelete_im, "field 'mDeleteBtn'");
    target.mDeleteBtn = (Button) finder.castView(view, R.id.btnDelete_im, "field 'mDeleteBtn'");
    view = finder.findRequiredView(source, R.id.btnRetransmission_im, "field 'mTanspondBtn'");
    target.mTanspondBtn = (Button) finder.castView(view, R.id.btnRetransmission_im, "field 'mTanspondBtn'");
    view = finder.findRequiredView(source, R.id.btnCollectEmoji_im, "field 'mCollectBtn'");
    target.mCollectBtn = (Button) finder.castView(view, R.id.btnCollectEmoji_im, "field 'mCollectBtn'");
    view = finder.findRequiredView(source, R.id.del_popup_tail, "field 'mDeltail'");
    target.mDeltail = (ImageView) finder.castView(view, R.id.del_popup_tail, "field 'mDeltail'");
  }

  @Override public void unbind(T target) {
    target.mCopyBtn = null;
    target.mDeleteBtn = null;
    target.mTanspondBtn = null;
    target.mCollectBtn = null;
    target.mDeltail = null;
  }
}
