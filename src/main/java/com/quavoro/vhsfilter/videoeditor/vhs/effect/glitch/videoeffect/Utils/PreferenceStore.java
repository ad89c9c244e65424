/*
 * Lazily created process-wide singleton that, once init receives a Context, holds the
 * "GlitchVideo_pref" SharedPreferences and an editor for it.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PreferenceStore instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            prefs = context.getSharedPreferences("GlitchVideo_pref", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        // The file is opened only while prefs is null, so later init calls keep the first handle
        // and editor.
        if (prefs == null) {
            prefs = context.getSharedPreferences("GlitchVideo_pref", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }
}
