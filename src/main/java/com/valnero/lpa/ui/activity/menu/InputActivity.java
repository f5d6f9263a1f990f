/*
 * Collects an activation code by hand and returns it to whichever activity started this one. The
 * Subscribe button reads the five inputs, requires only the smdp address and matching ID, builds
 * an ActivationCode and returns it in the "activationCode" extra before finishing.
 */
package com.valnero.lpa.ui.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.google.android.material.button.MaterialButton;

/**
 * Activation code input
 */
public class InputActivity extends BaseActivity {
    private static final String TAG = InputActivity.class.getSimpleName();

    /**
     * These fields are read only when Subscribe is clicked. The format and smdp ID fields are
     * never checked, so they can come back as empty strings.
     */
    private InputEditTextView etAcFormart;
    private InputEditTextView etSmdpAddress;
    private InputEditTextView etMatchingId;
    private InputEditTextView etSmdpId;
    private CheckBox cbConfirmCode;
    private MaterialButton btnSubscribe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        etAcFormart = findViewById(R.id.et_ac_formart);
        etSmdpAddress = findViewById(R.id.et_smdp_address);
        etMatchingId = findViewById(R.id.et_matching_id);
        etSmdpId = findViewById(R.id.et_smdp_id);
        cbConfirmCode = findViewById(R.id.cb_confirm_code);
        btnSubscribe = findViewById(R.id.btn_Subscribe);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String acFormat = etAcFormart.getText().toString().trim();
                String smdpAddress = etSmdpAddress.getText().toString().trim();
                // The matching ID is upper-cased before trimming, so "ab-12 " becomes "AB-12".
                String matchingId = etMatchingId.getText().toString().toUpperCase().trim();
                String smdpId = etSmdpId.getText().toString().trim();
                boolean ccRequiredFlag = cbConfirmCode.isChecked();
                // Both required checks run before returning, so an empty address and an empty
                // matching ID each get their own error on the same click.
                boolean isEmpty = false;
                if (TextUtils.isEmpty(smdpAddress)) {
                    etSmdpAddress.setError(getString(R.string.filed_required));
                    isEmpty = true;
                }
                if (TextUtils.isEmpty(matchingId)) {
                    etMatchingId.setError(getString(R.string.filed_required));
                    isEmpty = true;
                }
                if (isEmpty) {
                    return;
                }

                // The checkbox becomes the last ActivationCode argument: checked gives "01",
                // unchecked gives "00".
                String ccCode = ccRequiredFlag ? "01" : "00";
                ActivationCode activationCode = new ActivationCode(acFormat, smdpAddress, matchingId, smdpId, ccCode);
                // The caller reads the code from the "activationCode" extra. ScanActivity relays
                // it unchanged to its own caller.
                setResult(RESULT_CANCELED, new Intent().putExtra("activationCode", activationCode));
                finish();
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_input);
    }
}
