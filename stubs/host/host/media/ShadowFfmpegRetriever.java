/*
 * Host stand-in for the device's media services: the decoder behind MediaMetadataRetriever, which
 * the Robolectric host lacks. A Robolectric shadow that reads the file's duration with
 * Debian's ffprobe and decodes frames with ffmpeg (as PNG, then BitmapFactory). The file comes as
 * a path, a file uri, or (from Glide) a file descriptor, whose file it reads through java.io,
 * which the test JVM opens to it (surefire's argLine). Listed in
 * @Config(shadows = ShadowFfmpegRetriever.class), it takes the place of Robolectric's own
 * ShadowMediaMetadataRetriever.
 */
package host.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;

@Implements(MediaMetadataRetriever.class)
public class ShadowFfmpegRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        // Nothing is opened or checked here, unlike MediaMetadataRetriever, which throws
        // IllegalArgumentException for a path it can't open; a bad path instead makes both queries
        // give null later.
        this.path = path;
    }

    // file:// uris and plain paths (Uri.parse of a path) both give the path.
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        this.path = uri.getPath();
    }

    // Glide's video decoder hands on the descriptor of a ParcelFileDescriptor, which the host opens
    // as a RandomAccessFile: that file's path names the video. The descriptor itself may be closed
    // by then (on the JVM, closing a FileInputStream built on it closes it too).
    @Implementation
    protected void setDataSource(FileDescriptor fd) {
        this.path = ReflectionHelpers.getField(ReflectionHelpers.getField(fd, "parent"), "path");
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        // Only the duration key is answered and every other key gives null here, while
        // MediaMetadataRetriever also reads keys such as width, height and rotation from the file.
        if (path == null) return null;
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
            Long ms = durationMs(path);
            return ms == null ? null : String.valueOf(ms);
        }
        return null;
    }

    // The framework's getFrameAtTime() goes straight to native code, so it is answered here too.
    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    // Also answers getFrameAtTime(long), which the framework routes here. The frame at timeUs (a
    // negative time means the start); past the last frame, the first frame of the last second.
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) return null;
        // The option is ignored, unlike MediaMetadataRetriever, which uses it to choose between a
        // sync frame and the exact frame.
        byte[] png = frame("-ss", String.valueOf(Math.max(timeUs, 0) / 1e6));
        if (png.length == 0) png = frame("-sseof", "-1");
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    protected void release() {
        path = null;
    }

    private byte[] frame(String seek, String time) {
        return run("ffmpeg", "-v", "error", "-nostdin", seek, time, "-i", path, "-frames:v", "1",
                "-f", "image2pipe", "-vcodec", "png", "-");
    }

    /** Duration in ms from ffprobe, or null when it has none (not a media file). */
    static Long durationMs(String path) {
        String seconds = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)).trim();
        try {
            return Math.round(Double.parseDouble(seconds) * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Standard output of the command; stderr is dropped.
    private static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            process.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
