/*
 * Obtains the MPS device ID, first from the security box and otherwise by a signed POST to the
 * configured push URL, then stores it and sets the static vipConnected flag. connect starts one
 * looper thread per instance and blocks until its Handler exists. It then resets the retry count
 * and posts a RetryConnectTask, which keeps calling fetchMpsDeviceId until the flag is set or the
 * retries run out.
 */
package com.alibaba.sdk.android.push.vipserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.ams.common.AmsPlatform;
import com.alibaba.sdk.android.ams.common.config.AmsConfig;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxHolder;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.util.HttpUtils;
import com.alibaba.sdk.android.ams.common.util.SignUtils;
import com.alibaba.sdk.android.ams.common.util.StringUtils;
import com.alibaba.sdk.android.push.common.util.CommonParamsUtils;
import com.alibaba.sdk.android.push.common.util.NetworkUtils;
import com.ut.device.UTDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class VipServerConnector {
    static AmsLogger logger = AmsLogger.create("MPS:VipServerConnector");
    /**
     * Static and volatile, so one success ends the work for every instance and is seen across
     * threads; only fetchMpsDeviceId sets it.
     */
    public static volatile boolean vipConnected = false;
    /**
     * Created on the looper thread and read by connect and RetryConnectTask, hence volatile.
     */
    volatile Handler handler;
    /**
     * Replaced with a fresh counter on each connect; RetryConnectTask increments it once per
     * failed attempt.
     */
    AtomicInteger retryCount = new AtomicInteger();
    final int maxRetries = 5;
    /**
     * Released by LooperThread once handler is assigned, which lets startLooper return.
     */
    final CountDownLatch looperReady = new CountDownLatch(1);

    /**
     * Reads the response in 1024-byte chunks until end of stream and decodes it as UTF-8.
     * Thread.interrupted clears the interrupt flag, and an interrupt stops the loop and returns
     * whatever was read so far.
     */
    private static String readBody(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = httpURLConnection.getInputStream();
        byte[] bArr = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        while (!Thread.interrupted()) {
            int read = inputStream.read(bArr);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(bArr, 0, read);
        }
        return new String(byteArrayOutputStream.toByteArray(), "utf-8");
    }

    // Returns 0 when a device id is available, 1 without network, 2 on failure,
    // 3 or 4 when the server answered 507 or 506.
    public static synchronized int fetchMpsDeviceId() {
        // Static and synchronized on the class, so callers request one at a time. Once connected,
        // it returns 0 without further work.
        int i = 0;
        if (!vipConnected) {
            Context context = AmsConfig.getContext();
            SecurityBoxService service = SecurityBoxHolder.getService();
            String mpsDeviceId = service.getMpsDeviceId();
            // A stored ID skips the network request entirely.
            if (!StringUtils.isEmpty(mpsDeviceId)) {
                logger.warn("Got MPS deviceId from securityBox: " + mpsDeviceId);
                vipConnected = true;
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                i = 1;
            } else {
                try {
                    VipServerResult requestVipConfig = requestVipConfig();
                    if (requestVipConfig != null) {
                        mpsDeviceId = requestVipConfig.deviceId;
                    }
                    // An empty or blank ID counts as failure, including the empty string optString
                    // yields for a missing field.
                    if (mpsDeviceId == null || mpsDeviceId.trim().length() <= 0) {
                        if (requestVipConfig != null) {
                            // The 507 and 506 codes are reported only when no ID came back, and
                            // 507 is checked first.
                            if (requestVipConfig.responseCode == 507) {
                                return 3;
                            }
                            if (requestVipConfig.responseCode == 506) {
                                return 4;
                            }
                        }
                        logger.warn("Fail to get MPS deviceId from vip server");
                        i = 2;
                    } else {
                        logger.warn("Got MPS deviceId from vip server: " + mpsDeviceId);
                        service.storeMpsDeviceId(mpsDeviceId);
                        vipConnected = true;
                    }
                } catch (Exception e) {
                    logger.error("Fail to get MPS deviceId from vip server", e);
                    i = 2;
                }
            }
        }
        return i;
    }

    private static VipServerResult requestVipConfig() {
        VipServerResult vipServerResult = null;
        SecurityBoxService service = SecurityBoxHolder.getService();
        String pushUrl = AmsConfig.getPushUrl();
        Context context = AmsConfig.getContext();
        HttpURLConnection httpURLConnection = null;
        try {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("appKey", service.getAppKey());
            hashMap.put("deviceType", "2");
            hashMap.put("type", "all");
            // The UTDID is sent both as deviceId and as utdid.
            hashMap.put("deviceId", UTDevice.getUtdid(context));
            AmsPlatform platform = AmsConfig.getPlatform();
            hashMap.put("platformId", String.valueOf(platform.getPlatformCode()));
            hashMap.put("version", "18");
            hashMap.put("utdid", UTDevice.getUtdid(context));
            if (platform == AmsPlatform.ALIYUN) {
                hashMap.put("dpa", "1");
            }
            hashMap.put("package", AmsConfig.getPackageName());
            Map<String, String> addCommonParams = CommonParamsUtils.addCommonParams(context, hashMap);
            // Added after the common params and before signing, so the signature covers this flag.
            addCommonParams.put("gendeviceId", "true");
            httpURLConnection = HttpUtils.openConnection(pushUrl, SignUtils.addSignature(addCommonParams), "POST");
            if (httpURLConnection == null) {
                logger.error("failed to loadConfigFromRemote!");
                return null;
            }
            int responseCode = httpURLConnection.getResponseCode();
            // Only a 200 body is parsed; any other status yields a result with a null ID that
            // carries the status code.
            if (responseCode == 200) {
                String readBody = readBody(httpURLConnection);
                JSONObject jSONObject = new JSONObject(readBody);
                logger.debug("json is " + jSONObject.toString());
                vipServerResult = new VipServerResult(jSONObject.optString("deviceId"), 200);
            } else {
                logger.warn("responseCode = " + responseCode);
                vipServerResult = new VipServerResult(null, responseCode);
            }
        } catch (Exception exception) {
            // Any failure, including a body that is not valid JSON, is logged and returns null,
            // which fetchMpsDeviceId turns into code 2.
            if (exception instanceof ConnectException) {
                logger.error("loadConfigFromRemote failed! (network not available ...)", exception);
            } else {
                logger.warn("loadConfigFromRemote failed! error:", exception);
            }
        } finally {
            // Disconnects on every path that opened a connection.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return vipServerResult;
    }

    /**
     * Synchronized so two connects on one instance start only one thread; the wait ends once the
     * new thread has created handler.
     */
    private synchronized void startLooper() {
        if (this.handler == null) {
            new LooperThread("VipServerConnector Looper").start();
            try {
                this.looperReady.await();
            } catch (InterruptedException e) {
                logger.warn("Fail to init looper and handler", e);
            }
        }
    }

    /**
     * Does nothing once connected. Otherwise each call restarts the attempt sequence from a zero
     * count on the existing looper.
     */
    public final void connect() {
        if (!vipConnected) {
            startLooper();
            this.retryCount = new AtomicInteger();
            this.handler.post(createRetryTask());
        }
    }

    final Runnable createRetryTask() {
        return new RetryConnectTask(this);
    }

    /**
     * Runs the looper that executes the retry tasks. prepare must come before new Handler so the
     * handler binds to this thread, and loop blocks until RetryConnectTask quits it after a
     * successful connect.
     */
    public final class LooperThread extends Thread {
        public LooperThread(String str) {
            super(str);
        }

        @Override
        public final void run() {
            Looper.prepare();
            VipServerConnector.this.handler = new Handler();
            VipServerConnector.this.looperReady.countDown();
            Looper.loop();
        }
    }

    /**
     * Holds either a 200 reply's deviceId, which may be empty, or a null ID with the failing HTTP
     * status.
     */
    private static final class VipServerResult {
        String deviceId;
        int responseCode;

        public VipServerResult(String str, int i) {
            this.deviceId = str;
            this.responseCode = i;
        }
    }
}
