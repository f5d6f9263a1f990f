/*
 * Started service that sends pending notifications through LPAManager. Each start or repeat
 * request posts SEND_NOTIFICATION after the static WAITTIME delay. If the controller is not ready,
 * init runs first. After a send, a 5-minute STOP_SERVICE is queued. A later request while running
 * cancels that stop and sends again, so the service lives until 5 minutes pass with no new
 * request. A static reference to the running instance lets the static starters reach it.
 */
package com.valnero.lpa.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.ui.utils.ILPAManager;
import com.valnero.lpa.ui.utils.LPAManager;

public class NotificationService extends BaseService {
    private static final String TAG = "NotificationService";
    /**
     * What codes for the handler's two messages.
     */
    private final static int SEND_NOTIFICATION = 1;
    private final static int STOP_SERVICE = 2;
    /**
     * Static and shared: each starter overwrites it, and it sets the delay for the next send and
     * for the re-post after init.
     */
    private static long WAITTIME = 100;
    /**
     * Set when the service starts and cleared on destroy, so startService can call the live
     * instance directly.
     */
    private static NotificationService notificationService;

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == SEND_NOTIFICATION) {
                // With no controller yet, init runs and re-posts SEND_NOTIFICATION on success. On
                // failure the service stops.
                if (LPAManager.getInstance().getEuiccController()==null){
                    //如果获取的单例为空，则先初始化
                    initSimhelp();
                }else {
                    sendNotification();
                    // 5 * 60 * 1000 = 300000 ms, the idle time after a send before the service
                    // stops itself.
                    handler.sendEmptyMessageDelayed(STOP_SERVICE,5*60*1000);
                }
            } else if (message.what == STOP_SERVICE) {
                stopSelf();
            }
            // Returning false leaves the message unhandled, so Handler also runs its own
            // handleMessage, which does nothing by default.
            return false;
        }
    });
    @Override
    public IBinder onBind(Intent intent) {
        ELog.d(TAG, "onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ELog.d(TAG, "onStartCommand");
        // Published before the first send is queued, so a later startService that finds the
        // service running can reach this instance.
        notificationService = this;
        handler.sendEmptyMessageDelayed(SEND_NOTIFICATION, WAITTIME);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 发送待处理的通知
     */
    private void sendNotification() {
        ELog.d(TAG, "sendNotification");
        // The result is ignored; the service ends only through the queued STOP_SERVICE or
        // stopService.
        LPAManager.getInstance().notificationOpera(new IEs10xFunction.CallBack() {
            @Override
            public void onComplete(int resultCode, Object result, String msg) {
            }
        });

    }

    /**
     * Resets the delay to 100 ms. If the service is running, it calls the live instance instead of
     * starting it again.
     */
    public static void startService(Context context) {
        boolean serviceRunning = isServiceRunning(context, "com.valnero.lpa.ui.service.NotificationService");
        ELog.d(TAG, "startService serviceRunning=" + serviceRunning);
        WAITTIME = 100;
        if (serviceRunning) {

            notificationService.continueSendNotify();
        } else {
            Intent intent = new Intent(context, NotificationService.class);
            context.startService(intent);
        }
    }

    /**
     * Same as the one-argument form, but it keeps the given delay for the sends that follow.
     */
    public static void startService(Context context,long waitTime) {
        boolean serviceRunning = isServiceRunning(context, "com.valnero.lpa.ui.service.NotificationService");
        WAITTIME=waitTime;
        ELog.d(TAG, "startService serviceRunning=" + serviceRunning);
        if (serviceRunning) {
            notificationService.continueSendNotify();
        } else {
            Intent intent = new Intent(context, NotificationService.class);
            context.startService(intent);
        }
    }


    /**
     * Sends a stop only when the service is reported as running.
     */
    public static void stopService(Context context) {
        boolean serviceRunning = isServiceRunning(context, "com.valnero.lpa.ui.service.NotificationService");
        if (serviceRunning){
            Intent intent = new Intent(context, NotificationService.class);
            context.stopService(intent);
        }
    }

    /**
     * Removing the pending stop before queuing the send restarts the 5-minute window, which is
     * counted from the next send.
     */
    public void continueSendNotify() {
        if (handler != null) {
            handler.removeMessages(STOP_SERVICE);
            handler.sendEmptyMessageDelayed(SEND_NOTIFICATION, WAITTIME);
        }
    }

    @Override
    public void onDestroy() {
        // Queued sends and stops die with the service, and so does the static reference.
        handler.removeCallbacksAndMessages(null);
        notificationService = null;
        super.onDestroy();
    }

    /**
     * Clears the static reference when a stop is requested through this instance.
     */
    @Override
    public boolean stopService(Intent name) {
        notificationService = null;
        return super.stopService(name);
    }

    /**
     * Success queues SEND_NOTIFICATION again, and that run finds the controller and sends. Failure
     * logs the exception when present and stops the service.
     */
    private void initSimhelp() {
        LPAManager.getInstance().init(NotificationService.this, new ILPAManager.CallBack() {
            @Override
            public void success() {
                handler.sendEmptyMessageDelayed(SEND_NOTIFICATION, WAITTIME);
                System.out.println("LPAManager init success");
            }

            @Override
            public void failed(Exception e) {
                System.out.println("LPAManager init failed");
                if (e!=null){
                    ELog.e(TAG,e.getMessage(),e);
                }
                stopSelf();


            }
        });
    }
}
