/*
 * Stand-in for the eSIM SDK's language setting (outside code no registry serves), written from its
 * caller: BaseApplication hands it the app's locale.
 */
package com.eastcompeace.lpa.sdk.language;

import java.util.Locale;

public class LanguageConfig {
    private static final LanguageConfig INSTANCE = new LanguageConfig();
    private volatile Locale locale = Locale.getDefault();

    public static LanguageConfig getInstance() {
        return INSTANCE;
    }

    public void setLanguage(Locale locale) {
        this.locale = locale;
    }

    public Locale getLanguage() {
        return locale;
    }
}
