/*
 * Downloads one URL to a local path on its own thread once start() is called, writing into a
 * sibling file with the suffix .xy and renaming it to the final path after the stream ends, so the
 * final name appears only through that rename. A listener set before start receives percentage
 * progress and then end or error, all on the download thread.
 */
package com.ralrenex.until;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * description: 下载文件
 */
public class DownloadFile extends Thread {

    String url;
    DownloadListener downloadListener;
    String path;

    public DownloadFile(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @SuppressWarnings("resource")
    @Override
    public void run() {
        super.run();
        File file = new File(path + ".xy");
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) downloadUrl.openConnection();
            httpConnection.setDoInput(true);
            httpConnection.connect();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            inputStream = httpConnection.getInputStream();
            fileOutputStream = new FileOutputStream(file);
            byte[] bt = new byte[1024];
            int len;
            // The total comes from the response content length. When it is unknown (not
            // positive), no progress is reported.
            int fileCount = httpConnection.getContentLength();
            int readCount = 0;
            while ((len = inputStream.read(bt)) > 0) {
                readCount += len;
                fileOutputStream.write(bt, 0, len);
                if (downloadListener != null && fileCount > 0) {
                    // The long cast keeps readCount * 100 from overflowing int; 512 of 2,048 bytes
                    // reports 25.
                    downloadListener.progress((int) ((long) readCount * 100 / fileCount));
                }
            }
            file.renameTo(new File(path));
            if (downloadListener != null) {
                downloadListener.end(url);
            }
        } catch (IOException e) {
            // On any IOException the partial temporary file is deleted and error is reported
            // instead of end; the streams are closed in finally either way.
            if (file != null) {
                file.delete();
            }
            if (downloadListener != null) {
                downloadListener.error(url);
            }
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public interface DownloadListener {

        void error(String url);

        void end(String url);

        void progress(int progress);

    }

}
