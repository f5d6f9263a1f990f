/*
 * Shows the eSIM profile list on the home screen and runs the cycle of opening the LPA channel,
 * loading profiles and enabling or disabling them. onCreateView opens the channel, and a
 * successful init schedules GET_PROFILES, which loads the list, redraws it and may forward a
 * pending download request. A failed init, an OPEN_CHIANNEL event and a successful enable or
 * disable each lead to monitorSimState, which polls the SIM state until openChannel is retried.
 * All delayed steps go through the one handler, whose pending messages are dropped in
 * onDestroyView.
 */
package com.valnero.lpa.ui.ui.homeui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.menu.DowLoadActivity;
import com.valnero.lpa.ui.adapter.LPAMenuAdapter;
import com.valnero.lpa.ui.databinding.FragmentHomeBinding;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.service.NotificationService;
import com.valnero.lpa.ui.ui.BaseFragment;
import com.valnero.lpa.ui.ui.customui.PtrMateriaFrameLayout;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.ILPAManager;
import com.valnero.lpa.ui.utils.LPAManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseHomeFragment extends BaseFragment {

    protected String TAG = "BaseHomeFragment";
    private FragmentHomeBinding mBinding;
    private LPAMenuAdapter mLPAMenuAdapter;

    private PtrMateriaFrameLayout mPtrMateriaFrameLayout;
    private ListView mListView;
    private ImageView mIvNodata;
    /**
     * Shared with the adapter, so it is always cleared and refilled in place rather than replaced.
     */
    protected List<ProfileInfo> mProfileInfos = new ArrayList<>();
    /**
     * Wait before SIM polling starts after an OPEN_CHIANNEL event or a successful enable or
     * disable.
     */
    private long MONITOR_SIMSTATE_WAITTIME = 3000;
    protected long MONITOR_SIMSTATE_OPENCHANNEL_WAITTIME = 1000;
    /**
     * Wait before reloading profiles after a GET_PROFILES event.
     */
    private long NOTIFY_WAITTIME = 1000;
    protected Context mContext;
    protected static final int GET_PROFILES = 1;
    protected static final int OPEN_CHANNEL = 2;

    protected static final int MONITOR_SIMSTATE = 3;
    /**
     * Every delayed step funnels through these three message codes, so removing one code cancels
     * that step wherever it was scheduled.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PROFILES:
                    getProfileInfos();
                    break;
                case OPEN_CHANNEL:
                    openChannel();
                    break;
                case MONITOR_SIMSTATE:
                    monitorSimState();
                    break;

            }
            return false;
        }

    });
    /**
     * Counts SIM state polls that were neither READY nor NOT_READY. Once it passes
     * monitorSimStateMaxTimes (5), the channel is opened anyway; it starts again from 0 whenever
     * the channel open is scheduled.
     */
    protected int monitorSimStateTime = 0;
    protected int monitorSimStateMaxTimes = 5;
    /**
     * Overwritten by each monitorSimState call: 500 ms when a slot is known, 3000 ms when it is
     * not.
     */
    protected int openChannelDelayTIme = 3000;

    //记录打开通道失败后是否已监听过SIM状态
    private boolean isConfirmOpen = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        HomeViewModel homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        mBinding = FragmentHomeBinding.inflate(inflater, container, false);
        ConstraintLayout root = mBinding.getRoot();
        mContext = getContext();
        // Subclass hook, run after the binding and mContext exist but before the views are wired.
        onAppCreateView();
        initViews();
        // Paired with the unregister in onDestroyView so events stop with the view.
        EventBus.getDefault().register(this);
        // Opening the channel is the first step; profiles are only loaded once init succeeds.
        openChannel();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delayed message, since those steps touch the views and getContext()
        // after the binding is gone.
        handler.removeCallbacksAndMessages(null);
        mBinding = null;
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        mPtrMateriaFrameLayout = mBinding.refreshLayout;
        mListView = mBinding.listView;
        mIvNodata = mBinding.ivNodata;
        mLPAMenuAdapter = new LPAMenuAdapter(mContext, mProfileInfos, new LPAMenuAdapter.OnItemSwitchListener() {
            /**
             *  点击item打开或者禁用
             */
            @Override
            public void onItemSwitch(View view, int position) {
                ProfileInfo profileInfo = mProfileInfos.get(position);
                int profileState = profileInfo.getProfileState();
                // State 0 is treated as disabled, so it offers enabling; any other value offers
                // disabling.
                String messageString = getString(profileState == 0 ? R.string.enable_profile : R.string.disable_profile);
                DialogHelp.getConfirmDialog(mContext, messageString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (profileState == 0) {
                            enableProfile(profileInfo.getIccid());
                        } else {
                            disableProfile(profileInfo.getIccid());
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling redraws from the unchanged list, which puts the toggled item
                        // back to its real state.
                        mLPAMenuAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        mListView.setAdapter(mLPAMenuAdapter);
        mPtrMateriaFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getProfileInfos();
            }
        });

        mIvNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfileInfos();
            }
        });
    }


    protected void refreshView() {
        // Posted to the handler's thread so adapter and visibility changes run there, whichever
        // thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLPAMenuAdapter.notifyDataSetChanged();
                // An empty list hides the list and shows the no-data image, which reloads on
                // click.
                if (mProfileInfos.size() == 0) {
                    mIvNodata.setVisibility(View.VISIBLE);
                    mPtrMateriaFrameLayout.setVisibility(View.GONE);
                } else {
                    mIvNodata.setVisibility(View.GONE);
                    mPtrMateriaFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage eventMessage) {
        Log.e(TAG, "EventMessage: " + eventMessage.toString());
        if (eventMessage.getType() == EventKEY.OPEN_CHIANNEL) {
            showDialog(getString(R.string.loading));
            // Shows the loading dialog at once, then starts SIM polling after 3000 ms; the dialog
            // is dismissed later by a failed init or by the profile load.
            handler.sendEmptyMessageDelayed(MONITOR_SIMSTATE, MONITOR_SIMSTATE_WAITTIME);
        }
        if (eventMessage.getType() == EventKEY.GET_PROFILES) {
            //获取数据
            handler.sendEmptyMessageDelayed(GET_PROFILES, NOTIFY_WAITTIME);
        }
    }


    protected void monitorSimState() {
        showDialog(getString(R.string.loading));
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int slot = LPAManager.getInstance().getSlot(mContext);
        ELog.d("openChannel slot=" + slot);
        int simState;
        // When slot is -1, the default SIM state is read instead of a slot-specific one.
        if (slot != -1) {
            simState = telephonyManager.getSimState(getSlotMap(slot));
            openChannelDelayTIme = 500;
        } else {
            simState = telephonyManager.getSimState();
            openChannelDelayTIme = 3 * 1000;
        }
        ELog.d("openChannel getSimState=" + simState);
        // Only READY and NOT_READY count as settled. Any other state is retried every 3 s; with a
        // limit of 5, the sixth unsettled poll makes the count 6 > 5 and opens the channel anyway.
        if (simState != TelephonyManager.SIM_STATE_READY && simState != TelephonyManager.SIM_STATE_NOT_READY) {
            monitorSimStateTime++;
            if (monitorSimStateTime > monitorSimStateMaxTimes) {
                monitorSimStateTime = 0;
                handler.sendEmptyMessageDelayed(OPEN_CHANNEL, openChannelDelayTIme);
            } else {
                handler.sendEmptyMessageDelayed(MONITOR_SIMSTATE, 3 * 1000);
            }

        } else {
            // A settled state resets the counter so the next polling run starts from zero.
            monitorSimStateTime = 0;
            handler.sendEmptyMessageDelayed(OPEN_CHANNEL, openChannelDelayTIme);
        }

    }

    protected void openChannel() {
        LPAManager.getInstance().init(getActivity(), new ILPAManager.CallBack() {
            @Override
            public void success() {
                ELog.d(TAG, "LPAManager init success");
                // Profiles are requested 1000 ms after init succeeds.
                handler.sendEmptyMessageDelayed(GET_PROFILES, 1000);
            }

            @Override
            public void failed(Exception e) {
                ELog.e(TAG, "LPAManager init failed", e);
                dismissDialog();
                // Clearing before redraw keeps stale profiles from showing while the channel is
                // down.
                mProfileInfos.clear();
                refreshView();
                // The first failure only schedules a SIM poll and retry. A later failure shows the
                // error, and the flag is reset only when the exception has a message.
                if (!isConfirmOpen) {
                    monitorSimState();
                    isConfirmOpen = true;
                } else {
                    openChannelFailedTips(e);
                }


            }
        });
    }

    protected void openChannelFailedTips(Exception e) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            DialogHelp.getMessageDialog(mContext, e.getMessage()).show();
            isConfirmOpen = false;
        }
    }

    /**
     * 获取profile列表
     */
    private void getProfileInfos() {
        showDialog(getString(R.string.loading));
        LPAManager.getInstance().getProfilesInfos(new IEs10xFunction.CallBack<List<ProfileInfo>>() {
            @Override
            public void onComplete(int resultCode, List<ProfileInfo> list, String msg) {
                // Ends the pull-to-refresh animation whether the load came from a pull, a click or
                // a message.
                if (mPtrMateriaFrameLayout != null)
                    mPtrMateriaFrameLayout.refreshComplete();
                dismissDialog();
                // Cleared on every result, so a failed load leaves an empty list and shows the
                // no-data image.
                mProfileInfos.clear();
                if (resultCode == 0) {
                    // A successful load cancels any SIM poll still pending, which would otherwise
                    // reopen the channel.
                    handler.removeMessages(MONITOR_SIMSTATE);
                    mProfileInfos.addAll(list);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        DialogHelp.getMessageDialog(mContext, msg).show();
                    }
                }

                // Runs after each load attempt, successful or not: the notification service
                // starts, the view redraws, then any pending download request is forwarded.
                notificationOpera();
                refreshView();
                getEsIntent();

            }
        });
    }

    /**
     * Forwards matchingId and alternateSmdpFqdn from the launching intent to DowLoadActivity with
     * jumpType 6, only when both are non-empty. Clearing the activity intent makes this happen
     * once, because later loads find a null intent and return.
     */
    private void getEsIntent() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        String matchingId = intent.getStringExtra("matchingId");
        String smdpAddress = intent.getStringExtra("alternateSmdpFqdn");
        if (!TextUtils.isEmpty(matchingId) && !TextUtils.isEmpty(smdpAddress)) {
            Intent downloadIntent = new Intent(mContext, DowLoadActivity.class);
            downloadIntent.putExtra("matchingId", matchingId);
            downloadIntent.putExtra("alternateSmdpFqdn", smdpAddress);
            downloadIntent.putExtra("jumpType", 6);
            startActivity(downloadIntent);
            getActivity().setIntent(null);
        }

    }


    protected void enableProfile(String iccid) {
        showDialog(getString(R.string.loading));
        LPAManager.getInstance().enableProfile(iccid, true, new IEs10xFunction.CallBack<Void>() {
            @Override
            public void onComplete(int resultCode, Void aVoid, String msg) {
                // On success, the loading dialog stays up through SIM polling and reopening, and
                // is dismissed by the following profile load or init failure.
                if (resultCode == 0) {
                    handler.sendEmptyMessageDelayed(MONITOR_SIMSTATE, MONITOR_SIMSTATE_WAITTIME);
                } else {
                    dismissDialog();
                    showToast(msg);
                }
            }
        });

    }

    protected void disableProfile(String iccid) {
        showDialog(getString(R.string.loading));
        LPAManager.getInstance().disableProfile(iccid, true, new IEs10xFunction.CallBack<Void>() {

            @Override
            public void onComplete(int resultCode, Void aVoid, String msg) {
                // Same path as enabling: success waits 3000 ms and then polls the SIM state before
                // reopening the channel.
                if (resultCode == 0) {
                    handler.sendEmptyMessageDelayed(MONITOR_SIMSTATE, MONITOR_SIMSTATE_WAITTIME);
                } else {
                    dismissDialog();
                    showToast(msg);
                }
            }
        });

    }

    protected void notificationOpera() {
        NotificationService.startService(mContext);
    }



    /**
     * Empty by default; subclasses may override it.
     */
    protected void onAppCreateView() {

    }

    /**
     * Reads getLogicalToPhysicalSlotMapping by reflection, finds the entry whose value equals slot
     * and returns its key. For example, with {0→1, 1→0} and slot 1, the result is 0. When the
     * method is missing, fails or has no match, slot is returned unchanged.
     */
    private int getSlotMap(int slot) {
        TelephonyManager mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getSlotMappingMethod = mTelephonyManager.getClass().getMethod("getLogicalToPhysicalSlotMapping");
            if (getSlotMappingMethod != null) {
                Map<Integer, Integer> map = (Map<Integer, Integer>) getSlotMappingMethod.invoke(mTelephonyManager);
                Set<Map.Entry<Integer, Integer>> entrySet = map.entrySet();
                Iterator<Map.Entry<Integer, Integer>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Integer> entry = iterator.next();
                    System.out.println("key:" + entry.getKey() + "  value:" + entry.getValue());
                    if (slot == entry.getValue()) {
                        return entry.getKey();
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return slot;

    }
}
