/*
 * Host stand-in for the device's media services, which the Robolectric host lacks: registers the
 * MediaStore stand-in provider (MediaStoreProvider) for authority "media".
 */
package host.media;

import org.robolectric.Robolectric;

public final class MediaStoreStandIn {
    private MediaStoreStandIn() {
    }

    /**
     * Registers MediaStoreProvider for authority "media" in the running Robolectric environment
     * (once per test, e.g. in @Before, and in the start runner before the first activity starts).
     * The MediaMetadataRetriever stand-in is a shadow and can't be registered here: tests (and the
     * start runner) list it with @Config(shadows = ShadowFfmpegRetriever.class), or
     * robolectric.properties names it for all of them: shadows=host.media.ShadowFfmpegRetriever.
     */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
