/*
 * Shows four developer switches, each backed by a boolean in the SPUtils cache. onCreate reads the
 * four cached values and sets the switches from them before any listener is attached, so restoring
 * the state writes nothing back. Each listener then stores the new state under the same key it was
 * read from. The output-log and session-key listeners also copy the value into a static flag,
 * LogToFileUtils.isWrite or AppConfig.isGetInstallProfileSessionKey, so the running process sees
 * the change at once.
 */
package com.valnero.lpa.ui.activity.developsetting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toolbar;

import com.eastcompeace.lpa.sdk.utils.AppConfig;
import com.valnero.lpa.common.LogToFileUtils;
import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;

/**
 * 开发者模式
 */
public class DevelopSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private Switch switchDownloadRestrict;
    private Switch switchOutputLog;
    private Switch switchGetSessionKey;
    private Switch switchNotActiveAfterDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_setting);

        switchDownloadRestrict = findViewById(R.id.switch_download_restrict);
        switchOutputLog = findViewById(R.id.switch_output_log);
        switchGetSessionKey = findViewById(R.id.switch_get_session_key);
        switchNotActiveAfterDownload = findViewById(R.id.switch_not_activie_after_download);

        // Each key read here is the same key its listener writes below, so renaming one side alone
        // breaks the round trip between the switch and the cache.
        boolean downloadNotRestrict = SPUtils.getBooleanCache(this, "download_not_restrict");
        boolean outputLog = SPUtils.getBooleanCache(this, "output_log");
        boolean getSessionKey = SPUtils.getBooleanCache(this, "get_session_key");
        boolean notActiveAfterDownload = SPUtils.getBooleanCache(this, "switch_not_active_after_download");
        // The switch shows "restrict", the cache stores "not restrict"
        switchDownloadRestrict.setChecked(!downloadNotRestrict);
        switchOutputLog.setChecked(outputLog);
        switchGetSessionKey.setChecked(getSessionKey);
        switchNotActiveAfterDownload.setChecked(notActiveAfterDownload);

        // Listeners are attached only after every setChecked call above, so restoring the cached
        // states does not fire them and rewrite the cache.
        switchDownloadRestrict.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The value is inverted on write to mirror the inverted read: a checked
                // (restricted) switch stores false under download_not_restrict, and an unchecked
                // one stores true.
                SPUtils.setBooleanCache(DevelopSettingActivity.this, "download_not_restrict", !isChecked);
            }
        });

        switchOutputLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isWrite) {
                SPUtils.setBooleanCache(DevelopSettingActivity.this, "output_log", isWrite);
                // The cache keeps the choice for later launches, and the static flag applies it
                // now.
                LogToFileUtils.isWrite = isWrite;
            }
        });

        switchGetSessionKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isGetInstallProfileSessionKey) {
                SPUtils.setBooleanCache(DevelopSettingActivity.this, "get_session_key", isGetInstallProfileSessionKey);
                // As with output_log, the static field makes the change take effect without
                // rereading the cache.
                AppConfig.isGetInstallProfileSessionKey = isGetInstallProfileSessionKey;
            }
        });

        switchNotActiveAfterDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the cache is updated here, with no static flag, unlike the output-log and
                // session-key switches.
                SPUtils.setBooleanCache(DevelopSettingActivity.this, "switch_not_active_after_download", isChecked);
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.devloptions);
    }
}
