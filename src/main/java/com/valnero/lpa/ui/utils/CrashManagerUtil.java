/*
 * Catches uncaught exceptions on every thread, logs them, shows a short toast when one is a
 * NullPointerException whose text mentions IEuiccCardController, and keeps the main thread's
 * message loop running after a main-thread crash. Call getInstance, then init.
 */
package com.valnero.lpa.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.ui.R;

public class CrashManagerUtil {

    private static Context mContext;
    private static CrashManagerUtil mInstance;
    /**
     * Posting the toast through this handler runs it on the looper of the thread that first called
     * getInstance, whatever thread threw.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(mContext, mContext.getString(R.string.app_not_allowed), Toast.LENGTH_SHORT).show();
            return false;
        }
    });

    private CrashManagerUtil() {
    }

    /**
     * Only the first call stores a context; later arguments are ignored.
     */
    public static CrashManagerUtil getInstance(Context context) {
        if (mInstance == null) {
            mContext = context.getApplicationContext();
            mInstance = new CrashManagerUtil();
        }
        return mInstance;
    }


    /**
     * 初始化
     */
    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                ELog.e("uncaughtException-->", e.toString());
                handleFileException(e);
                //如果是主线程崩溃
                if (t == Looper.getMainLooper().getThread()) {
                    handleMainThread(e);
                }
            }
        });
    }

    private void handleFileException(Throwable e) {
        if (e instanceof NullPointerException && e.toString().contains("IEuiccCardController")) {
            System.out.println("App not allowed");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 当主线程中引发了崩溃,则使主线程继续处理任务
     *
     * @param e
     */
    private void handleMainThread(Throwable e) {
        // Each exception thrown out of Looper.loop is checked for the toast case and the loop is
        // entered again, so this method never returns.
        while (true) {
            try {
                Looper.loop();

            } catch (Throwable e1) {
                handleFileException(e1);
            }

        }
    }
}
