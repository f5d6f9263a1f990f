/*
 * Saves a record of a file name, its data and a key to app storage, encrypted, on a background
 * executor. saveData builds a three-line text, encrypts it with DesUtil using DesUtil.key,
 * Base64-encodes the result and writes it out. getLogFile gives every call its own file, named by
 * a random UUID with a .conf suffix. getParentFile puts these files in a UserData directory, on
 * external app storage when it is mounted and in internal files otherwise. The static isSave flag,
 * read when the task runs, turns writing off.
 */
package com.valnero.lpa.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SaveDataUtils {
    private static final String TAG = "SaveDataUtils";
    public static String publicKey;

    public static boolean isSave = true;

    static {
        publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmByu3qR9VODJmSD++nW2WgpFZext+7FC7OExV\n" +
                "Ux96ukKlUhFwza+HtksqO+NIOO6sJpDuFzX81k9d75yRBRPXiHs9dObP+VCNteVlJioiN3OM9UOr\n" +
                "VISHWXt8VYjRj3yqgh4Taj5X9JZfD6IjcptipHWrY2gMXdE9ICT/U94GOwIDAQAB";
    }

    public static void saveData(final Context context, final String filename, final String data, final String key) {
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                // isSave is read inside the task, so clearing it after saveData is called but
                // before the executor runs still skips the write.
                if (!isSave) {
                    return;
                }
                if (data == null) {
                    return;
                }

                if (context == null) {
                    return;
                }

                // Example: filename a.txt, data x and a null key give three lines, the last being
                // key:null, since string concatenation prints null.
                String strData = "filename:" + filename + "\n" +
                        "data:" + data + "\n" +
                        "key:" + key;

                final File logFile = getLogFile(context);
                try {
                    String encryptData = DesUtil.encrypt(strData, Charset.defaultCharset(), DesUtil.key);
                    String base64EncryptData = Base64Android.encodeToString(encryptData.getBytes(StandardCharsets.UTF_8), 0);
                    Log.i(TAG, "encryptData : " + encryptData);
                    Log.i(TAG, "base64EncryptData : " + base64EncryptData);

                    // The writer opens in append mode, but each call gets a new UUID file, so each
                    // file holds one Base64 record.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true))) {
                        bw.write(base64EncryptData);
                        bw.flush();
                    }
                } catch (Exception e) {
                    // A failure to encrypt or write is only logged, and the caller is never told.
                    Log.e(TAG, "Write failure !!! " + e.toString());
                }
            }
        });
    }

    private static File getLogFile(Context context) {
        File parent = getParentFile(context);
        String name = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File logFile = new File(parent.getPath() + "/" + UUID.randomUUID() + ".conf");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "Create log file failure !!! " + e.toString());
            }
        }
        return logFile;
    }

    private static File getParentFile(Context context) {
        File parent;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            parent = new File(context.getExternalFilesDir("UserData").getPath() + "/");
        } else {
            parent = new File(context.getFilesDir().getPath() + "/UserData/");
        }

        if (!parent.exists()) {
            // mkdir makes only the last directory, which is enough for the internal path because
            // the files directory above it already exists.
            parent.mkdir();
        }
        return parent;
    }
}
