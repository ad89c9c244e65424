/*
 * Holds two separate helpers: the constructor fills screenSize from the activity's default display
 * once, and the static check asks ContextCompat about both external storage permissions. The
 * static check needs no instance.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;

import androidx.core.content.ContextCompat;

public class StoragePermissions {
    /**
     * The screen size in pixels, read from the activity's display when this is built.
     */
    public Point screenSize = new Point();

    public StoragePermissions(Activity activity) {
        // getSize writes into the existing Point, so screenSize keeps the same object and only its
        // x and y change; later display changes are not picked up.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    /**
     * True only when both read and write external storage are granted.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
