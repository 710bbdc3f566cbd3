/*
 * Binds RecordAudioController's recording icon and text fields to views in its inflated hint
 * layout; unbind clears both fields.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class RecordAudioController$$ViewBinder<T extends RecordAudioController> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field in its message, when an id is missing from the
   * source view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_speex_icon, "field 'mRecordingIcon'");
    target.mRecordingIcon = finder.castView(view, R.id.iv_speex_icon, "field 'mRecordingIcon'");
    view = finder.findRequiredView(source, R.id.tv_speex_text, "field 'mRecordingText'");
    target.mRecordingText = finder.castView(view, R.id.tv_speex_text, "field 'mRecordingText'");
  }

  @Override public void unbind(T target) {
    target.mRecordingIcon = null;
    target.mRecordingText = null;
  }
}
