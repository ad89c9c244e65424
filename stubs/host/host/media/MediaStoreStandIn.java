/*
 * Host stand-in for the device's media services, which the Robolectric host lacks: registers the
 * MediaStore stand-in provider (MediaStoreProvider) for authority "media", over one external
 * storage volume that stays put for the whole run, as a device's does.
 */
package host.media;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class MediaStoreStandIn {
    // Robolectric gives each test a new external storage directory, but the app keeps paths
    // under it in statics (StoragePaths) and FileProvider caches its roots at first use, so a
    // later test's files would lie outside them. One directory serves the whole run instead.
    private static final File EXTERNAL = createExternal();

    private MediaStoreStandIn() {
    }

    /**
     * Registers MediaStoreProvider for authority "media" in the running Robolectric environment
     * (once per test, e.g. in @Before, and in the start runner before the first activity starts).
     * It also points Environment.getExternalStorageDirectory() at the run's external directory,
     * emptied first, so each test starts with no media.
     * The MediaMetadataRetriever stand-in is a shadow and can't be registered here: tests (and the
     * start runner) list it with @Config(shadows = ShadowFfmpegRetriever.class), or
     * robolectric.properties names it for all of them: shadows=host.media.ShadowFfmpegRetriever.
     */
    public static MediaStoreProvider install() {
        File[] children = EXTERNAL.listFiles();
        if (children != null) for (File child : children) delete(child);
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static File createExternal() {
        try {
            File dir = Files.createTempDirectory("external-storage").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
            return dir;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
