/*
 * Holds fixed paths on shared external storage: a photo folder under Downloads, and a glitch
 * folder at the storage root with a temp_audio subfolder. None of these folders are created here.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static File tempAudioDir;

    public static File glitchDir;
    public static File photoDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "Glitch Photo");

    public static File rootDir =new File(Environment.getExternalStorageDirectory().getAbsolutePath());

    static {
        glitchDir =new File(rootDir, "glitch");
        tempAudioDir =new File(glitchDir, "temp_audio");
    }

}
