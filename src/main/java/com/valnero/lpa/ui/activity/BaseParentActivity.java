package com.valnero.lpa.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.config.SPKey;

import java.util.Locale;

/**
 * Root of the app's activities: each one starts in the language saved under sp_language and
 * sp_country; with none saved, the system's.
 */
public class BaseParentActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = getSavedLocale(newBase);
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Saves the locale's language and country, and applies it to the given context and to the
     * application at once. Screens already open keep their language until they are created again.
     */
    public void changeLanguage(Context context, Locale locale) {
        SPUtils.setCache(context, SPKey.SP_LANGUAGE, locale.getLanguage());
        SPUtils.setCache(context, SPKey.SP_COUNTRY, locale.getCountry());
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        applyLocale(context.getApplicationContext().getResources(), locale);
    }

    /**
     * The language code in use: the saved one, else this screen's.
     */
    public String getLanguage() {
        String language = SPUtils.getCache(this, SPKey.SP_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        return language;
    }

    private static Locale getSavedLocale(Context context) {
        String language = SPUtils.getCache(context, SPKey.SP_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return new Locale(language, SPUtils.getCache(context, SPKey.SP_COUNTRY));
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
