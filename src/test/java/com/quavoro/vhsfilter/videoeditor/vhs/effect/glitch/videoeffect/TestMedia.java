/*
 * Builds small real media files by running an external ffmpeg process on lavfi test sources, and
 * blocks until it exits.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import java.io.File;
import java.io.IOException;

/** Makes real media files for the tests with Debian's ffmpeg: a test picture with a tone, or a tone. */
public final class TestMedia {
    private TestMedia() {
    }

    /** An mp4 of the given length, 320x240 at 25 fps, with an AAC tone. */
    public static File video(File file, double seconds) throws IOException, InterruptedException {
        // Both inputs get the same duration, and -shortest ends the output at the shorter stream,
        // so the file lasts the requested seconds.
        return run(file, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /** An audio file of the given length; its kind follows the file's extension. */
    public static File audio(File file, double seconds) throws IOException, InterruptedException {
        return run(file, "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds);
    }

    private static File run(File file, String... args) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        // The command is ffmpeg -y -loglevel error, then the caller's args, then -nostdin and the
        // output path. That is six fixed slots around the args, so two args give an eight-element
        // array.
        String[] command = new String[args.length + 6];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        command[args.length + 4] = "-nostdin";
        command[args.length + 5] = file.getAbsolutePath();
        Process process = new ProcessBuilder(command).inheritIO().start();
        // Output goes to the test console through inheritIO, and any non-zero exit becomes an
        // IOException naming the file.
        if (process.waitFor() != 0) throw new IOException("ffmpeg failed for " + file);
        return file;
    }
}
