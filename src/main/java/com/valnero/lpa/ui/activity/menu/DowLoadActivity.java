/*
 * Walks the user through downloading a profile onto the eUICC as a series of steps, each shown as
 * one of six panels that changeStep switches between. Once the LPA channel is ready and a delayed
 * network check and notification pass have finished, the jumpType extra picks where the activation
 * code comes from: the scanner, an input or choice screen, the card's default SM-DP+ address, an
 * SM-DS event list, or intent extras. downloadStepOne authenticates and fills the confirm panel.
 * The confirm click hands the kept AuthenticateClientBean to DownloadProfileService, and its
 * result comes back over EventBus. The step field is shared state: finish refuses to close during
 * the download step, and onDestroy cancels the session when the screen is left at the confirm
 * step.
 */
package com.valnero.lpa.ui.activity.menu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.eastcompeace.lpa.sdk.bean.es10.StoreMetadataRequest;
import com.eastcompeace.lpa.sdk.bean.es11.Es11AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.bean.es11.EventEntry;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.eastcompeace.lpa.sdk.utils.EuiccErrorMapper;
import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.bean.NotificationOperaResult;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.service.DownloadProfileService;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.ILPAManager;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpa.ui.utils.NetUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three views wired at the end of initViews, and subscribes to
 * EventBus between onCreate and onDestroy.
 */
public class DowLoadActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "DowLoadActivity";

    /**
     * Registered in onCreate through registerScan because the Activity Result API needs
     * registration before the activity is started. It is launched only for jumpType 0 and 4.
     */
    private ActivityResultLauncher<String> permisionActivityResultLauncher;
    /**
     * Read from the intent in onCreate. It is used only inside the delayed network-check runnable,
     * which runs after onCreate has returned, so it is already set when initAction reads it.
     */
    private int jumpType;
    /**
     * The callback returns false, so no message is handled here. The handler is used only for
     * postDelayed and for clearing pending runnables in onDestroy, and it is bound to the looper
     * of the thread that builds the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    });

    private String iccid;
    private String serviceProviderName;

    /**
     * Null until downloadStepOne succeeds. The confirm click, downloadStepTwo and the session
     * cancel in onDestroy all read it once the screen is on STEP_CONFIRM_DOWNLOAD.
     */
    private AuthenticateClientBean authenticateClientBean;
    /**
     * Each STEP value matches exactly one panel in changeStep. The two error steps are kept apart
     * so that a network failure and a download failure show different panels.
     */
    private final static int STEP_CHECK_NETWORK = 1;
    private final static int STEP_CONFIRM_DOWNLOAD = 2;
    private final static int STEP_DOWNLOAD = 3;
    private final static int STEP_DOWNLOAD_SUCCESS = 4;
    private final static int STEP_CHECK_NETWORK_ERROR = 5;
    private final static int STEP_DOWNLOAD_ERROR = 6;

    /**
     * Written only by changeStep, on the UI thread. finish and onDestroy read it to decide whether
     * to block closing or to cancel the session.
     */
    private int step;

    private LinearLayout llCheckNetworkError;
    private LinearLayout llCheckNetwork;

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.add_provider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is matched by the unregister call in onDestroy. initViews
        // must run before any changeStep call, because changeStep touches the panel views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        EventBus.getDefault().register(this);
        initViews();
        registerScan();
        //Open the LPA channel first if it is not ready yet
        if (LPAManager.getInstance().getEuiccController() == null) {
            openChannel();
        } else {
            checkNetwork();
        }
        Intent intent = getIntent();
        // Missing extra defaults to 0, which takes the camera-scan path in initAction.
        jumpType = intent.getIntExtra("jumpType", 0);
        ELog.d(TAG, "DowLoadActivity onCreate");
    }

    private Toolbar toolbar;
    private LinearLayout llDownload;
    private SpinKitView spinkitCheckNetwork;//checkNetwork animation
    private TextView tvCheckNetworkTips;//checkNetwork tips
    private RelativeLayout llConfirmDownload;
    private TextView tvConfirmTips;//Confirm tips
    private TextView tvConfirm;
    private SpinKitView spinkitDowload;//Download animation
    private TextView tvDowloadTips;//Download tips
    private TextView tvTaketimeTips;
    private LinearLayout llDownloadSuccess;
    private ImageView ivDownloadSuccess;
    private TextView tvDownloadSuccessTips;
    private TextView tvOperationTips;
    private TextView tvAddDone;
    private TextView tvProvide;
    private TextView tvProfileName;
    private TextView tvIccid;
    private TextView tvProfileClass;
    private TextView tvProfilePolicyRules;
    private View viewProfilePolicyRules;
    private TextView tvProfilePolicyRulesTitle;
    private RelativeLayout llDownloadError;
    private TextView tvTips;//ERROR tips
    private TextView tvErrorCodeTitle;
    private TextView tvErrorCode;//ERROR code
    private TextView tvErrorReasonTitle;
    private TextView tvErrorReason;
    private TextView tvEid;
    private MaterialButton btnConfirm;


    /**
     * Looks up every view once, so later callbacks can toggle visibility and set text without
     * further lookups.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        llCheckNetwork = findViewById(R.id.ll_check_network);
        spinkitCheckNetwork = findViewById(R.id.spinkit_check_network);
        tvCheckNetworkTips = findViewById(R.id.tv_check_network_tips);
        llConfirmDownload = findViewById(R.id.ll_confirm_download);
        tvConfirmTips = findViewById(R.id.tv_confirm_tips);
        tvConfirm = findViewById(R.id.tv_confirm);
        llDownload = findViewById(R.id.ll_download);
        spinkitDowload = findViewById(R.id.spinkit_dowload);
        tvDowloadTips = findViewById(R.id.tv_dowload_tips);
        tvTaketimeTips = findViewById(R.id.tv_taketime_tips);
        llDownloadSuccess = findViewById(R.id.ll_download_success);
        ivDownloadSuccess = findViewById(R.id.iv_download_success);
        tvDownloadSuccessTips = findViewById(R.id.tv_download_success_tips);
        tvOperationTips = findViewById(R.id.tv_operation_tips);
        tvAddDone = findViewById(R.id.tv_add_done);
        tvProvide = findViewById(R.id.tv_provide);
        tvProfileName = findViewById(R.id.tv_profile_name);
        tvIccid = findViewById(R.id.tv_iccid);
        tvProfileClass = findViewById(R.id.tv_profile_class);
        tvProfilePolicyRules = findViewById(R.id.tv_profile_policy_rules);
        viewProfilePolicyRules = findViewById(R.id.view_profile_policy_rules);
        tvProfilePolicyRulesTitle = findViewById(R.id.tv_profile_policy_rules_title);
        llCheckNetworkError = findViewById(R.id.ll_check_network_error);
        llDownloadError = findViewById(R.id.ll_download_error);
        tvTips = findViewById(R.id.tv_tips);
        tvErrorCodeTitle = findViewById(R.id.tv_error_code_title);
        tvErrorCode = findViewById(R.id.tv_error_code);
        tvErrorReasonTitle = findViewById(R.id.tv_error_reason_title);
        tvErrorReason = findViewById(R.id.tv_error_reason);
        tvEid = findViewById(R.id.tv_eid);
        btnConfirm = findViewById(R.id.btn_confirm);


        tvConfirm.setOnClickListener(this);
        tvAddDone.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    private void registerScan() {
        //Request the camera permission, then open the scanner
        permisionActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission()
                , new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        if (result) {
                            // The scanner shares request code 0 with the input and choice screens,
                            // so onActivityResult treats all three the same way.
                            startActivityForResult(new Intent(DowLoadActivity.this, ScanActivity.class), 0);
                        } else {
                            // Refusing the camera permission closes the screen. At this point step
                            // is STEP_CHECK_NETWORK, so the finish override lets it through.
                            DowLoadActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Shows the checking panel first, then waits 2 seconds before reading connectivity, so the
     * animation is visible. With a connection it runs the notification pass and waits one more
     * second before starting the chosen action. Without one it shows the network-error panel.
     */
    private void checkNetwork() {
        ELog.d(TAG, "Dowload checkNetwork");
        changeStep(STEP_CHECK_NETWORK);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean connected = NetUtils.isConnected(getApplicationContext());
                if (!connected) {
                    changeStep(STEP_CHECK_NETWORK_ERROR);
                } else {
                    ELog.d(TAG, "sendNotification");
                    // The callback can fire several times. NotificationOperaResult reads a count
                    // and a total from errorMsg, and only the call where count reaches total goes
                    // on. For example, with total 3 the calls with count 1 and 2 return early, and
                    // the one with count 3 schedules the next step.
                    LPAManager.getInstance().notificationOpera(new IEs10xFunction.CallBack() {
                        @Override
                        public void onComplete(int resultCode, @Nullable Object result, @Nullable String errorMsg) {
                            NotificationOperaResult operaResult = new NotificationOperaResult(errorMsg);
                            // Nothing more is posted once the screen is gone.
                            if (operaResult.getCount() < operaResult.getTotal() || isDestroyed()) {
                                return;
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // connected is the value read before the notification pass,
                                    // not a fresh reading.
                                    if (connected) {
                                        // The controller can still be null here if the channel
                                        // never opened, so the screen reports the device as
                                        // unsupported instead of starting a download.
                                        if (LPAManager.getInstance().getEuiccController() != null) {
                                            initAction(jumpType);
                                        } else {
                                            changeStep(STEP_DOWNLOAD_ERROR);
                                            resetDownloadError("", getString(R.string.device_not_support));
                                        }
                                    } else {
                                        changeStep(STEP_CHECK_NETWORK_ERROR);
                                    }
                                }
                            }, 1000);

                        }
                    });
                }
            }
        }, 2000);

    }

    /**
     * Initializes the LPA channel, then checks the network.
     */
    private void openChannel() {
        // On success the flow continues exactly as when the channel was already open. On failure
        // the exception message becomes the error reason, with no error code shown.
        LPAManager.getInstance().init(getApplicationContext(), new ILPAManager.CallBack() {
            @Override
            public void success() {
                checkNetwork();
            }

            @Override
            public void failed(Exception e) {
                ELog.e(TAG, e.getMessage(), e);
                changeStep(STEP_DOWNLOAD_ERROR);
                resetDownloadError("", e.getMessage());
            }
        });
    }

    /**
     * Each jumpType value selects one source for the activation code, and every path ends in
     * downloadStepOne, either directly or through onActivityResult. A value outside 0 to 6 matches
     * no case, and the screen stays on the network-check panel.
     */
    private void initAction(int jumpType) {
        switch (jumpType) {
            case 0:
            case 4:
                permisionActivityResultLauncher.launch(Manifest.permission.CAMERA);
                break;
            case 1:
                // Asks the card for its default SM-DP+ address. An empty or null answer ends on
                // the error panel, and any other answer becomes an activation code holding only
                // that address.
                LPAManager.getInstance().getDefaultSmdpAddress(new IEs10xFunction.CallBack<String>() {
                    @Override
                    public void onComplete(int resultCode, @Nullable String result, @Nullable String errorMsg) {
                        if (TextUtils.isEmpty(result)) {
                            showNoAddressErrorDialog(getString(R.string.no_smdpAddress));
                        } else {
                            ActivationCode activationCode = new ActivationCode();
                            activationCode.setSMDPAddress(result);
                            downloadStepOne(activationCode);
                        }
                    }
                });
                break;
            case 2:
                // Get the smdp address from smds, using the cached smds address if there is one
                String smdsAddress = SPUtils.getCache(this, getCacheDSAdressKey());
                if (!TextUtils.isEmpty(smdsAddress)) {
                    downloadBySmds(smdsAddress);
                } else {
                    LPAManager.getInstance().getSmdsAddress(new IEs10xFunction.CallBack<String>() {
                        @Override
                        public void onComplete(int resultCode, @Nullable String result, @Nullable String errorMsg) {
                            if (TextUtils.isEmpty(result)) {
                                showNoAddressErrorDialog(getString(R.string.no_smdsAddress));
                            } else {
                                downloadBySmds(result);
                            }
                        }
                    });
                }
                break;
            case 3:
                // Like the scanner, these screens are expected to return the "activationCode"
                // extra under request code 0.
                startActivityForResult(new Intent(this, InputActivity.class), 0);
                break;
            case 5:
                startActivityForResult(new Intent(this, ChoiceNumberActivity.class), 0);
                break;
            case 6:
                // Both extras are put straight into the activation code: the alternate FQDN as the
                // SM-DP+ address and the matching ID as the token.
                Intent intent = getIntent();
                String matchingId = intent.getStringExtra("matchingId");
                String alternateSmdpFqdn = intent.getStringExtra("alternateSmdpFqdn");
                ELog.d("matchingId", matchingId);
                ELog.d("alternateSmdpFqdn", alternateSmdpFqdn);
                ActivationCode activationCode = new ActivationCode();
                activationCode.setSMDPAddress(alternateSmdpFqdn);
                activationCode.setACToken(matchingId);
                downloadStepOne(activationCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means the launched screen returned no activation code, so this screen
        // closes as well.
        if (requestCode == 0) {
            if (data == null) {
                finish();
                return;
            }
            // The extra is cast to ActivationCode, so each screen that answers request code 0 must
            // put a serializable ActivationCode under that key.
            ActivationCode activationCode = (ActivationCode) data.getSerializableExtra("activationCode");
            downloadStepOne(activationCode);
        }
    }

    /**
     * Asks the SM-DS for pending events. On a failure code the error panel is filled, and on
     * success the event list feeds the choice dialog. An empty or null list ends on the error
     * panel with a fixed message.
     */
    private void downloadBySmds(String smdsAddress) {
        LPAManager.getInstance().getSmdpFromSmds(smdsAddress, new IEs10xFunction.CallBack<Es11AuthenticateClientBean>() {
            @Override
            public void onComplete(int resultCode, @Nullable Es11AuthenticateClientBean result, @Nullable String errorMsg) {
                if (resultCode != 0) {
                    // error
                    if (EuiccErrorMapper.isSGPSubjectCodeReasonCode(resultCode)) {
                        resetDownloadErrorByRsp(errorMsg);
                    } else {
                        // Profile download & install Errors
                        EuiccErrorMapper.ErrorResult errorResult = EuiccErrorMapper.getErrorResult(resultCode);
                        resetDownloadError(errorResult.errorCode + "/" + errorResult.operationCode, errorMsg);
                    }
                    changeStep(STEP_DOWNLOAD_ERROR);
                } else {
                    // result is read only after resultCode 0.
                    List<EventEntry> eventEntries = result.getEventEntries();
                    if (eventEntries == null || eventEntries.size() == 0) {
                        changeStep(STEP_DOWNLOAD_ERROR);
                        resetDownloadError("", getString(R.string.no_event_entries));
                    } else {
                        showChoiceDialog(eventEntries);
                    }
                }
            }
        });
    }

    /**
     * eventEntry dialog
     *
     * @param eventEntries
     */
    private void showChoiceDialog(List<EventEntry> eventEntries) {
        // Builds one radio button per event entry, labelled with its event ID and server address
        // on two lines. The first button starts checked, so the OK handler always finds a
        // selection.
        int size = eventEntries.size();
        String[] subs = new String[size];
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choice_dp, null);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        for (int i = 0; i < size; i++) {
            EventEntry eventEntry = eventEntries.get(i);
            subs[i] = eventEntry.getEventId() + "\n" + eventEntry.getRspServerAddress();
            RadioButton radioButton = new RadioButton(this);
            radioButton.setPadding(0, 20, 0, 0);
            radioButton.setText(subs[i]);
            // The button ID equals the list index, so getCheckedRadioButtonId can be used directly
            // as the index into eventEntries in the OK handler.
            radioButton.setId(i);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        DialogHelp.getViewDialog(this, "", view
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                        // The chosen entry's server address and event ID become the SM-DP+ address
                        // and token of the activation code.
                        EventEntry eventEntry = eventEntries.get(checkedRadioButtonId);
                        ActivationCode activationCode = new ActivationCode();
                        activationCode.setSMDPAddress(eventEntry.getRspServerAddress());
                        activationCode.setACToken(eventEntry.getEventId());
                        downloadStepOne(activationCode);
                    }
                }
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is made non-cancelable, so the user has to pick OK or this
                        // button. This one closes the screen.
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * The first download step: authenticates with the SM-DP+ and shows the profile to confirm
     *
     * @param activationCode
     */
    private void downloadStepOne(ActivationCode activationCode) {
        // When the "download_not_restrict" flag is cached as true, only addresses containing the
        // fixed host shown here are allowed. Any other address stops on the error panel before the
        // SM-DP+ is contacted. getSMDPAddress must not be null at this point.
        if (SPUtils.getBooleanCache(this, "download_not_restrict") && !activationCode.getSMDPAddress().contains("secsmsminiapp.eastcompeace.com")) {
            changeStep(STEP_DOWNLOAD_ERROR);
            resetDownloadError(null, getString(R.string.profile_download_notallowed));
            return;
        }
        // A zero resultCode moves the screen to the confirm panel. Any other code is turned into
        // an error panel, using the same two mappings as downloadBySmds.
        LPAManager.getInstance().downLoadStepOne(activationCode, new IEs10xFunction.CallBack<AuthenticateClientBean>() {
            @Override
            public void onComplete(int resultCode, @Nullable AuthenticateClientBean result, @Nullable String errorMsg) {
                if (resultCode == 0) {
                    // The bean is kept for the confirm click, for downloadStepTwo and for cancelling the
                    // session in onDestroy.
                    authenticateClientBean = result;
                    setSubscription(result);
                    changeStep(STEP_CONFIRM_DOWNLOAD);
                } else {
                    if (EuiccErrorMapper.isSGPSubjectCodeReasonCode(resultCode)) {
                        resetDownloadErrorByRsp(errorMsg);
                    } else {
                        // Profile download & install Errors
                        EuiccErrorMapper.ErrorResult errorResult = EuiccErrorMapper.getErrorResult(resultCode);
                        resetDownloadError(errorResult.errorCode + "/" + errorResult.operationCode, errorMsg);
                    }
                    changeStep(STEP_DOWNLOAD_ERROR);
                }
            }
        });
    }

    /**
     * Fills the confirm panel with the provider name, profile name and ICCID from the SM-DP+
     * metadata, and keeps the provider name and ICCID in fields.
     */
    private void setSubscription(AuthenticateClientBean authenticateClientBean) {
        StoreMetadataRequest storeMetadata = authenticateClientBean.getStoreMetadata();
        serviceProviderName = storeMetadata.getServiceProviderName();
        tvProvide.setText(serviceProviderName);
        tvProfileName.setText(storeMetadata.getProfileName());
        iccid = storeMetadata.getIccid();
        tvIccid.setText(iccid);
    }

    /**
     * Download profle
     *
     * @param authenticateClientBean
     * @param ccCode
     */
    private void downloadStepTwo(AuthenticateClientBean authenticateClientBean, String ccCode) {
        // The step changes before the service starts, so finish is blocked for the whole download.
        // The result arrives later as a DOWNLOAD_PROFILE_FINISHED event.
        changeStep(STEP_DOWNLOAD);
        Intent intent = new Intent(this, DownloadProfileService.class);
        intent.putExtra("authenticateClientBean", authenticateClientBean);
        // ccCode is null when no confirmation code is required, and otherwise holds whatever text
        // the user typed, empty text included.
        intent.putExtra("cCode", ccCode);
        startService(intent);
    }

    /**
     * Change the step
     *
     * @param step
     */
    private void changeStep(int step) {
        // Posted through runOnUiThread because it is called from SDK callbacks as well as from the
        // UI thread. The step field is written inside the runnable, so finish and onDestroy see it
        // only after the panels have switched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DowLoadActivity.this.step = step;
                // Exactly one of the six panels is visible after each call.
                llCheckNetwork.setVisibility(step == STEP_CHECK_NETWORK ? View.VISIBLE : View.GONE);
                llConfirmDownload.setVisibility(step == STEP_CONFIRM_DOWNLOAD ? View.VISIBLE : View.GONE);
                llDownload.setVisibility(step == STEP_DOWNLOAD ? View.VISIBLE : View.GONE);
                llDownloadSuccess.setVisibility(step == STEP_DOWNLOAD_SUCCESS ? View.VISIBLE : View.GONE);
                llCheckNetworkError.setVisibility(step == STEP_CHECK_NETWORK_ERROR ? View.VISIBLE : View.GONE);
                llDownloadError.setVisibility(step == STEP_DOWNLOAD_ERROR ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * An empty or null errorCode hides the code row, and an empty or null errorMsg hides the
     * reason row. For example, ("", "No address") shows only the reason. Callers pair it with
     * changeStep(STEP_DOWNLOAD_ERROR).
     */
    private void resetDownloadError(final String errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(errorCode)) {
                    tvErrorCodeTitle.setVisibility(View.GONE);
                    tvErrorCode.setVisibility(View.GONE);
                } else {
                    tvErrorCodeTitle.setVisibility(View.VISIBLE);
                    tvErrorCode.setText(errorCode);
                    tvErrorCode.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    tvErrorReasonTitle.setVisibility(View.GONE);
                    tvErrorReason.setVisibility(View.GONE);
                } else {
                    tvErrorReasonTitle.setVisibility(View.VISIBLE);
                    tvErrorReason.setText(errorMsg);
                    tvErrorReason.setVisibility(View.VISIBLE);
                }
                setErrorUIEid();
            }
        });
    }

    /**
     * Expects error to be a JSON object. The code row is always shown. reasonCode "1" with
     * subjectCode "2" reads "1 , 2", and subjectCode "2" alone reads "2". If the text does not
     * parse, the exception is printed and the error texts and the EID row are left unchanged.
     */
    private void resetDownloadErrorByRsp(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jb = new JSONObject(error);
                    tvErrorCodeTitle.setVisibility(View.VISIBLE);
                    tvErrorCode.setVisibility(View.VISIBLE);
                    StringBuilder sbErrorCode = new StringBuilder();
                    if (jb.has("reasonCode")) {
                        sbErrorCode.append(jb.getString("reasonCode"));
                        sbErrorCode.append(" , ");
                    }
                    if (jb.has("subjectCode")) {
                        sbErrorCode.append(jb.getString("subjectCode"));
                    }
                    tvErrorCode.setText(sbErrorCode.toString());
                    // The reason row shows only when the JSON carries a "message" key.
                    if (jb.has("message")) {
                        tvErrorReasonTitle.setVisibility(View.VISIBLE);
                        tvErrorReason.setVisibility(View.VISIBLE);
                        tvErrorReason.setText(jb.getString("message"));
                    } else {
                        tvErrorReasonTitle.setVisibility(View.GONE);
                        tvErrorReason.setVisibility(View.GONE);
                    }
                    setErrorUIEid();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set EId in Error stats
     */
    private void setErrorUIEid() {
        // getEid is wrapped in try, since a failure there should only hide nothing more than the
        // EID line, not break the error panel.
        try {
            // An empty or null EID hides the line, and otherwise it shows as "EID: " followed by
            // the value.
            if (TextUtils.isEmpty(LPAManager.getInstance().getEid())) {
                tvEid.setVisibility(View.GONE);
            } else {
                tvEid.setVisibility(View.VISIBLE);
                tvEid.setText("EID: " + LPAManager.getInstance().getEid());
            }
        } catch (Exception e) {
            ELog.e(TAG, "resetDownloadError seteid", e);
        }
    }

    /**
     * Shows the error step for a missing address
     *
     * @param msg
     */
    private void showNoAddressErrorDialog(String msg) {
        // Fills the error panel without an error code, so only the reason is shown.
        resetDownloadError("", msg);
        changeStep(STEP_DOWNLOAD_ERROR);
    }


    @Override
    public void onBackPressed() {
        // Default back handling ends in finish, so a back press during the download step goes
        // through the override below and shows the toast.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every close request while the profile is downloading, including the one from a back
        // press, is turned into a toast, and the activity stays open.
        if (step == STEP_DOWNLOAD) {
            showToast(getString(R.string.dowloading_not_close_tips));
        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving at the confirm step means the SM-DP+ session opened by downloadStepOne was never
        // used, so it is cancelled with its transaction ID. Other steps have no session to cancel,
        // or have already handed it to the service.
        if (step == STEP_CONFIRM_DOWNLOAD) {
            //cancel session
            LPAManager.getInstance().cancelSession(authenticateClientBean.getTransactionId()
                    , 1);
        }
        // Matches the registration in onCreate, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // The network check's delayed steps must not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm action needs authenticateClientBean, which is set because tv_confirm
        // sits on the confirm panel that is shown after downloadStepOne succeeds.
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // When the SM-DP+ signals that a confirmation code is required, an input dialog is
            // shown first. Otherwise the download starts at once with a null code.
            boolean ccRequiredFlag = authenticateClientBean.getSmdpSigned2Obj().isCcRequiredFlag();
            if (ccRequiredFlag) {
                EditText ccodeEditText = new EditText(DowLoadActivity.this);
                DialogHelp.getViewDialog(DowLoadActivity.this,
                        getString(R.string.tip_edit_CCode), ccodeEditText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String ccCode = ccodeEditText.getText().toString();
                                downloadStepTwo(authenticateClientBean, ccCode);
                            }
                        }).show();
            } else {
                downloadStepTwo(authenticateClientBean, null);
            }
        } else if (id == R.id.tv_add_done) {
            // Both buttons simply close the screen. They sit on the result panels, where step is
            // not STEP_DOWNLOAD, so finish goes through.
            finish();
        } else if (id == R.id.btn_confirm) {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly. It only reacts to
     * DOWNLOAD_PROFILE_FINISHED and ignores every other type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage message) {
        Log.e("event","EventMessage: "+message.toString());
        int type = message.getType();
        if (type == EventKEY.DOWNLOAD_PROFILE_FINISHED) {
            resetDownloadFinishedUI(message.getMsg());
        }
    }

    /**
     * Expects JSON such as {"resultCode":0}, which switches to the success panel. A non-zero code
     * with an "errorMsg" key fills the error panel through the same two mappings as
     * downloadStepOne. A missing "resultCode", or a missing "errorMsg" on failure, returns without
     * change, and the screen stays on the download step.
     */
    private void resetDownloadFinishedUI(String msg) {
        try {
            JSONObject jb = new JSONObject(msg);
            if (!jb.has("resultCode")) return;
            int resultCode = jb.getInt("resultCode");
            if (resultCode == 0) {
                //success
                changeStep(STEP_DOWNLOAD_SUCCESS);
            } else {
                // The errorMsg text is passed on as is. For SGP-style codes it must itself be a
                // JSON string for resetDownloadErrorByRsp to parse.
                if (!jb.has("errorMsg")) return;
                String errorMsg = jb.getString("errorMsg");
                if (EuiccErrorMapper.isSGPSubjectCodeReasonCode(resultCode)) {
                    resetDownloadErrorByRsp(errorMsg);
                } else {
                    EuiccErrorMapper.ErrorResult errorResult = EuiccErrorMapper.getErrorResult(resultCode);
                    resetDownloadError(errorResult.errorCode + "/" + errorResult.operationCode, errorMsg);
                }
                changeStep(STEP_DOWNLOAD_ERROR);
            }
        } catch (JSONException e) {
            ELog.e(TAG, "resetDownloadFinishedUI", e);
        }
    }

    /**
     * Builds the SM-DS cache key per card: an EID of "E" gives "ds_address_E". If reading the EID
     * throws, the shared key "ds_address" is used.
     */
    private String getCacheDSAdressKey() {
        try {
            return "ds_address_" + LPAManager.getInstance().getEid();
        } catch (Exception e) {
            e.printStackTrace();
            return "ds_address";
        }
    }
}
