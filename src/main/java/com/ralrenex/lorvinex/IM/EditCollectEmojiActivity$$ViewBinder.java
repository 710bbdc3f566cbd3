/*
 * Copies views from the activity's inflated layout into its four package-visible fields. bind
 * looks up each required view by id through the Finder and casts it to the field's type. unbind
 * nulls the same fields so the activity keeps no view references after teardown.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class EditCollectEmojiActivity$$ViewBinder<T extends com.ralrenex.lorvinex.IM.EditCollectEmojiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the description ButterKnife uses in the error it raises when the id
    // is not found in the layout.
    view = finder.findRequiredView(source, R.id.gv_emoji, "field 'mGridView'");
    target.mGridView = (GridView) finder.castView(view, R.id.gv_emoji, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.group_edit, "field 'mEditView'");
    // mEditView is declared as a plain View, so it is assigned without a cast.
    target.mEditView = view;
    view = finder.findRequiredView(source, R.id.tv_cus_emoji_num, "field 'mNumView'");
    target.mNumView = (TextView) finder.castView(view, R.id.tv_cus_emoji_num, "field 'mNumView'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mDeleteView'");
    target.mDeleteView = (TextView) finder.castView(view, R.id.tv_delete, "field 'mDeleteView'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mEditView = null;
    target.mNumView = null;
    target.mDeleteView = null;
  }
}
