/*
 * Downloads one URL into a file on a new thread and reports progress on the main looper through
 * OnFileDownloadListener. The order is onStart, then any number of downloadProgress calls, then
 * onSuccess or onError. download does the blocking work and throws on any failure. The worker
 * thread in downloadFile turns the returned path or the caught exception into the final callback.
 */
package com.cyvefen.buys.listener.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a background thread; every callback runs on the main thread.
 */
public class DownLoadFileUtils {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public interface OnFileDownloadListener {
        /**
         * @param progress 0 to 100; reported only when the server sends the content length
         */
        void downloadProgress(float progress);

        void onStart();

        /**
         * @param path absolute path of the saved file
         */
        void onSuccess(String path);

        void onError(String msg);
    }

    /**
     * Saves url to dir/fileName, making dir if missing; a failed download leaves no file behind.
     */
    public static void downloadFile(Activity activity, final String url, final String dir, final String fileName, final OnFileDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posted before the worker starts, so onStart is queued on the main handler ahead of every
        // progress and result message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                try {
                    final String path = download(url, file, mainHandler, listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(path);
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partly written file. If the failure came before the file was
                    // opened, the delete simply finds nothing.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Some exceptions carry no message, so toString is passed instead of
                            // null.
                            listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    });
                }
            }
        }, "DownLoadFileUtils").start();
    }

    private static String download(String url, File file, Handler mainHandler, final OnFileDownloadListener listener) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("No download url");
        }
        File dir = file.getParentFile();
        // An existing folder is kept. A missing folder that cannot be created stops the download
        // before any network use.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir.getAbsolutePath());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        // The read timeout applies to each blocking read, not to the whole transfer, so a slow but
        // steady download does not time out.
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            int code = connection.getResponseCode();
            // Only 2xx responses count. A 404 or a 500, for example, ends the download before the
            // file is created.
            if (code < 200 || code > 299) {
                throw new IOException("Download failed: HTTP " + code);
            }
            // getContentLength returns -1 when the server sends no length, and that turns progress
            // reporting off below.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Reported once per whole percent, so the main thread is not flooded.
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.downloadProgress(percent);
                                }
                            });
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } finally {
            // Runs on every path out of the outer try, including the non-2xx throw.
            connection.disconnect();
        }
    }
}
