/*
 * Stores a language code in the "data" preferences under KEY_LANGUAGE and applies it both as the
 * JVM default Locale and as the locale of the given Context's resources. applySavedLocale reads
 * the stored code, or "en" when none is stored, and passes it to setLocale. setLocale saves the
 * code again before it updates the resources.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class AppInitializer {

    /**
     * Holds the locale most recently built by setLocale; as a private field it is written nowhere
     * else.
     */
    private static Locale currentLocale;


    public static void setLocale(String lang, Context activity) {
        // An empty code changes nothing: nothing is saved and no locale is updated.
        if (lang.equalsIgnoreCase("")) return;
        currentLocale = new Locale(lang);
        saveLanguage(activity, lang);
        Locale.setDefault(currentLocale);
        Configuration config = new Configuration();
        config.locale = currentLocale;
        // Only this Context's Resources are updated, so text already set on existing views keeps
        // the old language until those views are rebuilt.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getString("KEY_LANGUAGE", "en");
    }

    public static void saveLanguage(Context context, String language) {
        persistLanguage(context, language);
    }

    public static void applySavedLocale(Context context) {
        String languageCode = getSavedLanguage(context);
        if (languageCode.equals("")) {
            Configuration config = new Configuration();
            Locale defaultLocale = Locale.getDefault();
            Locale.setDefault(defaultLocale);
            config.locale = defaultLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } else {
            setLocale(languageCode, context);
        }

    }

    public static void persistLanguage(Context context, String language) {
        // A null or empty code is not written, so any previously saved code stays in place.
        if (language != null && !language.equals("")) {
            SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
            editor.putString("KEY_LANGUAGE", language);
            editor.apply();
        }
    }
}
