/*
 * Fills one holder of a record row in the detail screen's list: a round head image, name, count,
 * data and time text views, and top and bottom divider views, each found by id inside the row view
 * passed as source. unbind nulls the same seven fields.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.RoundImageView;
import com.ralrenex.lorvinex.R;

public class TreasureDetailActivity$ViewHolder$$ViewBinder<T extends com.ralrenex.lorvinex.treasure.TreasureDetailActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The cast fails if the row layout holds another view type at this id, and the quoted field
    // name is used in that message.
    view = finder.findRequiredView(source, R.id.iv_record_head, "field 'mHead'");
    target.mHead = (RoundImageView) finder.castView(view, R.id.iv_record_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.tv_record_name, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.tv_record_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_record_num, "field 'mNum'");
    target.mNum = (TextView) finder.castView(view, R.id.tv_record_num, "field 'mNum'");
    view = finder.findRequiredView(source, R.id.tv_record_data, "field 'mData'");
    target.mData = (TextView) finder.castView(view, R.id.tv_record_data, "field 'mData'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'mTime'");
    target.mTime = (TextView) finder.castView(view, R.id.tv_record_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.record_top_divider, "field 'mTopDivider'");
    // Both dividers stay plain View, so any view type at these ids is accepted.
    target.mTopDivider = view;
    view = finder.findRequiredView(source, R.id.record_bottom_divider, "field 'mBottomDivider'");
    target.mBottomDivider = view;
  }

  @Override
  public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mNum = null;
    target.mData = null;
    target.mTime = null;
    target.mTopDivider = null;
    target.mBottomDivider = null;
  }
}
