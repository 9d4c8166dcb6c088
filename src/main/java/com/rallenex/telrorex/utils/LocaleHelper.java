/*
 * Builds a context whose resources resolve for the given locale, and also makes that locale the
 * default for the whole process.
 */
package com.rallenex.telrorex.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a screen's base context the language the user chose. */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context updateLocale(Context context, Locale locale) {
        // Changes Locale.getDefault() for the whole process, so formatting everywhere follows it,
        // not only in the returned context.
        Locale.setDefault(locale);
        // Works on a copy, so the source context's own configuration is left untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
