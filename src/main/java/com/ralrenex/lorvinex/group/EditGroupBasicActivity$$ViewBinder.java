/*
 * Binds the basic-edit screen's title, confirm button and three view stubs to the target's fields
 * by layout id. bind requires every id to be present and casts each view to its field's type.
 * unbind resets all five fields to null so the views are released.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class EditGroupBasicActivity$$ViewBinder<T extends com.ralrenex.lorvinex.group.EditGroupBasicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_confim, "field 'mBtnConfim'");
    target.mBtnConfim = finder.castView(view, R.id.btn_confim, "field 'mBtnConfim'");
    // The three stubs are stored un-inflated; the activity later inflates only the one that
    // matches its action.
    view = finder.findRequiredView(source, R.id.sub_name, "field 'mSubName'");
    target.mSubName = finder.castView(view, R.id.sub_name, "field 'mSubName'");
    view = finder.findRequiredView(source, R.id.sub_my_nickname, "field 'mSubMyNickname'");
    target.mSubMyNickname = finder.castView(view, R.id.sub_my_nickname, "field 'mSubMyNickname'");
    view = finder.findRequiredView(source, R.id.sub_notic, "field 'mSubNotic'");
    target.mSubNotic = finder.castView(view, R.id.sub_notic, "field 'mSubNotic'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mBtnConfim = null;
    target.mSubName = null;
    target.mSubMyNickname = null;
    target.mSubNotic = null;
  }
}
