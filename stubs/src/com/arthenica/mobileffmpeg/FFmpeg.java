/*
 * Plain stand-in for mobile-ffmpeg, which is Android-native and can't be had here. execute runs
 * Debian's ffmpeg with the same arguments (after -y -nostdin), waits for it and returns its exit
 * code; the command's output is kept for Config.printLastCommandOutput.
 */
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    public static int execute(String[] arguments) {
        // The -y always lets ffmpeg overwrite an existing output file, which mobile-ffmpeg does
        // only when the caller's own arguments ask for it.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) output.write(buffer, 0, n);
            Config.lastCommandOutput = output.toString();
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Config.lastCommandOutput = e.toString();
            return 1;
        }
    }
}
