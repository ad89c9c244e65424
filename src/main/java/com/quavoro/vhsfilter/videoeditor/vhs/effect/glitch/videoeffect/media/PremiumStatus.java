/*
 * Reads one boolean from the app-private SharedPreferences file on every call, with no caching, so
 * a value written to that file shows on the next call.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media;

import android.content.Context;

/**
 * Purchase check. The app has no purchase code, so nothing in it sets the flag and this reads
 * false; the flag is the boolean {@link #KEY_PREMIUM} in the SharedPreferences file
 * {@link #PREFS_NAME}.
 */
public class PremiumStatus {
    public static final String PREFS_NAME = "premium";
    public static final String KEY_PREMIUM = "is_premium";

    /**
     * A missing file or a missing key reads as false.
     */
    public static boolean isPremium(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
    }
}
