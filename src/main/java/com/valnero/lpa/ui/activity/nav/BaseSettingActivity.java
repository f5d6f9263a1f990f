/*
 * Base settings screen for the LPA app. onCreate sets the layout and wires the reset, language and
 * notification entries. It then posts two delayed handler messages: the DP address view is set up
 * first and the subclass's initViews() runs later. Subclasses call setViewVisible to choose which
 * optional sections (DS address, SIM slot, test mode, developer menu, update) appear, and only
 * visible sections get initialized. Card and channel work goes through the LPAManager singleton's
 * callbacks. The update flow runs through the abstract channel hooks and update(IChannel).
 */
package com.valnero.lpa.ui.activity.nav;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.eastcompeace.lpa.sdk.IChannel;
import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.utils.UpdateHandler;
import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.activity.developsetting.DevelopSettingActivity;
import com.valnero.lpa.ui.activity.language.LanguageActivity;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpa.ui.ui.customui.RightButtonEditTextView;
import com.valnero.lpa.ui.ui.customui.WheelView;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.ILPAManager;
import com.valnero.lpa.ui.utils.LPAManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 Settings页面
 **/
public abstract class BaseSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";

    private InputEditTextView etDpAddress;
    private InputEditTextView etDsAddress;

    protected EditText etSimSlot;
    private Switch switchMode;

    private EditText etTestMode;

    /**
     * Slot currently in use. It is read from LPAManager in initSlotView and replaced when the user
     * confirms a new slot.
     */
    int selectSlot ;



    /**
     * Wait time passed, as a string, in the OPEN_CHIANNEL event after a successful memory reset.
     */
    protected String MONITOR_SIMSTATE_WAIT_TIME = "6000";

    /**
     * Slot indices, stored as strings, of the cards that report themselves as eUICC. The slot
     * picker uses them as its items.
     */
    List slotIndexs =new ArrayList();

    /**
     * Base delay in ms for view setup. With the default 200, the DP view is set up at 200 ms and
     * initViews at 400 ms.
     */
    protected int initViewWaitTime = 200;

    /**
     * Message 1 runs the subclass's initViews and message 2 sets up the DP address view. Returning
     * false leaves the message unconsumed.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1)initViews();
            else if(msg.what == 2) initDpView();
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_language).setOnClickListener(this);
        findViewById(R.id.rl_notificaion_list).setOnClickListener(this);
        // DP 地址先初始化，其余视图稍后初始化
        handler.sendEmptyMessageDelayed(1,initViewWaitTime+200);
        handler.sendEmptyMessageDelayed(2,initViewWaitTime);

    }

    /**
     * Layout hook. Subclasses may return another layout, but it must still contain the view IDs
     * looked up here.
     */
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    /**
     * Each argument is a View visibility constant. A section is initialized only when it is
     * VISIBLE, so the fields of hidden sections stay null. The null checks in the address loaders
     * depend on this.
     */
    protected void setViewVisible(int dsV, int slotV, int testV, int menuV, int updateV) {

        findViewById(R.id.et_ds_address).setVisibility(dsV);
        if(dsV == View.VISIBLE)initDsView();
        findViewById(R.id.tl_sim_slot).setVisibility(slotV);
        if(slotV == View.VISIBLE)initSlotView();
        findViewById(R.id.rl_test_mode).setVisibility(testV);
        if(testV== View.VISIBLE)initSwitchMode();
        findViewById(R.id.tv_devloptions).setVisibility(menuV);
        if(menuV== View.VISIBLE){
            findViewById(R.id.tv_devloptions).setOnClickListener(this);
        }
        findViewById(R.id.tv_update).setVisibility(updateV);
        if(updateV== View.VISIBLE){
            findViewById(R.id.tv_update).setOnClickListener(this);
        }
    }


    protected abstract void initViews();

    /**
     * The right-hand button writes the trimmed text to the card as the default SM-DP+ address. On
     * success the field stops taking focus. The current card value is then loaded into the field.
     */
    protected void initDpView() {
        etDpAddress = findViewById(R.id.et_dp_address);
        etDpAddress.setmRightListener(new RightButtonEditTextView.RightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                String dpAddress = etDpAddress.getText().toString().trim();
                LPAManager.getInstance().setDefaultDpAddress(dpAddress, new IEs10xFunction.CallBack() {
                    @Override
                    public void onComplete(int statusCode, Object result, String errorMsg) {
                        if (statusCode == 0) {
                            showToast(getString(R.string.success));
                            etDpAddress.setFocusable(false);
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
            }
        });
        setDpAsAddressFromCard();
    }

    /**
     * The DS address is never written to the card. It is kept in preferences under a per-EID key.
     * Saving an empty value leaves an empty cache entry, so the field is refilled from the card.
     */
    protected void initDsView() {
            etDsAddress = findViewById(R.id.et_ds_address);
            etDsAddress.setmRightListener(new RightButtonEditTextView.RightListener() {
                @Override
                public void onDrawableRightClick(View view) {
                    String dsAddress = etDsAddress.getText().toString().trim();
                    SPUtils.setCache(BaseSettingActivity.this, getCacheDSAdressKey(), dsAddress);
                    if(TextUtils.isEmpty(dsAddress)){
                        setDsAsAddressFromCard();
                    }

                    showToast(getString(R.string.success));
                    etDsAddress.setFocusable(false);

                }
            });
            setDsAsAddressFromCard();
    }

    /**
     * Returns early if the DP view was never set up. The field is cleared first so that a stale
     * value does not remain while the asynchronous read runs.
     */
    private void setDpAsAddressFromCard() {
        if(etDpAddress == null)return;
        etDpAddress.setText("");
        LPAManager.getInstance().getDefaultSmdpAddress(new IEs10xFunction.CallBack<String>() {
            @Override
            public void onComplete(int statusCode, String result, String errorMsg) {
                if (statusCode == 0) {
                    etDpAddress.setText(result);
                } else if (statusCode == -1 && TextUtils.isEmpty(result)) {
                    //do nothing
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * A non-empty cached DS address takes precedence, and the card is queried only when the cache
     * is empty.
     */
    private void setDsAsAddressFromCard() {
        if(etDsAddress == null)return;
        etDsAddress.setText("");
        String  cache = SPUtils.getCache(this,getCacheDSAdressKey());
        if(!TextUtils.isEmpty(cache)){
            etDsAddress.setText(cache);
            return;
        }
        LPAManager.getInstance().getSmdsAddress(new IEs10xFunction.CallBack<String>() {
            @Override
            public void onComplete(int statusCode, String result, String errorMsg) {
                if (statusCode == 0) {
                    etDsAddress.setText(result);
                } else if (statusCode == -1 && TextUtils.isEmpty(result)) {
                    //do nothing
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Shows the saved slot. On Android Q and later it collects the indices of the eUICC cards for
     * the picker. On older versions the list stays empty.
     */
    private void initSlotView() {
        etSimSlot = findViewById(R.id.et_sim_slot);
        etSimSlot.setOnClickListener(this);
        this.selectSlot = LPAManager.getInstance().getSlot(this);
        this.etSimSlot.setText(LPAManager.getInstance().getSlot(this) + "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            List<UiccCardInfo> cardInfos = tm.getUiccCardsInfo();
            if (cardInfos != null) {
                for (UiccCardInfo cardInfo : cardInfos) {
                    System.out.println("getSlotIndex" + cardInfo.getSlotIndex() + " " + cardInfo.isEuicc());
                    if (cardInfo != null && cardInfo.isEuicc()) {
                        slotIndexs.add(cardInfo.getSlotIndex() + "");
                    }
                }
            }
        }
    }


    /**
     * Only the click listener drives the test mode. The label and the profile class follow the
     * switch's checked state at click time.
     */
    private void initSwitchMode() {
        switchMode = findViewById(R.id.switch_mode);
        etTestMode = findViewById(R.id.et_test_mode);
        switchMode.setOnClickListener(this);
    }


    @Override
    public String getActionBarTitle() {
        return getString(R.string.setting);
    }

    /**
     * Routes clicks from every view that registered this activity as its listener, including the
     * optional sections wired in setViewVisible.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_notificaion_list) {
            startActivity(new Intent(BaseSettingActivity.this, NotificaionActivity.class));
        } else if (id == R.id.tv_reset) {
            showEuiccResetDialog();
        } else if(id == R.id.tv_update)  {
            showConfirmUpdateDialog();
        } else if (id == R.id.tv_language) {
            startActivity(new Intent(this, LanguageActivity.class));
        } else if(id == R.id.tv_devloptions){
            showPasswordInputDialog();

        } else if(id == R.id.switch_mode){
            // Checked passes "00" as the profile class and shows "enabled". Unchecked passes an
            // empty string and shows "disabled".
            if(switchMode.isChecked()){
                etTestMode.setText(getString(R.string.enable));
                LPAManager.getInstance().profileClass("00");
            }else{
                etTestMode.setText(getString(R.string.disable));
                LPAManager.getInstance().profileClass("");
            }
        } else if(id == R.id.et_sim_slot){

            selectSlot();
        }
    }

    /**
     * Slot picker dialog. The wheel lists slotIndexs and pre-selects the entry equal to the
     * current slot. For example, with items ["0","1"] and current slot 1, index 1 is selected.
     */
    private void selectSlot() {
        // 得到LayoutInflater用于把XML实例化为View
        final View wheelViewLayout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);

        // 得到WheelView
        WheelView wheelView = wheelViewLayout.findViewById(R.id.wheel_view_wv);

        wheelView.setOffset(1);

        wheelView.setItems(slotIndexs);
        for(int i = 0; i <slotIndexs.size();i++){
            int  slot  = Integer.valueOf((String)slotIndexs.get(i));
           if(selectSlot == slot){
               wheelView.setSeletion(i);
           }
        }
        // Starts at the current slot, so pressing OK without scrolling keeps the same slot.
        final int[] changeSlot ={selectSlot};
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                changeSlot[0] = Integer.valueOf(item);//直接赋值无效
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Slot").setView(wheelViewLayout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //获取滑动后的结果，如果只有一个选项可以选择，只能获取下标是0的
                                if(slotIndexs.size() == 1 ){
                                    selectSlot = Integer.valueOf(slotIndexs.get(0).toString());
                                }else {
                                    selectSlot = changeSlot[0];
                                }
                                // The chosen slot is persisted under "slotIndex" before the
                                // channel is rebuilt.
                                SPUtils.setIntCache(BaseSettingActivity.this,"slotIndex",selectSlot);
                                etSimSlot.setText(selectSlot + "");
                                // The old channel is closed before the slot changes. init then
                                // reopens it on the new slot. On success both addresses are
                                // reloaded and the home screen is told to refresh without sending
                                // notifications.
                                LPAManager.getInstance().closeChannel();
                                LPAManager.getInstance().setSlot(selectSlot);
                                LPAManager.getInstance().init(BaseSettingActivity.this, new ILPAManager.CallBack() {
                                    @Override
                                    public void success() {
                                        //重新刷新页面
                                        setDpAsAddressFromCard();
                                        setDsAsAddressFromCard();
                                        EventMessage eventMessage = new EventMessage(EventKEY.REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION,"");
                                        EventBus.getDefault().post(eventMessage);
                                    }

                                    @Override
                                    public void failed(Exception e) {
                                        showMsgDialog(getString(R.string.switching_slot_failed));
                                    }
                                });

                            }
                        }
                )
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * After the user confirms, a progress dialog is shown and the subclass's update-channel hook
     * is called. The dialog cannot be cancelled, so the user must choose a button.
     */
    private void showConfirmUpdateDialog() {
        DialogHelp.getConfirmDialog(this, getString(R.string.confirm_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog(getString(R.string.updating));
                openChannelByUpdateAid();
            }
        }).setCancelable(false).show();
    }

    /**
     * Subclass hook that opens the channel used for updates.
     */
    protected  abstract void openChannelByUpdateAid();

    /**
     * Subclass hook that reopens the normal LPA channel. update() calls it on both success and
     * error.
     */
    protected  abstract void openChannelByLpaAid();

    /**
     * Runs the update handler over the given channel. In both outcomes it reopens the LPA channel
     * and dismisses the progress dialog.
     */
    protected void update(IChannel channel) {

        //通过channel可以同外界应用进行设别通信
        UpdateHandler.getInstance()
                .init("YOUR_APP_KEY", "YOUR_APP_SECRET", "",channel)
                .update(new UpdateHandler.UpdateCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        openChannelByLpaAid();
                        showMsgDialog(getString(R.string.update_success));
                        dismissDialog();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        openChannelByLpaAid();
                        // String.valueOf turns a null message into "null", so the contains checks
                        // below cannot throw.
                        String errorMsg = String.valueOf(e.getMessage());
                        String errorInfo;
                        // The error text is matched by substring: a host lookup failure becomes
                        // "network abnormal", and two server messages become "already latest
                        // version". Anything else becomes "service not supported".
                        if(errorMsg.contains("No address associated with hostname")){
                            errorInfo = getString(R.string.network_abnormal);
                        }else    if(errorMsg.contains("project serial not exist") || errorMsg.contains("fup is null")){
                            errorInfo =  getString(R.string.it_is_last_version);
                        }else {
                            errorInfo= getString(R.string.the_service_is_not_suport);
                        }
                        showMsgDialog(getString(R.string.update_failed)+ errorInfo);


                    }
                });
    }

    /**
     * Reset dialog. Each radio button maps to a reset option code (1, 2 or 4) passed to
     * resetMemory.
     */
    private void showEuiccResetDialog() {
        // 加载自定义布局文件
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_euicc_reset, null);

        // 获取 RadioGroup
        RadioGroup radioGroup = dialogView.findViewById(R.id.radio_group);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int option =0 ;
                int checkedId = radioGroup.getCheckedRadioButtonId();

                if (checkedId == R.id.rd_deleteOperationalProfiles) {
                    // 删除操作profile
                    option = 1;
                } else if (checkedId == R.id.rd_deleteFieldLoadedTestProfiles) {
                    // 删除现场测试profile
                    option = 2;
                } else if (checkedId == R.id.rd_resetDefaultSmdpAddress) {
                    option = 4;
                } else {
                    // With no radio button checked, the dialog just closes and nothing is reset.
                    return;
                }
                showDialog(getString(R.string.loading));
                // Copied to a final local so the asynchronous callback can read it.
                final int finalOption = option;
                LPAManager.getInstance().resetMemory(option, new IEs10xFunction.CallBack<Void>() {
                    @Override
                    public void onComplete(int statusCode, Void data, String errorMsg) {
                        dismissDialog();
                        if (statusCode == 0) {
                            //重置smdp，重新获取地址
                            if(finalOption == 4){
                                setDpAsAddressFromCard();
                            }else {
                                EventMessage eventMessage = new EventMessage(EventKEY.OPEN_CHIANNEL, MONITOR_SIMSTATE_WAIT_TIME);
                                EventBus.getDefault().post(eventMessage);
                            }
                            showToast(getString(R.string.success));
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Developer-menu gate. An empty entry shows the prompt again as a message. The entry must
     * exactly equal a fixed password before DevelopSettingActivity opens.
     */
    private void showPasswordInputDialog() {
        // 自定义对话框布局
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_password, null);

        // 找到对话框中的 EditText 元素
        EditText passwordEditText = dialogView.findViewById(R.id.password_edit_text);

        DialogHelp.getViewDialog(this, getString(R.string.input_pwd_tips), dialogView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordEditText.getText().toString();

                // 在这里处理密码验证逻辑
                if (TextUtils.isEmpty(password)) {
                    showMsgDialog(getString(R.string.input_pwd_tips));
                } else {
                    if (password.equals("115599")) {
                        // 验证通过，跳转到新页面
                        startActivity(new Intent(BaseSettingActivity.this, DevelopSettingActivity.class));
                    } else {
                        showMsgDialog(getString(R.string.password_error));
                    }
                }
            }
        }).show();
    }




    /**
     * Posts the dialog to the UI thread, so callers such as the LPA and update callbacks can use
     * it from any thread.
     */
    private void showMsgDialog(String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelp.getMessageDialog(BaseSettingActivity.this, msg).show();
            }
        });
    }

    /**
     * Key is "ds_address_" followed by the EID, so each card keeps its own DS address. If getEid
     * throws, the plain "ds_address" key is used.
     */
    private String getCacheDSAdressKey(){
        String address = "ds_address";
        try {
            address = address+ "_"+LPAManager.getInstance().getEid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }



}
