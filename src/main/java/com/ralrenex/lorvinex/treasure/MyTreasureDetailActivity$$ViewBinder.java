/*
 * Wires MyTreasureDetailActivity's view fields to its layout for ButterKnife. bind looks each id
 * up in source, casts the view to the field's declared type and stores it on target. unbind sets
 * the same nine fields back to null. ButterKnife.bind(this) in the activity drives bind, and the
 * field names here must match the @Bind fields there.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class MyTreasureDetailActivity$$ViewBinder<T extends MyTreasureDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from source,
    // so every id here must exist in the layout. castView likewise names the field if the view's
    // type does not match.
    view = finder.findRequiredView(source, R.id.tv_luck_num, "field 'mLuckNum'");
    target.mLuckNum = finder.castView(view, R.id.tv_luck_num, "field 'mLuckNum'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.iv_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_issue, "field 'mIssue'");
    target.mIssue = finder.castView(view, R.id.tv_issue, "field 'mIssue'");
    view = finder.findRequiredView(source, R.id.tv_join_count, "field 'mJoinCount'");
    target.mJoinCount = finder.castView(view, R.id.tv_join_count, "field 'mJoinCount'");
    view = finder.findRequiredView(source, R.id.iv_state_view, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.iv_state_view, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mAddBtn'");
    target.mAddBtn = finder.castView(view, R.id.btn_add, "field 'mAddBtn'");
    view = finder.findRequiredView(source, R.id.parent_record_container, "field 'mRecordContainer'");
    target.mRecordContainer = finder.castView(view, R.id.parent_record_container, "field 'mRecordContainer'");
    view = finder.findRequiredView(source, R.id.btn_receive_prize, "field 'mReceivePrizeBtn'");
    target.mReceivePrizeBtn = finder.castView(view, R.id.btn_receive_prize, "field 'mReceivePrizeBtn'");
  }

  @Override
  public void unbind(T target) {
    // Clearing each field drops the target's references to the views it was bound to.
    target.mLuckNum = null;
    target.mImage = null;
    target.mTitle = null;
    target.mIssue = null;
    target.mJoinCount = null;
    target.mStateView = null;
    target.mAddBtn = null;
    target.mRecordContainer = null;
    target.mReceivePrizeBtn = null;
  }
}
