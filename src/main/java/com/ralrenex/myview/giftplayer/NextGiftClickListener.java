/*
 * The next button skips the current animation but leaves finalPending unset, so the player goes on
 * with its queue.
 */
package com.ralrenex.myview.giftplayer;

import android.view.View;

/**
 * "下一个"按钮：结束当前礼物动画，GiftPlayer 在动画结束时播放队列中的下一个。
 */
class NextGiftClickListener implements View.OnClickListener {
  private final GiftPlayer player;

  NextGiftClickListener(GiftPlayer player) {
    this.player = player;
  }

  @Override
  public void onClick(View v) {
    player.giftView.skipAnimation();
  }
}
