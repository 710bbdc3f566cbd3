/*
 * Attaches a TreasureDetailActivity's share button, content list, new-period button, buy and
 * treasure buttons, bottom button container and buy-mask stub by resource id, and clears them all
 * again in unbind. bind has to run before the activity reads any of these fields.
 */
package com.ralrenex.lorvinex.treasure;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class TreasureDetailActivity$$ViewBinder<T extends com.ralrenex.lorvinex.treasure.TreasureDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'mShareBtn'");
    target.mShareBtn = (ImageView) finder.castView(view, R.id.btn_share, "field 'mShareBtn'");
    view = finder.findRequiredView(source, R.id.content_list_view, "field 'mContentListView'");
    target.mContentListView = (ListView) finder.castView(view, R.id.content_list_view, "field 'mContentListView'");
    view = finder.findRequiredView(source, R.id.btn_new_period, "field 'mNewPeriodBtn'");
    target.mNewPeriodBtn = (Button) finder.castView(view, R.id.btn_new_period, "field 'mNewPeriodBtn'");
    view = finder.findRequiredView(source, R.id.btn_to_buy, "field 'mToBuyBtn'");
    // The buy and treasure buttons and the bottom container are kept as plain View, so no cast is
    // made and any view type at these ids is accepted.
    target.mToBuyBtn = view;
    view = finder.findRequiredView(source, R.id.btn_to_treasure, "field 'mToTreasureBtn'");
    target.mToTreasureBtn = view;
    view = finder.findRequiredView(source, R.id.parent_bottom_btn, "field 'mBottomBtnConpainer'");
    target.mBottomBtnConpainer = view;
    view = finder.findRequiredView(source, R.id.sub_buy_mask, "field 'mBuyMaskSub'");
    // The field holds the ViewStub itself, not the layout it inflates into later.
    target.mBuyMaskSub = (ViewStub) finder.castView(view, R.id.sub_buy_mask, "field 'mBuyMaskSub'");
  }

  @Override
  public void unbind(T target) {
    // After this every bound field is null, so the activity must not touch them once unbound.
    target.mShareBtn = null;
    target.mContentListView = null;
    target.mNewPeriodBtn = null;
    target.mToBuyBtn = null;
    target.mToTreasureBtn = null;
    target.mBottomBtnConpainer = null;
    target.mBuyMaskSub = null;
  }
}
