/*
 * Binds MarqueeView's view fields from its inflated layout and clears them again. bind looks up
 * each view by ID in source, casts it to the field's type and assigns it, so the layout must
 * contain every listed ID. unbind sets the same fields to null, after which the view can no longer
 * reach them.
 */
package com.ralrenex.myview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class MarqueeView$$ViewBinder<T extends MarqueeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a missing ID is reported against that
    // field.
    view = finder.findRequiredView(source, R.id.start_btn, "field 'mStartBtn'");
    target.mStartBtn = finder.castView(view, R.id.start_btn, "field 'mStartBtn'");
    view = finder.findRequiredView(source, R.id.prizes, "field 'mGroupPrizes'");
    target.mGroupPrizes = finder.castView(view, R.id.prizes, "field 'mGroupPrizes'");
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.contaner_prizes, "field 'mPrizesContaner'");
    target.mPrizesContaner = finder.castView(view, R.id.contaner_prizes, "field 'mPrizesContaner'");
    view = finder.findRequiredView(source, R.id.marquee_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.marquee_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.marquee_message, "field 'mMessageGroup'");
    target.mMessageGroup = finder.castView(view, R.id.marquee_message, "field 'mMessageGroup'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.tv_message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.tv_action_text, "field 'mActionText'");
    target.mActionText = finder.castView(view, R.id.tv_action_text, "field 'mActionText'");
    // The eight prize cells are collected in ID order, so array index i holds prize_(i+1).
    // MarqueeView's positions and the 1-based index passed to onMarqueeStop rely on this order.
    target.mPrizeViews = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.prize_1, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_2, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_3, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_4, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_5, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_6, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_7, "field 'mPrizeViews'"), 
        finder.<ImageView>findRequiredView(source, R.id.prize_8, "field 'mPrizeViews'"));
  }

  /**
   * Nulls every field that bind assigned, including the prize array.
   */
  @Override public void unbind(T target) {
    target.mStartBtn = null;
    target.mGroupPrizes = null;
    target.mBackground = null;
    target.mPrizesContaner = null;
    target.mTitleView = null;
    target.mMessageGroup = null;
    target.mMessage = null;
    target.mActionText = null;
    target.mPrizeViews = null;
  }
}
