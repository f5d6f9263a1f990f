package com.valnero.lpa.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a file under the app's files dir (log/yyyy-MM-dd.log), only while isWrite
 * is on. The switch is saved by the developer settings under "output_log".
 */
public class LogToFileUtils {
    private static final String TAG = "LogToFileUtils";

    public static boolean isWrite = false;

    private static File logDir;

    public static void init(Context context) {
        logDir = new File(context.getFilesDir(), "log");
        isWrite = SPUtils.getBooleanCache(context, "output_log");
    }

    public static synchronized void write(String msg) {
        if (!isWrite || logDir == null) {
            return;
        }
        if (!logDir.exists() && !logDir.mkdirs()) {
            return;
        }
        Date now = new Date();
        File logFile = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true))) {
            bw.write(time + " " + msg);
            bw.newLine();
        } catch (IOException e) {
            Log.e(TAG, "write failed: " + e);
        }
    }
}
