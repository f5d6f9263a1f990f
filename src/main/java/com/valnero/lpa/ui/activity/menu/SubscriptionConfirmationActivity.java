/*
 * Runs a two-step profile download for the ActivationCode received in the "activationCode" extra.
 * downloadStepOne runs on a worker thread. On success it keeps the AuthenticateClientBean and
 * transaction ID and shows the profile metadata; on failure a dialog closes the activity. The
 * Subscribe button then calls downloadStepTwo with that bean, first asking for a confirmation code
 * when the bean's signed data flags one as required. A successful install posts a home-refresh
 * event on EventBus. Leaving through the action bar's home button cancels the session begun in
 * step one.
 */
package com.valnero.lpa.ui.activity.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.eastcompeace.lpa.sdk.bean.es10.StoreMetadataRequest;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.utils.StringUtils;
import com.valnero.lpa.common.ThreadManager;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.LPAManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionConfirmationActivity extends BaseActivity {

    private EditText etProvider;
    private EditText etProfileName;
    private EditText etIccid;
    private EditText etProfileClass;
    private EditText etProfilePolicyRules;
    private MaterialButton btnSubscribe;
    /**
     * This is set only by a successful step one, and the Subscribe click reads it, so step one
     * must have finished before Subscribe is pressed.
     */
    private AuthenticateClientBean authenticateClientBean;
    /**
     * Kept so the session opened by step one can be cancelled if the user leaves through the home
     * button.
     */
    private String transactionId;
    private TextInputLayout tlProfilePolicyRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_confirmation);

        getSupportActionBar();
        Intent intent = getIntent();
        ActivationCode activationCode = (ActivationCode) intent.getSerializableExtra("activationCode");
        etProvider = findViewById(R.id.et_provider);
        etProfileName = findViewById(R.id.et_profile_name);
        etIccid = findViewById(R.id.et_iccid);
        etProfileClass = findViewById(R.id.et_profile_class);
        etProfilePolicyRules = findViewById(R.id.et_profile_policy_rules);
        tlProfilePolicyRules = findViewById(R.id.tl_profile_policy_rules);
        btnSubscribe = findViewById(R.id.btn_Subscribe);

        // Step one starts as soon as the screen is built, before the user can press Subscribe.
        downloadStepOne(activationCode);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is set, the typed text goes to step two exactly as entered, even
                // if empty. Otherwise null is passed as the code.
                if (authenticateClientBean.getSmdpSigned2Obj().isCcRequiredFlag()) {
                    EditText edit = new EditText(SubscriptionConfirmationActivity.this);
                    DialogHelp.getViewDialog(SubscriptionConfirmationActivity.this, getString(R.string.tip_edit_CCode), edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String ccCode = edit.getText().toString();
                            downloadStepTwo(authenticateClientBean, ccCode);
                        }
                    }).show();
                } else {
                    downloadStepTwo(authenticateClientBean, null);
                }
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.subscription_confirmation);
    }

    private void downloadStepOne(ActivationCode activationCode) {
        showDialog("Getting subscriptions...");
        // The step-one call is started from a worker thread taken from ThreadManager's executor.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                LPAManager.getInstance().downLoadStepOne(activationCode, new IEs10xFunction.CallBack<AuthenticateClientBean>() {
                    @Override
                    public void onComplete(int errcode, AuthenticateClientBean model, String errorMsg) {
                        dismissDialog();
                        if (errcode == 0) {
                            transactionId = model.getTransactionId();
                            authenticateClientBean = model;
                            StoreMetadataRequest metadataRequest = model.getStoreMetadata();

                            etProvider.setText(metadataRequest.getServiceProviderName());
                            etProfileName.setText(metadataRequest.getProfileName());
                            etIccid.setText(metadataRequest.getIccid());
                            etProfileClass.setText(metadataRequest.getProfileClass());
                            // The policy rules row is hidden when the metadata has no rules, so it
                            // only appears for profiles that carry them.
                            String rules = metadataRequest.getProfilePolicyRules();
                            if (StringUtils.isEmpty(rules)) {
                                tlProfilePolicyRules.setVisibility(View.GONE);
                            } else {
                                tlProfilePolicyRules.setVisibility(View.VISIBLE);
                                etProfilePolicyRules.setText(rules);
                            }
                        } else {
                            // A failed step one leaves nothing to confirm, so dismissing the error
                            // dialog closes the activity.
                            DialogHelp.getMessageDialog(SubscriptionConfirmationActivity.this, errorMsg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                        }
                    }
                });
            }
        });
    }

    private void downloadStepTwo(AuthenticateClientBean authenticateClientBean, String ccCode) {
        showDialog("Installing subscriptions...");
        // Unlike step one, this call is made on the calling thread, which is the Subscribe click
        // or the dialog's button callback.
        LPAManager.getInstance().downLoadStepTwo(authenticateClientBean, ccCode, new IEs10xFunction.CallBack<String>() {
            @Override
            public void onComplete(int errcode, String result, String errorMsg) {
                dismissDialog();
                System.out.println(errcode);
                if (errcode == 0) {
                    DialogHelp.getMessageDialog(SubscriptionConfirmationActivity.this, getResources().getString(R.string.installed_profile), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                    // The refresh event is posted right after the success dialog is shown, not
                    // when it is dismissed, so subscribers receive it while the dialog is still
                    // open.
                    EventMessage msg = new EventMessage(EventKEY.REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION, "Install profile success");
                    EventBus.getDefault().post(msg);
                } else {
                    // On failure the activity stays open, so Subscribe can be pressed again with
                    // the same bean.
                    DialogHelp.getMessageDialog(SubscriptionConfirmationActivity.this, errorMsg).show();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // onBackPressed runs first and the session is cancelled afterwards. An empty
            // transactionId means step one never succeeded, so there is no session to cancel.
            onBackPressed();
            if (!StringUtils.isEmpty(transactionId)) {
                LPAManager.getInstance().cancelSession(transactionId, 0);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
