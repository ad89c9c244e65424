/*
 * Deletes files or whole directory trees, and returns paths to two folders under the app's
 * external cache directory, creating each folder when it is asked for.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /**
     * Deletes children depth first so each directory is empty by the time its own delete runs;
     * failed deletes are ignored.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File fileDelete : file.listFiles()) {
                deleteRecursive(fileDelete);
            }
        }
        file.delete();
    }

    public static String getTempPhotosDir(Context context) {
        String cacheDirPath    = getExternalCacheDirPath(context);
        File   photoCacheDir = new File(cacheDirPath + File.separator + "Temp Photos from Camera");

        // mkdirs also creates missing parents; the path is returned whether or not creation
        // succeeded.
        if (!photoCacheDir.exists())
            photoCacheDir.mkdirs();

        return photoCacheDir.getAbsolutePath();
    }

    public static String getExternalCacheDirPath(Context context) {
            return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getSelectedPhotosDir(Context context) {
        String cacheDirPath         = getExternalCacheDirPath(context);
        File   photoSelectedDir = new File(cacheDirPath + File.separator + "Selected Photos");

        if (!photoSelectedDir.exists())
            photoSelectedDir.mkdirs();

        return photoSelectedDir.getAbsolutePath();
    }
}
