/*
 * Runnable that reloads the timed-out gift image by its URL with memory and disk caching on, so a
 * later display can take the image from the cache.
 */
package com.ralrenex.myview.giftplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼物图片加载超时后在线程池中重新下载该图片并缓存，下次显示时可以从缓存取得。
 */
class ImageRetryTask implements Runnable {
  private final PlayGiftView.ImageTimeoutTask timeoutTask;

  ImageRetryTask(PlayGiftView.ImageTimeoutTask timeoutTask) {
    this.timeoutTask = timeoutTask;
  }

  @Override
  public void run() {
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true).build();
    // Blocks until the load finishes, so this belongs on a worker thread. The bitmap it returns is
    // not kept; only the cached copy matters.
    ImageLoader.getInstance().loadImageSync(timeoutTask.url, options);
  }
}
