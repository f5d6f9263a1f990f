/*
 * Shows the app version and lets the user check for an app update. onCreate fills the version
 * label and wires the underlined update link to update(). update() registers a failure listener on
 * the global XUpdate instance and then starts a check against a URL built from the LPA manager's
 * update URI and the current language. The failure listener turns each error into either a "latest
 * version" dialog or a toast.
 */
package com.valnero.lpa.ui.activity.nav;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.databinding.ActivityAboutBinding;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpa.ui.utils.LPAManager;
import com.valnero.lpa.ui.utils.SysTemUtils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

import download.CustomUpdatePrompter;

public class AboutActivity extends BaseActivity {

    /**
     * View binding for the about layout; set in onCreate before any view access.
     */
    private ActivityAboutBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Label is the localized "version" string, a colon, then the installed version name, e.g.
        // "Version:1.2".
        binding.tvVersion.setText(getString(R.string.version) + ":" + SysTemUtils.versionName(this));
        //下划线
        binding.tvUpdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.about);
    }

    /**
     * The failure listener is registered before the check is built, so that errors from this check
     * reach it.
     */
    protected void update() {
        XUpdate.get()
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // 其他检查更新的 错误 案例
                        error.printStackTrace();
                        ELog.d("initupdate error:" + error.toString());
                        // "No new version" and a failed network request both show the same
                        // "already latest version" dialog. Every other error shows its message as
                        // a toast.
                        if (error.getCode() == UpdateError.ERROR.CHECK_NO_NEW_VERSION || error.getCode() == UpdateError.ERROR.CHECK_NET_REQUEST) {
                            DialogHelp.getMessageDialog(AboutActivity.this, getString(R.string.it_is_last_version)).show();
                        } else {
                            ELog.d("initupdate error:" + error.toString());
                            showToast(error.getMessage());
                        }
                    }
                });

        UpdateError.init(this);
            // The update URL is the manager's update URI, a dot, then the language code from
            // getLanguage(). For example, a URI "u" and language "en" give "u.en".
            XUpdate.newBuild(this)
                    .updateUrl(LPAManager.getInstance().getUpdateUri() + "." + getLanguage())
                    .updatePrompter(new CustomUpdatePrompter())
                    .update();
    }
}
