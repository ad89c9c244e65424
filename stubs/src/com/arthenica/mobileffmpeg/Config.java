/*
 * Plain stand-in for mobile-ffmpeg, which is Android-native and can't be had here. It holds the
 * output of the last FFmpeg.execute run and logs it with android.util.Log.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    static String lastCommandOutput = "";

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
