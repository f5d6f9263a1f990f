/*
 * Lets the user choose an app language from locales built from a string-array resource, with
 * LanguageAdapter marking the current choice. Tapping a row only records the selection. The save
 * menu item opens a confirm dialog, and confirming applies the locale through changeLanguage and
 * restarts the app. The isSaveLanguage flag is kept across recreation in the instance-state
 * bundle. On back or home, it decides whether the app is relaunched from its launch intent with
 * the process killed, or the screen just finishes.
 */
package com.valnero.lpa.ui.activity.language;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.adapter.LanguageAdapter;
import com.valnero.lpa.ui.utils.DialogHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {
    private List<Locale> localeList;
    /**
     * Set only by confirming the restart dialog, and read by restartApp to choose between
     * relaunching and finishing.
     */
    private boolean isSaveLanguage;

    private String selectLanguage;
    private Locale selectLocale;

    public LanguageActivity() {
        localeList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        if (savedInstanceState != null) {
            isSaveLanguage = savedInstanceState.getBoolean("isSaveLanguage");
        }

        ListView lv = findViewById(R.id.lv_language);

        String[] languages = getResources().getStringArray(R.array.language);
        for (String language : languages) {
            // Each entry must split into at least three parts (language/country/variant). An entry
            // like "en/US/" yields only two parts, because split drops trailing empty strings, so
            // the next line would throw ArrayIndexOutOfBoundsException.
            String[] languageCountryArray = language.split("/");
            Locale locale = new Locale(languageCountryArray[0], languageCountryArray[1], languageCountryArray[2]);
            localeList.add(locale);
        }
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        // The first locale of the application configuration is the fallback when no language has
        // been cached yet.
        Locale defaultLocal = configuration.getLocales().get(0);
        String cacheLanguage = SPUtils.getCache(this, "sp_language");
        if (TextUtils.isEmpty(cacheLanguage)) {
            // 获取当前系统语言
            selectLanguage = defaultLocal.getLanguage();
        } else {
            // selectLanguage holds only a language code, so locales that differ only in country or
            // variant share the same value.
            selectLanguage = cacheLanguage;
        }
        LanguageAdapter languageAdapter = new LanguageAdapter(this, localeList, selectLanguage);
        lv.setAdapter(languageAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                selectLanguage = localeList.get(index).getLanguage();
                // selectLocale is assigned only here, so it stays null until the user taps a row.
                selectLocale = localeList.get(index);
                languageAdapter.setSelectLanguage(selectLanguage);
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.language);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profileinfo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            showAppWillRestartDialog();
        }

        if (item.getItemId() == android.R.id.home) {
            restartApp();
        }
        // Returning true consumes every menu item, including ones neither branch handles.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the flag means a recreated activity, for example after rotation, still restarts
        // the app when left after a confirmed save.
        outState.putBoolean("isSaveLanguage", isSaveLanguage);
        super.onSaveInstanceState(outState);
    }

    private void showAppWillRestartDialog() {
        DialogHelp.getConfirmDialog(this, getString(R.string.app_will_restart_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The flag is set before the null check, so confirming without having tapped a row
                // still makes a later back or home press restart the app, with no locale change.
                isSaveLanguage = true;
                if (selectLocale != null) {
                    changeLanguage(LanguageActivity.this, selectLocale);
                    restartApp();
                }
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; restartApp then either relaunches the
        // app or calls finish again.
        restartApp();
    }

    private void restartApp() {
        if (isSaveLanguage) {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            // NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task,
            // discarding the existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_left, R.anim.activity_out_right);
            // Killing the process makes the relaunched app start from scratch, so the new locale
            // is applied everywhere.
            System.exit(0);
        } else {
            finish();
        }
    }
}
