/*
 * Tapping the gift view skips the running animation. When the player is playing, finalPending is
 * set first, so the flag is already in place whatever the skip sets off.
 */
package com.ralrenex.myview.giftplayer;

import android.view.View;

/**
 * 点击礼物画面：结束播放。队列播放时置 finalPending，动画结束后不再播放后面的礼物。
 */
class GiftViewClickListener implements View.OnClickListener {
  private final GiftPlayer player;

  GiftViewClickListener(GiftPlayer player) {
    this.player = player;
  }

  @Override
  public void onClick(View v) {
    if (player.isPlaying()) {
      player.finalPending = true;
    }
    player.giftView.skipAnimation();
  }
}
