/*
 * Static helpers over two SharedPreferences files: "data" holds a rated flag and a counts number,
 * and "dataAudio" holds a first counter. Each read returns a default when its key is absent. Each
 * increment reads the stored value, adds one and writes it back.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivityUtils {

    public static String supportEmail = "support@mail.example";
    public static String appName = "Glitch Effect Video Editor";

    public static void setRated(Context context) {
        // commit writes synchronously, so the flag is on disk by the time setRated returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putBoolean("rated", true);
        editor.commit();
    }

    public static int getCounts(Context context) {
        // With nothing stored this returns 1, and incrementCounts starts from 0, so after the
        // first increment it still returns 1 and after the second it returns 2.
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("counts", 1);
    }

    public static int getFirst(Context context) {
        return context.getSharedPreferences("dataAudio", Context.MODE_PRIVATE).getInt("first", 0);
    }

    public static void incrementFirst(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dataAudio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int currentCount = preferences.getInt("first", 0);
        editor.putInt("first", currentCount + 1);
        // apply writes to disk in the background but updates the in-memory value at once, so
        // getFirst sees the new count immediately.
        editor.apply();
    }

    public static void incrementCounts(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int currentCount = preferences.getInt("counts", 0);
        editor.putInt("counts", currentCount + 1);
        editor.commit();
    }

    public static boolean isRated(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("rated", false);
    }
}
