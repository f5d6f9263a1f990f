/*
 * Runs as a started service that finishes a profile download for the data passed in its intent: it
 * runs download step two, and unless a saved preference says not to, it enables the new profile
 * after a 2 s delay. Each outcome is posted on the event bus as DOWNLOAD_PROFILE_FINISHED with a
 * JSON result code and error. After success the service waits 10 s, then polls the subscription
 * list on a handler until the new profile's ICCID appears, and gives it the store metadata's
 * provider name if it has none. Failure stops the service at once. Otherwise the name-update path
 * calls stopSelf when it ends.
 */
package com.valnero.lpa.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.euicc.SubManagerWrapper;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.utils.LPAManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProfileService extends Service {
    private static final String TAG = "DownloadProfileService";
    /**
     * Created with the service on the main thread, so every delayed step below runs there.
     */
    private Handler handler = new Handler();
    private String cCode;
    /**
     * Replaced on each report, so it only ever holds the latest result.
     */
    JSONObject responseJsonObject;
    private AuthenticateClientBean authenticateClientBean;

    public DownloadProfileService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing, and the fields keep values from any earlier start; a new
        // start counts its name retries from 0.
        if (intent != null) {
            updateTimes = 0;
            confirmUpdateTimes = 0;
            cCode = intent.getStringExtra("cCode");
            authenticateClientBean = (AuthenticateClientBean) intent.getSerializableExtra("authenticateClientBean");
            downLoadProfie(authenticateClientBean, cCode);
        }
        // The base implementation returns a sticky mode, under which a service restarted by the
        // system gets the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 通知下载页面刷新UI，下载成功时延时设置显示名称
     */
    private void refreshDownloadActivityUI(int resultCode, String response, String errorMsg) {
        //更新下载Activity的UI
        responseJsonObject = new JSONObject();
        try {
            // The posted JSON holds resultCode and errorMsg only; response is not sent. Putting a
            // null errorMsg removes that key, so a successful result may carry resultCode alone.
            responseJsonObject.put("resultCode", resultCode);
            responseJsonObject.put("errorMsg", errorMsg);
            EventMessage eventMessage = new EventMessage(EventKEY.DOWNLOAD_PROFILE_FINISHED, responseJsonObject.toString());
            EventBus.getDefault().post(eventMessage);
            // Success keeps the service alive for the delayed name update that follows.
            if (resultCode == 0) {
                //下载成功 设置name
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateName();
                    }
                }, 10000);

            } else {
                // A failed download or enable leaves nothing more to do.
                stopSelf();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询subscriptionInfo的重试次数
     */
    int updateTimes = 0;

    /**
     * A null bean is reported as -1 with a server-error message, which also stops the service.
     */
    private void downLoadProfie(AuthenticateClientBean authenticateClientBean, String cCode) {
        if (authenticateClientBean == null) {
            refreshDownloadActivityUI(-1, null, getString(R.string.start_download_server_error));
            return;
        }
        //获取profile，编辑下载profile bundle 并发送ES9+ 下载步骤2
        LPAManager.getInstance().downLoadStepTwo(authenticateClientBean, cCode, new IEs10xFunction.CallBack<String>() {
            @Override
            public void onComplete(int resultCode, String response, String errorMsg) {
                //1 判断是否成功，刷新下载页面状态
                if (resultCode != 0) {
                    // The SDK's non-zero code is passed through unchanged to the download page.
                    refreshDownloadActivityUI(resultCode, response, errorMsg);
                    return;
                } else {
                    //下载成功 根据存储标志位判断 enable还是刷新首页
                    if (SPUtils.getBooleanCache(getApplicationContext(), "switch_not_active_after_download")) {
                        //刷新首页
                        EventMessage eventMessage = new EventMessage(EventKEY.REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION, "");
                        // With the preference set, the profile stays disabled, the home screen is
                        // asked to refresh without sending a notification, and success is
                        // reported.
                        EventBus.getDefault().post(eventMessage);
                        refreshDownloadActivityUI(resultCode, response, errorMsg);
                    } else {
                        //enable
                        if (authenticateClientBean == null || authenticateClientBean.getStoreMetadata() == null) {
                            // Without store metadata there is no ICCID to enable, so the download
                            // alone is reported as success.
                            refreshDownloadActivityUI(resultCode, response, errorMsg);
                        } else {
                            // The 2 s delay runs before the enable. The ICCID is read from the
                            // metadata inside the runnable.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String newICCID = authenticateClientBean.getStoreMetadata().getIccid();
                                    LPAManager.getInstance().enableProfile(newICCID, true, new IEs10xFunction.CallBack<Void>() {
                                        @Override
                                        public void onComplete(int enableCode, Void v, String errorMsg) {
                                            ELog.e(TAG, "enable:" + enableCode);
                                            // On success the channel event is posted. On failure
                                            // the SDK's error text is replaced with a retry
                                            // prompt.
                                            if (enableCode == 0) {
                                                EventMessage eventMessage = new EventMessage(EventKEY.OPEN_CHIANNEL, "");
                                                EventBus.getDefault().post(eventMessage);
                                            } else {
                                                //enable失败
                                                errorMsg = getString(R.string.enable_failed_try_again);
                                            }
                                            // The enable code becomes the reported result, so a
                                            // failed enable stops the service and a successful one
                                            // leads to the name update.
                                            refreshDownloadActivityUI(enableCode, response, errorMsg);
                                        }
                                    });
                                }
                            }, 2000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both retry counters are instance fields, set back to 0 by each start.
     */
    int confirmUpdateTimes = 0;

    /**
     * Each call looks the ICCID up again. While it is missing, the call reschedules itself every 2
     * s. The counter rises only after the rescheduled call has queued the next one, so with a
     * limit of 3 there are up to 5 lookups (counter 0, 0, 1, 2, 3) before giving up. A missing
     * subscription after the last try skips naming and stops the service.
     */
    private void updateName() {
        ELog.d(TAG, "updateName");
        if (authenticateClientBean != null && authenticateClientBean.getStoreMetadata() != null) {
            String iccid = authenticateClientBean.getStoreMetadata().getIccid();
            String newName = authenticateClientBean.getStoreMetadata().getServiceProviderName();
            SubManagerWrapper subManagerWrapper = SubManagerWrapper.get(DownloadProfileService.this);
            SubscriptionInfo subscriptionInfo = subManagerWrapper.getSubScriptionByIccid(iccid);
            if (subscriptionInfo == null) {
                /**
                 * iccid 对应的subscriptionInfo没有获取到，则认为系统还没有更新，等待2秒钟进行重试
                 * */
                if (updateTimes < LPAManager.getInstance().getSetDisplayNameTimes()) {
                    // The counter rises after the nested call returns; that call has by then only
                    // queued the next attempt.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ELog.d(TAG, "updateName " + updateTimes);
                            updateName();
                            updateTimes++;
                        }
                    }, 2000);
                    return;
                }
            }
            // Null here means the retries ran out, so naming is skipped.
            if (subscriptionInfo != null) {
                CharSequence name = subscriptionInfo.getDisplayName();
                ELog.d(TAG, "setDisplayName before DisplayName = " + name);
                // An empty system name takes the provider name from the store metadata, tagged as
                // carrier-sourced, then is checked again 3 s later.
                if (TextUtils.isEmpty(name)) {
                    //查询表格未获取名称，就设定为当前的名称
                    ELog.d(TAG, "setDisplayName serviceProviderName：" + newName + " " + iccid);
                    // The current name is empty, so the wrapper's guard lets this carrier-sourced
                    // name through.
                    subManagerWrapper.setDisplayName(newName, iccid, SubManagerWrapper.NAME_SOURCE_CARRIER);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The recheck ends, and the service stops, once confirmUpdateTimes
                            // reaches the same limit.
                            if (confirmUpdateTimes < LPAManager.getInstance().getSetDisplayNameTimes()) {
                                updateName();
                                confirmUpdateTimes++;
                            } else {
                                stopSelf();
                            }
                        }
                    }, 3000);
                    return;
                } else {
                    // Only on the first pass, before any recheck, is a name already present set
                    // again.
                    if (confirmUpdateTimes == 0) {
                        ELog.d(TAG, "setDisplayName displayName：" + name + " " + iccid);
                        subManagerWrapper.setDisplayName(name.toString(), iccid, SubManagerWrapper.NAME_SOURCE_CARRIER);
                    }
                }
            }
            ELog.d(TAG, "stopSelf");
            stopSelf();
        }
    }


}
