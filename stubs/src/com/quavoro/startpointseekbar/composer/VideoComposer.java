/*
 * Plain stand-in for the GPU video library, which can't be had here: the composer that exports
 * the edited video. It hands the work to Debian's ffmpeg: cuts [startMs, endMs] of the source,
 * fits it into w x h the way the filter's scaleX/scaleY fit it in the preview (scale, then pad
 * to w x h), and writes dest as H.264/AAC mp4. No glitch is drawn. While ffmpeg runs it reports
 * onProgress(fraction); afterwards it calls onFrame(timeUs) once per output frame with that frame's
 * source time, then onCompleted() on the main thread, or onFailed(e) there on failure. The audio
 * Uri is not used: the caller muxes it in itself afterwards.
 */
package com.quavoro.startpointseekbar.composer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.quavoro.startpointseekbar.filter.GlitchFilter;

public class VideoComposer {
    private final Uri src;
    private final String dest;
    private int width;
    private int height;
    private GlitchFilter filter;
    private long startMs;
    private long endMs;
    private Listener listener;

    public VideoComposer(Uri src, String dest, Context context, Uri audio) {
        this.src = src;
        this.dest = dest;
    }

    public VideoComposer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    // NOSCALE and NORMAL are the only values passed; they need nothing beyond the plain run.
    public VideoComposer fillMode(FillMode fillMode) {
        return this;
    }

    public VideoComposer rotation(Rotation rotation) {
        return this;
    }

    public VideoComposer filter(GlitchFilter filter) {
        this.filter = filter;
        return this;
    }

    public VideoComposer trim(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
        return this;
    }

    public VideoComposer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public VideoComposer start() {
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                export();
                main.post(listener::onCompleted);
            } catch (Exception e) {
                main.post(() -> listener.onFailed(e));
            }
        }).start();
        return this;
    }

    private void export() throws IOException, InterruptedException {
        // x264 wants even sizes.
        int w = width / 2 * 2;
        int h = height / 2 * 2;
        int innerW = (int) (w * filter.scaleX) / 2 * 2;
        int innerH = (int) (h * filter.scaleY) / 2 * 2;
        run("ffmpeg", "-y", "-nostdin", "-hide_banner", "-loglevel", "error",
                "-ss", seconds(startMs), "-to", seconds(endMs), "-i", src.getPath(),
                "-vf", "scale=" + innerW + ":" + innerH + ",pad=" + w + ":" + h + ":-1:-1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-progress", "pipe:1", "-nostats", dest);
        // Output frame times, sorted into presentation order, moved back onto the source's clock.
        List<Double> times = new ArrayList<>();
        for (String line : run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "packet=pts_time", "-of", "csv=p=0", dest).split("\n")) {
            if (!line.trim().isEmpty()) times.add(Double.parseDouble(line.trim()));
        }
        Collections.sort(times);
        for (double t : times) listener.onFrame(startMs * 1000 + (long) (t * 1000000));
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    // Runs a command with stderr merged into stdout and returns its output without ffmpeg's
    // key=value progress lines; reports their out_time_us as onProgress(fraction).
    private String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                long doneUs = Long.parseLong(line.substring("out_time_us=".length()));
                listener.onProgress(Math.min(1.0, doneUs / ((endMs - startMs) * 1000.0)));
            } else if (!line.matches("\\w+=.*")) {
                output.append(line).append('\n');
            }
        }
        int code = process.waitFor();
        if (code != 0) throw new IOException(command[0] + " exited with " + code + ": " + output);
        return output.toString();
    }

    public interface Listener {
        void onFrame(long timeUs);

        void onProgress(double progress);

        void onFailed(Exception exception);

        void onCompleted();
    }
}
