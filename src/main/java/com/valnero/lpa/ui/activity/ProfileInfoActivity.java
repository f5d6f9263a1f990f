/*
 * Detail screen for the single profile passed in the intent extra "profileInfo". It fills display
 * fields from the ProfileInfo and lets the user rename the nickname or delete the profile. A text
 * watcher on the nickname field enables and colours the save menu item only while the trimmed text
 * differs from the stored nickname. Saving and deleting go through LPAManager with a callback. On
 * response code 0 the screen shows a toast, posts a REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION event
 * on EventBus and finishes; otherwise it toasts the returned message.
 */
package com.valnero.lpa.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpa.ui.ui.customui.InputEditTextView;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpa.ui.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class ProfileInfoActivity extends BaseActivity {

    private InputEditTextView etProfileAid, etProfileName, etProvide, etIccid, etState, etNickName, etProfileClass, etIconType, etIconData, etProfilePolicyRules;
    private TextView btnDelete;
    private String iccid;
    private ProfileInfo profileInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
        // The extra must be present, because every field below reads from profileInfo without a
        // null check.
        profileInfo = (ProfileInfo) getIntent().getSerializableExtra("profileInfo");
        etProvide = findViewById(R.id.et_provide);
        etProfileName = findViewById(R.id.et_profile_name);
        etNickName = findViewById(R.id.et_nick_name);
        etProfileAid = findViewById(R.id.et_profile_aid);
        etIccid = findViewById(R.id.et_iccid);
        etState = findViewById(R.id.et_state);

        etProfileClass = findViewById(R.id.et_profile_class);
        etIconType = findViewById(R.id.et_icon_type);
        etIconData = findViewById(R.id.et_icon_data);
        etProfilePolicyRules = findViewById(R.id.et_profile_policy_rules);

        etProfileName.setText(StringUtils.filterEmptyString(profileInfo.getProfileName()));
        etProvide.setText(StringUtils.filterEmptyString(profileInfo.getServiceProviderName()));

        // The nickname is set before the watcher is attached, so filling the field does not fire
        // afterTextChanged while saveItem may still be null.
        etNickName.setText(profileInfo.getProfileNickname());
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SpannableString spannableString = new SpannableString(saveItem.getTitle());
                String newNickName = etNickName.getText().toString().trim();
                System.out.println("afterTextChanged:" + newNickName +"---pro");
                // The trimmed text is compared, so "Work " against a stored "Work" keeps save
                // disabled. If the stored nickname is null, equals returns false, so any text
                // enables save.
                if (newNickName.equals(profileInfo.getProfileNickname())) {
                    saveItem.setEnabled(false);
                    spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.ic_color)), 0, spannableString.length(), 0);

                } else {
                    saveItem.setEnabled(true);
                    spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.colorAccent)), 0, spannableString.length(), 0);
                }
                saveItem.setTitle(spannableString);
            }
        });

        etProfileAid.setText(StringUtils.filterEmptyString(profileInfo.getIsdpAid()));
        iccid = profileInfo.getIccid();
        etIccid.setText(StringUtils.filterEmptyString(iccid));
        // State 0 is shown as Disable and any other value as Enable. State 1 is also the value
        // that blocks deletion below.
        etState.setText(profileInfo.getProfileState() == 0 ? "Disable" : "Enable");

        String profileClass = "";
        // The codes "00", "01" and "02" map to Test, Provisioning and Operational; any other code
        // leaves profileClass as the empty string.
        switch (profileInfo.getProfileClass()){
            case "00":
                profileClass = "Test";
                break;

            case "01":
                profileClass = "Provisioning";
                break;

            case "02":
                profileClass = "Operational";
                break;
        }
        etProfileClass.setText(StringUtils.filterEmptyString(profileClass));
        etIconType.setText(StringUtils.filterEmptyString(profileInfo.getIconType()));
        etIconData.setText(StringUtils.filterEmptyString(profileInfo.getIcon()));

        String policyRules = "";
        // The value is checked for null first because switching on a null String throws a
        // NullPointerException.
        if (profileInfo.getPolicyRules() != null){
            switch (profileInfo.getPolicyRules()){
                case "00":
                    policyRules = "PprUpdateControl";
                    break;

                case "01":
                    policyRules = "Ppr1";
                    break;

                case "02":
                    policyRules = "Ppr2";
                    break;
            }
        }
        etProfilePolicyRules.setText(StringUtils.filterEmptyString(policyRules));

        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A profile with state 1 only gets an explanatory message. Any other state must be
                // confirmed in a dialog before deleteProfile runs.
                if(profileInfo.getProfileState() == 1) {
                    DialogHelp.getMessageDialog(ProfileInfoActivity.this, getString(R.string.cannot_delete_profile)).show();
                }else{
                    DialogHelp.getConfirmDialog(ProfileInfoActivity.this, getString(R.string.confirm_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteProfile(iccid);
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.profile);
    }

    /**
     * This field is assigned in onCreateOptionsMenu; both the nickname watcher and the save
     * handler depend on it.
     */
    MenuItem saveItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profileinfo, menu);
        saveItem = menu.findItem(R.id.action_save);
        SpannableString spannableString = new SpannableString(saveItem.getTitle());
        // The save item starts greyed and disabled because the field first holds the stored
        // nickname unchanged.
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.ic_color)), 0, spannableString.length(), 0);
        saveItem.setTitle(spannableString);
        saveItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This replaces the base handling. The save item runs its own checks, home goes through
     * onBackPressed instead of finish, and every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_save) {
            String newNickName = etNickName.getText().toString().trim();
            // An unchanged name is ignored here as well, as a second guard next to the watcher's
            // disabling of the item.
            if (newNickName.equals(profileInfo.getProfileNickname())) {
                return true;
            }
            // Text that is empty after trimming is rejected with an inline error on the field, and
            // nothing is sent.
            if (TextUtils.isEmpty(newNickName)) {
                etNickName.setError(getString(R.string.nickname_cannot_be_null));
                return true;
            }
            setNickName(iccid, newNickName);
        }else if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    private void setNickName(String iccid, String nickName) {
        LPAManager.getInstance().setNickName(iccid, nickName, new IEs10xFunction.CallBack<Void>() {
            @Override
            public void onComplete(int responseCode, Void data, String message) {
                // Response code 0 means success. The toast goes through showToast, which posts to
                // the UI thread, so the thread the callback runs on does not matter for it.
                if (responseCode == 0) {
                    showToast(getString(R.string.set_nickname_success));
                    EventMessage eventMessage = new EventMessage(EventKEY.REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION, "Set nickname success");
                    EventBus.getDefault().post(eventMessage);
                    finish();
                } else {
                    showToast(message);
                }
            }
        });
    }


    private void deleteProfile(String iccid) {
        // The state-1 check is repeated here, so this method refuses deletion even when it is
        // reached without the click handler's check.
        if(profileInfo.getProfileState() == 1) {
            DialogHelp.getMessageDialog(this, getString(R.string.cannot_delete_profile)).show();
            return;
        }
        LPAManager.getInstance().deleteProfile(iccid, new IEs10xFunction.CallBack<Void>() {
            @Override
            public void onComplete(int responseCode, Void data, String message) {
                if (responseCode == 0) {
                    showToast(getString(R.string.delete_profile_success));
                    // This is the same event key posted after a nickname change, so a rename and a
                    // delete trigger the same refresh.
                    EventBus.getDefault().post(new EventMessage(EventKEY.REFRESH_HOME_WITH_NO_SEND_NOTIFYCATION, "delete profile success"));
                    finish();
                } else {
                    showToast(message);
                }
            }
        });
    }

}
