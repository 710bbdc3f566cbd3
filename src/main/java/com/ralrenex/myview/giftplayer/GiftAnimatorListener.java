/*
 * Forwards an Animator's start and end to PlayGiftView's playListener. The field is read at each
 * event, so a listener set after this object was built is still reached. Cancel and repeat are
 * ignored, but Animator also calls onAnimationEnd after a cancel, so onGiftEnd still fires.
 */
package com.ralrenex.myview.giftplayer;

import android.animation.Animator;

/**
 * 礼物动画的开始与结束转给 PlayGiftView 的播放监听器。
 */
class GiftAnimatorListener implements Animator.AnimatorListener {
  private final PlayGiftView view;

  GiftAnimatorListener(PlayGiftView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    if (view.playListener != null) {
      view.playListener.onGiftStart();
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (view.playListener != null) {
      view.playListener.onGiftEnd();
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }
}
