/*
 * Runnable that sends a snapshot of the owner writer's pending log files in one multipart POST.
 * Files are deleted and removed from the pending list only when the response is OK and its JSON
 * body has "success" set to true. In every case the finally block considers a retry and then
 * clears the owner's uploading flag. Clearing that flag lets uploadPending start a new run.
 */
package com.alibaba.sdk.android.media.report;

import android.util.Log;

import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MultipartBuilder;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 日志上传逻辑: 以multipart形式将待上传的日志文件提交给服务端
 * 上传失败进行重传, 每次间隔为1小时, 重传次数由retryCount限制
 */


final class LogUploader implements Runnable {
    /**
     * Gives access to the shared pendingFiles list, the retryCount and the uploading flag, which
     * this task reads and changes.
     */
    final MediaLogWriter owner;

    LogUploader(MediaLogWriter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            ArrayList<File> files;
            synchronized (owner.pendingFiles) {
                // The copy is taken under the lock so report can keep appending while the upload
                // runs; files added meanwhile are not in this snapshot and stay pending.
                files = new ArrayList<File>(owner.pendingFiles);
            }
            for (File file : files) {
                multipartBuilder.addPart(file.getName(), file);
            }
            // A null response or a non-OK status leaves every file pending; any exception,
            // including a JSON parse failure, is printed and also leaves them pending.
            NetworkResponse logResponse = HttpUtils.post(Config.BI_HOST_LOGPUSH, null, multipartBuilder.build(null));
            if (logResponse != null) {
                Log.w("MediaReport", "uploadLogFiles  " + logResponse.getStrBody());
            }

            //判断上传结果
            if (logResponse != null && logResponse.isOk()) {
                JSONObject responseBody = new JSONObject(logResponse.getStrBody());
                if (responseBody.optBoolean("success")) {
                    for (File file : files) {
                        file.delete();
                    }
                    synchronized (owner.pendingFiles) {
                        // Only the uploaded snapshot is removed, so files queued during the upload
                        // remain for the next run.
                        owner.pendingFiles.removeAll(files);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            retryOperate();
            owner.uploading.set(false);
        }
    }

    private void retryOperate() {
        // retryCount belongs to the writer and is never reset, so starting from 2 this schedules
        // at most two retries over the writer's whole lifetime, not two per file.
        if (!owner.pendingFiles.isEmpty()   // 还有需要重传的文件
                && owner.retryCount > 0) {  // 未超过重传次数
            owner.retryCount --;
            MainThreadDelivery.MAIN_HANDLER.postDelayed(new RetryUploadTask(this), 3600000);
        }
    }
}
