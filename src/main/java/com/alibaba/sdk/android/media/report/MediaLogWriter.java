/*
 * Appends report maps to a log file named for the current day and hands finished day files to
 * LogUploader. report checks the date, moves a finished non-empty file into pendingFiles and
 * rotates to today's file. It then queues a ReportTask that a ThreadDispatcher thread drains from
 * taskQueue. The constructor prunes the log directory, starts that thread, tries an upload and
 * registers a NetworkListener with NetUtils. The uploading flag ensures that only one LogUploader
 * runs at a time.
 */
package com.alibaba.sdk.android.media.report;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.Process;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *<pre>
 * 将上报数据写入按日期命名的日志文件, 联网时批量上传过期的日志文件.
 *</pre>
 */
public final class MediaLogWriter implements MediaReporter {
    /**
     * Null when the file could not be opened, because openWriter prints and swallows the
     * IOException.
     */
    FileWriter writer;  // 当前日志文件的写入流
    File logFile;    // 当前日志文件
    /**
     * Decremented by LogUploader for each retry it schedules, and shared by all of this writer's
     * uploads.
     */
    int retryCount = 2; // 剩余重传次数

    /**
     * The quoted log is literal text, so each name is log_ followed by the eight digits of year,
     * month and day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("'log'_yyyyMMdd", Locale.getDefault());
    private final File logDir;          // 缓存目录下的log文件夹

    /**
     * Set by the compareAndSet in uploadPending and cleared in LogUploader's finally block, so a
     * failed upload does not block later ones.
     */
    final AtomicBoolean uploading = new AtomicBoolean(false);
    //等待上传后端的日志文件
    final ArrayList<File> pendingFiles = new ArrayList<File>();
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    //日志文件字节数
    int logBytes = 0;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public MediaLogWriter(Context context) {
        // Lives under the app's cache directory, which is created when missing.
        logDir = new File(context.getCacheDir(), "log");

        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // Opens today's file before the cleaners walk the directory.
        rotate();
        forEachFile(logDir, new OldLogCleaner(this));

        // 尺寸溢出时清理
        if (logBytes > 0x12 * 1024 * 1024) {
            // Reached only when logBytes exceeds 0x12 * 1024 * 1024 = 18,874,368 bytes; logBytes
            // starts at 0, and nothing else in the constructor changes it, so the threshold
            // depends on the preceding pass.
            forEachFile(logDir, new SizeLimitCleaner(this));
        }

        // 日志交由子线程写入
        new ThreadDispatcher(taskQueue).start();
        // 启动上传线程
        uploadPending();

        // Registered last, after the writer thread and the first upload attempt have started.
        NetUtils.getInstance(context).register(new NetworkListener(this));
    }

    private void rotate() {
        // The previous writer is closed before the new one opens; a failed close is only printed,
        // and the new file is opened anyway.
        logFile = new File(logDir, fileNameForToday());
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Append mode, so a restart on the same day continues the existing file.
        writer = openWriter(logFile);
    }

    private String fileNameForToday() {
        Date nowDate = new Date(System.currentTimeMillis());
        return dateFormat.format(nowDate);
    }

    private static FileWriter openWriter(File file) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileWriter;
    }

    private static void forEachFile(File dirs, Process<File> action) {
        File[] files = dirs.listFiles();
        // listFiles gives null when the path is not a readable directory, and in that case no file
        // is processed.
        if (files != null) {
            for (File file : files) {
                if (null != file) {
                    action.perform(file);
                }
            }
        }
    }

    @Override
    public final void report(Map<String, String> specialMap) {
        // Locks the class object, so the date check and the rotation are serialized across all
        // MediaLogWriter instances, not only this one.
        synchronized (MediaLogWriter.class) {
            // A name mismatch means the day changed; for example, the first report after midnight
            // still finds yesterday's name here and rotates.
            boolean isExpired = !fileNameForToday().equals(logFile.getName());
            if (isExpired) {
                // An empty old file is deleted instead of queued, so no empty file is uploaded.
                if (logFile.length() == 0) {
                    logFile.delete();
                } else {
                    // LogUploader copies and removes pendingFiles under its lock, so the old file
                    // is queued even while an upload runs.
                    synchronized (pendingFiles) {
                        pendingFiles.add(logFile);
                    }
                }
                // Queuing the old file does not start an upload; it waits for the next call to
                // uploadPending.
                rotate();
            }
        }

        // Added outside the lock and written by the dispatcher thread, so report does not wait on
        // disk writes.
        taskQueue.add(new ReportTask(this, specialMap));
    }

    final void uploadPending() {
        Log.i("MediaReport", "inUpload:" + uploading.get() + " uploadFiles.size:" + pendingFiles.size() + " Net.isConnection: " + NetUtils.isConnection());

        // Short-circuit order claims the flag only when there are files and a connection;
        // compareAndSet lets only one of several racing callers start a LogUploader.
        if (pendingFiles.size() != 0 && NetUtils.isConnection() && uploading.compareAndSet(false, true)) {
            new Thread(new LogUploader(this)).start();
        }
    }
}
