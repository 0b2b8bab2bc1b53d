/*
 * Appends timestamped lines to a per-day text file in a listener folder on external storage; any
 * failure is logged to logcat and swallowed.
 */
package com.cyvefen.buys.listener.util;

import android.os.Environment;
import android.util.Log;

import com.miritix.kira.kiralibrary.tools.UsualTools;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String LOG_FILE_NAME = "log_file";

    public static void writeLogToFile(String log) {
        try {
            File logFile = new File(Environment.getExternalStorageDirectory() + "/listener");
            // If the folder cannot be created, the message goes only to logcat and is not written
            // to the file.
            if (!logFile.exists())
                if (!logFile.mkdirs()) {
                    Log.e("spm", "创建文件夹失败：" + log);
                    return;
                }
            // The date in the name starts a new file each day: log_file_ followed by yyyyMMdd and
            // .txt.
            logFile = new File(logFile.getPath(), LOG_FILE_NAME + "_" + getCurrentDate() + ".txt");
            // Append mode keeps earlier lines of the same day; try-with-resources closes the
            // writer even if append throws.
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.append(getCurrentTime() + " " + log + "\n");
                writer.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("spm", "writeLogToFile e:" + UsualTools.getStackTraceInfo(e));
        }
    }

    private static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    private static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}
