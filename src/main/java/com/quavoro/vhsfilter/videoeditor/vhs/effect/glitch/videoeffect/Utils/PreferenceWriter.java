/*
 * Writes boolean flags to the private AppPreferences file through one editor created up front;
 * each save commits synchronously before returning.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWriter {
    private SharedPreferences.Editor editor;

    public PreferenceWriter(Context mContext) {
        editor = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit();
    }

    public void saveBoolean(String id, boolean value) {
        editor.putBoolean(id, value);
        editor.commit();
    }

}
