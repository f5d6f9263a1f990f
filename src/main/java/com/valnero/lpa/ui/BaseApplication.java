/*
 * Sets up app-wide services when the app starts: file logging and the SDK log sink, then crash
 * reporting, the update checker and push messaging, before the superclass call. Push setup is
 * split in two, a preInit on the main thread and a full init on a new thread after a five-second
 * delay. On a configuration change, the first locale goes to the SDK's LanguageConfig so the SDK
 * language follows the system.
 */
package com.valnero.lpa.ui;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;

import com.eastcompeace.lpa.sdk.language.LanguageConfig;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.common.ELogImpl;
import com.valnero.lpa.common.LogToFileUtils;
import com.valnero.lpa.ui.push.PushHelper;
import com.valnero.lpa.ui.utils.SysTemUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xupdate.XUpdate;

import download.OKHttpUpdateHttpService;

import java.io.File;
import java.util.Locale;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        LogToFileUtils.init(this);
        ELog.setLog(new ELogImpl());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initUpdate();
        initUmengSDK();
        super.onCreate();
    }

    private void initUmengSDK() {
        UMConfigure.setLogEnabled(true);

        //在子线程中完成推送消息注册
        PushHelper.preInit(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted during the wait, PushHelper.init is skipped and
                    // only the stack trace is printed.
                    Thread.sleep(5000);
                    PushHelper.init(getApplicationContext());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the first locale in the list is used, so a list of French then English sets French.
        Locale locale = newConfig.getLocales().get(0);
        setLanguage(locale);
    }

    private void setLanguage(Locale locale) {
        if (locale != null) {
            String language = locale.getLanguage().toLowerCase();
            LanguageConfig.getInstance().setLanguage(locale);
            System.out.println("language  " + language);
        }
    }

    private void initUpdate() {
        XUpdate builder = XUpdate.get()
                .debug(true)
                //不限制只在wifi下检查版本更新
                .isWifiOnly(false)
                //默认设置使用get请求检查版本
                .isGet(true)
                //默认设置非自动模式，可根据具体使用配置
                .isAutoMode(false)
                //默认设置非静默安装，可根据具体使用配置
                .supportSilentInstall(false)
                //这个必须设置！实现网络请求功能。
                .setIUpdateHttpService(new OKHttpUpdateHttpService());

        // The download cache is set, to Download/<package name> on external storage, only for a
        // system application; otherwise the library default applies.
        if (SysTemUtils.isSystemApplication(this)) {
            builder.setApkCacheDir(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download" + File.separator + getPackageName());
        }

        //这个必须初始化
        builder.init(this);

    }

}
