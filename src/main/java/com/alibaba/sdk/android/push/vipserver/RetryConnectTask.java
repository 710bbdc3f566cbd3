/*
 * Runs one connection attempt on the connector's looper: it fetches the device ID, quits the
 * looper once connected, and otherwise schedules the next attempt.
 */
package com.alibaba.sdk.android.push.vipserver;

final class RetryConnectTask implements Runnable {
    final VipServerConnector connector;

    RetryConnectTask(VipServerConnector vipServerConnector) {
        this.connector = vipServerConnector;
    }

    @Override
    public final void run() {
        VipServerConnector.logger.warn("start connect vip, retry count: " + this.connector.retryCount.toString());
        VipServerConnector.fetchMpsDeviceId();
        if (VipServerConnector.vipConnected) {
            VipServerConnector.logger.warn("connected vip server, quit looper.");
            this.connector.handler.getLooper().quit();
            return;
        }
        // Success is judged by the static flag, not by the fetch's return code. After the
        // increment, i = 1, 2, 3, 4 gives delays of 2, 8, 26 and 80 seconds. At i = 5 nothing is
        // posted, so one connect runs at most five attempts.
        this.connector.retryCount.incrementAndGet();
        int i = this.connector.retryCount.get();
        if (i < 5) {
            // Exponential backoff: (3^n - 1) seconds
            this.connector.handler.postDelayed(this.connector.createRetryTask(), ((long) (Math.pow(3.0d, (double) i) - 1.0d)) * 1000);
        }
    }
}
