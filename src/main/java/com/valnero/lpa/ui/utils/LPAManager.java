/*
 * Puts an ILPAManager, and the EuiccController it supplies, behind one process-wide singleton so
 * UI code can run eUICC profile, notification and address operations without managing threads.
 * Callers configure the singleton with setiLPAManager and usually setApplicationContext, then call
 * init, which fetches the controller once the ILPAManager reports success. Most operation methods
 * first run checkEuiccController and then submit the controller call to the ThreadManager
 * executor. They then re-post the controller's result onto the Handler created in the constructor,
 * so callbacks arrive on that Handler's thread. The controller, context and Handler are shared by
 * every call, while getEid, profileClass and the slot and URI methods run on the caller's thread
 * instead.
 */
package com.valnero.lpa.ui.utils;

import android.content.Context;
import android.os.Handler;

import com.eastcompeace.lpa.sdk.EuiccController;
import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo1;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;
import com.eastcompeace.lpa.sdk.bean.es10.Notification;
import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.eastcompeace.lpa.sdk.bean.es11.Es11AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.common.ThreadManager;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.DeviceNotSupportActivity;
import com.valnero.lpa.ui.bean.EuiccInfoObj;

import java.util.List;

/**
 * UI and ILpaManager related processing.
 */
public class LPAManager {

    private static final String TAG = "LPAManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LPAManager instance;
    /**
     * Created in the constructor without a Looper argument, so it binds to the Looper of whichever
     * thread first calls getInstance, and every result posted through it runs on that thread; that
     * thread must have a Looper or construction throws.
     */
    private Handler handler;
    /**
     * Used to launch DeviceNotSupportActivity, to test connectivity and to read string resources;
     * set by setApplicationContext, or by the first init call that finds it null.
     */
    private Context context;
    /**
     * Null until init succeeds or getEuiccController fetches it; checkEuiccController gates almost
     * every operation on this field.
     */
    private EuiccController euiccController;
    /**
     * Must be set through setiLPAManager before init, openChannel, getImei or any slot or URI
     * method, since those dereference it directly.
     */
    ILPAManager iLPAManager;
    private static final String AID = "A0000005591010FFFFFFFF8900000100";

    private LPAManager() {
        handler = new Handler();
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static LPAManager getInstance() {
        if (instance == null) {
            synchronized (LPAManager.class) {
                if (instance == null) {
                    instance = new LPAManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so configuration can be chained, e.g.
     * getInstance().setiLPAManager(m).setApplicationContext(ctx).init(ctx, cb).
     */
    public LPAManager setiLPAManager(ILPAManager iLPAManager) {
        this.iLPAManager = iLPAManager;
        return this;
    }

    public LPAManager setApplicationContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Reports the outcome through callBack, which must not be null. A null context fails at once
     * on the calling thread, while every other outcome is posted to the handler thread.
     */
    public void init(Context context, ILPAManager.CallBack callBack) {
        if (context == null) {
            callBack.failed(new Exception("error"));
            return;
        }

        // An earlier setApplicationContext value wins, and the argument only fills the field while
        // it is empty; the argument itself is still what gets passed to iLPAManager.init.
        if (this.context == null) {
            this.context = context;
        }

        iLPAManager.init(context, new ILPAManager.CallBack() {
            @Override
            public void success() {
                // Fetching the controller can throw even after init reported success; the caller
                // then receives failed with that exception instead of success.
                try {
                    euiccController = iLPAManager.getEuiccController();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });
                }
            }

            @Override
            public void failed(Exception e) {
                // Failures from iLPAManager.init are re-posted as well, so apart from the
                // null-context case the caller's callback always runs on the handler thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(e);
                    }
                });
            }
        });
    }

    /**
     * Called from the enableProfile and disableProfile results when isRefresh is true, before the
     * result is posted, so anything placed here runs on the thread the controller calls back on.
     */
    public void closeChannel() {
        //we don't close channel
    }

    public void openChannel() {
        iLPAManager.openChannel();
    }

    public void getImei() {
        iLPAManager.getIMEI(context);
    }

    /**
     * Asks iLPAManager for the controller on every call and caches it; if the lookup throws, the
     * previously cached controller is returned, which may be null.
     */
    public EuiccController getEuiccController() {
        try {
            euiccController = iLPAManager.getEuiccController();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return euiccController;
    }

    /**
     * Pattern shared by the asynchronous operations below: guard, run the controller call on the
     * executor, then re-post resultCode, payload and message unchanged to the handler thread.
     */
    public void getProfilesInfos(final IEs10xFunction.CallBack<List<ProfileInfo>> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.getProfilesInfos(new IEs10xFunction.CallBack<List<ProfileInfo>>() {
                    @Override
                    public void onComplete(int resultCode, List<ProfileInfo> response, String msg) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, response, msg);
                            }
                        });

                    }

                });
            }
        });

    }

    /**
     * isRefresh is forwarded to the controller and also decides whether closeChannel runs before
     * the result is posted; disableProfile follows the same order.
     */
    public void enableProfile(final String iccid, final boolean isRefresh, final IEs10xFunction.CallBack<Void> callBack) {

        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.enableProfile(iccid, isRefresh, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        if (isRefresh) {
                            closeChannel();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    public void disableProfile(final String iccid, final boolean isRefresh, final IEs10xFunction.CallBack<Void> callBack) {

        if (!checkEuiccController(callBack)) {
            return;
        }

        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.disableProfile(iccid, isRefresh, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        if (isRefresh) {
                            closeChannel();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * The ICCID goes to the controller unchanged, and the result code and message come back
     * untouched on the handler thread.
     */
    public void deleteProfile(final String iccid, final IEs10xFunction.CallBack<Void> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.deleteProfile(iccid, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Both the ICCID and the new nickname are passed through without checks, so validation is left
     * to the controller.
     */
    public void setNickName(final String iccid, final String nickName, final IEs10xFunction.CallBack<Void> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.setNickName(iccid, nickName, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * First half of a download: the controller's auth call turns the activation code into an
     * AuthenticateClientBean, which the caller must keep and pass to downLoadStepTwo.
     */
    public void downLoadStepOne(ActivationCode activationCode, final IEs10xFunction.CallBack<AuthenticateClientBean> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.auth(activationCode, new IEs10xFunction.CallBack<AuthenticateClientBean>() {
                    @Override
                    public void onComplete(int resultCode, AuthenticateClientBean authenticateClientBean, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, authenticateClientBean, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Second half of a download: takes the bean from downLoadStepOne plus cCode and delivers the
     * controller's String result on the handler thread.
     */
    public void downLoadStepTwo(final AuthenticateClientBean authenticateClientBean, final String cCode, final IEs10xFunction.CallBack<String> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.downLoadProfile(authenticateClientBean, cCode, new IEs10xFunction.CallBack<String>() {
                    @Override
                    public void onComplete(int resultCode, String s, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, s, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Returns false only when the controller is null and a context is set. It then opens
     * DeviceNotSupportActivity and, if a callback was given, calls it with code -2 and null
     * payload and message, synchronously on the caller's thread. With a null context the check
     * passes whatever the controller state.
     */
    private boolean checkEuiccController(IEs10xFunction.CallBack back) {
        if (euiccController == null && context != null) {
            if (context != null) {
                DeviceNotSupportActivity.startActivity(context);
            }
            if (back != null) {
                back.onComplete(-2, null, null);
            }
            return false;
        }
        return true;
    }


    /**
     * Shorthand that uses event 15 and no ICCID.
     */
    public void notificationOpera(IEs10xFunction.CallBack back) {
        notificationOpera(15, back);
    }

    public void notificationOpera(int event, IEs10xFunction.CallBack back) {
        notificationOpera(event, null, back);
    }

    /**
     * Unlike the other operations, callBack goes straight to the controller instead of being
     * re-posted, so it runs on whatever thread the controller calls it from. When a context is set
     * and NetUtils reports no connection, the method returns without ever calling callBack.
     */
    public void notificationOpera(final int event, final String iccid, final IEs10xFunction.CallBack callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        if (context != null && !NetUtils.isConnected(context)) {
            return;
        }

        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.notificationOpera(event, iccid, callBack);
            }
        });
    }

    /**
     * seqNumber is handed to the controller unchanged to pick the notification to remove; the
     * result is re-posted to the handler thread.
     */
    public void removeNotificationFromList(final String seqNumber, final IEs10xFunction.CallBack<Void> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.removeNotificationFromList(seqNumber, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * event is passed unchanged to the controller, and the list it returns reaches callBack on the
     * handler thread.
     */
    public void listNotification(final int event, final IEs10xFunction.CallBack<List<Notification>> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.listNotification(event, new IEs10xFunction.CallBack<List<Notification>>() {
                    @Override
                    public void onComplete(int resultCode, List<Notification> notifications, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, notifications, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Makes three synchronous controller reads on the executor thread and combines them into one
     * EuiccInfoObj, so an exception from any of them replaces the whole result.
     */
    public void getEuiccInfo(final IEs10xFunction.CallBack<EuiccInfoObj> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final EuiccInfo1 euiccInfo1Obj = euiccController.getEUICCInfo1Obj();
                    final EuiccInfo2 euiccInfo2Obj = euiccController.getEUICCInfo2Obj();
                    final String eid = euiccController.getEid();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success always reports code 0 with a null message.
                            callBack.onComplete(0, new EuiccInfoObj(eid, euiccInfo1Obj, euiccInfo2Obj), null);
                        }
                    });
                } catch (Exception e) {
                    ELog.e(TAG, "getEuiccInfo", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A NullPointerException whose text mentions IEuiccCardController is
                            // reported as code 0 with a null object and the app_not_allowed
                            // string, so callers must test the object for null rather than rely on
                            // the code. Any other exception yields -3 and its message; for example
                            // an IllegalStateException with message "busy" becomes (-3, null,
                            // "busy"). This branch reads a string resource, so context must be
                            // set.
                            if (e instanceof NullPointerException && e.toString().contains("IEuiccCardController")) {
                                System.out.println("App not allowed");
                                callBack.onComplete(0, null, context.getString(R.string.app_not_allowed));
                            } else {
                                callBack.onComplete(-3, null, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The address string comes from the controller and is re-posted unchanged; getSmdsAddress
     * below follows the same path.
     */
    public void getDefaultSmdpAddress(final IEs10xFunction.CallBack<String> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.getDefaultSmdpAddress(new IEs10xFunction.CallBack<String>() {
                    @Override
                    public void onComplete(int resultCode, String s, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, s, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    public void getSmdsAddress(IEs10xFunction.CallBack<String> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.getSmdsAddress(new IEs10xFunction.CallBack<String>() {
                    @Override
                    public void onComplete(int resultCode, String s, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, s, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Sends the given SM-DS address to the controller and re-posts the Es11AuthenticateClientBean
     * it returns on the handler thread.
     */
    public void getSmdpFromSmds(String smdsAddress, IEs10xFunction.CallBack<Es11AuthenticateClientBean> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.getSmdpFromSmdsAddress(smdsAddress, new IEs10xFunction.CallBack<Es11AuthenticateClientBean>() {
                    @Override
                    public void onComplete(int resultCode, Es11AuthenticateClientBean es11AuthenticateClientBean, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, es11AuthenticateClientBean, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Runs on the caller's thread and returns an empty string both when the guard fails and when
     * the controller throws, so callers cannot tell those two cases apart.
     */
    public String getEid() {
        if (!checkEuiccController(null)) {
            return "";
        }
        try {
            return euiccController.getEid();
        } catch (Exception e) {
            ELog.e(TAG, "getEid", e);
            return "";
        }
    }

    /**
     * Fire-and-forget with no callback; when the guard fails, only DeviceNotSupportActivity is
     * shown. Both arguments go to the controller unchanged on the executor.
     */
    public void cancelSession(final String transactionId, final int cancelReasonEndUserRejected) {
        if (!checkEuiccController(null)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.cancelSession(transactionId, cancelReasonEndUserRejected);
            }
        });
    }

    /**
     * The address is forwarded unchanged; completion is reported through callBack on the handler
     * thread.
     */
    public void setDefaultDpAddress(final String address, final IEs10xFunction.CallBack<Void> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.setDefaultDpAddress(address, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * option is forwarded unchanged to the controller's resetMemory; the result is re-posted to
     * the handler thread.
     */
    public void resetMemory(final int option, final IEs10xFunction.CallBack<Void> callBack) {
        if (!checkEuiccController(callBack)) {
            return;
        }
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                euiccController.resetMemory(option, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int resultCode, Void aVoid, String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onComplete(resultCode, aVoid, msg);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike most operations here, and reports nothing
     * back.
     */
    public void profileClass(String profileClass) {
        if (!checkEuiccController(null)) {
            return;
        }
        euiccController.profileClass(profileClass);
    }

    /**
     * The slot, display-name count and update URI methods delegate straight to iLPAManager and
     * skip the controller guard.
     */
    public void setSlot(int slot) {
        iLPAManager.setSlot(slot);
    }

    public int getSlot(Context context) {
        return iLPAManager.getSlot(context);
    }

    public int getSetDisplayNameTimes() {
        return iLPAManager.getSetDisplayNameTimes();
    }

    public String getUpdateUri() {
        return iLPAManager.getUpdateUri();
    }
}
