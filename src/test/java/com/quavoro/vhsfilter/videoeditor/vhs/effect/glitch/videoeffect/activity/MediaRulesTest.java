/*
 * Pins down small media rules by calling them directly rather than through the UI: duration
 * formatting, seek positioning, sorting album maps by a string key, the file filter used when
 * loading albums, and which local audio files AudioLibrary loads. Files are written under the
 * emulated external storage, and audio comes from TestMedia with the ffmpeg retriever shadow
 * installed.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.TestMedia;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio.AudioLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/** The media rules: time formatters, album ordering, the album file filter and the local tracks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.media.ShadowFfmpegRetriever.class)
public class MediaRulesTest {
    @Before
    public void setUp() {
        host.Host.start(false);
    }

    @Test
    public void formattersAndSeekPosition() {
        // formatDuration drops leading zeros. 3,725,000 ms is 1 h 2 min 5 s and shows as 1:2:05,
        // while 75,000 ms has no hours and shows as 1:15.
        assertEquals("1:2:05", MyCreationScreenActivity.formatDuration(3_725_000));
        assertEquals("1:15", MyCreationScreenActivity.formatDuration(75_000));
        // formatTime pads each part to two digits and truncates partial seconds: 999 ms shows as
        // 00:00 and 75,500 ms as 01:15. The hours part appears only when it is non-zero.
        assertEquals("00:00", VideoPlayScreenActivity.formatTime(999));
        assertEquals("01:15", VideoPlayScreenActivity.formatTime(75_500));
        assertEquals("01:02:05", VideoPlayScreenActivity.formatTime(3_725_000));
        // Half of 12,345 ms comes out as 6000 rather than 6172, a whole number of seconds.
        assertEquals(6000, Robolectric.buildActivity(VideoPlayScreenActivity.class).get().percentToPosition(50, 12_345));
    }

    private static HashMap<String, String> album(String timestamp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        return map;
    }

    @Test
    public void albumsSortAscendingOnlyForAscInAnyCase() {
        HashMap<String, String> one = album("1"), two = album("2");
        List<HashMap<String, String>> albums = new ArrayList<>(Arrays.asList(two, one));
        // ASC sorts ascending by the string value and dsc descending. A map that lacks the key
        // makes compare throw NullPointerException.
        albums.sort(new HashMapSortComparator("timestamp", "ASC"));
        assertEquals(Arrays.asList(one, two), albums);
        albums.sort(new HashMapSortComparator("timestamp", "dsc"));
        assertEquals(Arrays.asList(two, one), albums);
        assertThrows(NullPointerException.class, () -> new HashMapSortComparator("timestamp", "asc").compare(one, new HashMap<>()));
    }

    @Test
    public void albumFilterAcceptsFoldersAndNonEmptyVisibleVideosByExactExtension() throws Exception {
        // AlbumLoadTask is an inner class, so it is created through an activity instance that is
        // built but not set up.
        VideoSelectionScreenActivity.AlbumLoadTask task =
                Robolectric.buildActivity(VideoSelectionScreenActivity.class).get().new AlbumLoadTask();
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        // The filter rejects null and accepts any directory. It accepts a file only when its
        // extension is exactly lower-case .mp4, its name does not start with a dot, and it holds
        // at least one byte.
        assertFalse(task.isAcceptedFile(null));
        assertTrue(task.isAcceptedFile(dir));
        assertTrue(task.isAcceptedFile(write(new File(dir, "clip.mp4"))));
        assertFalse(task.isAcceptedFile(write(new File(dir, "clip.Mp4"))));
        assertFalse(task.isAcceptedFile(write(new File(dir, "photo.jpg"))));
        assertFalse(task.isAcceptedFile(write(new File(dir, ".hidden.mp4"))));
        File empty = new File(dir, "empty.mp4");
        assertTrue(empty.createNewFile());
        assertFalse(task.isAcceptedFile(empty));
    }

    private static File write(File file) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write("x");
        }
        return file;
    }

    @Test
    public void localTracksLeaveOutOnlyLowerCaseAc3() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Of four one-second audio files, only lower-case c.ac3 is left out while D.AC3 is kept,
        // so the ac3 check is case-sensitive.
        for (String name : new String[]{"a.mp3", "b.m4a", "c.ac3", "D.AC3"}) TestMedia.audio(new File(music, name), 1);
        AudioLibrary library = new AudioLibrary();
        library.loadLocalTracks(0, RuntimeEnvironment.getApplication());
        TreeSet<String> titles = new TreeSet<>();
        for (AudioLibrary.AudioTrack track : library.tracks) titles.add(track.title);
        assertEquals(new TreeSet<>(Arrays.asList("D.AC3", "a.mp3", "b.m4a")), titles);
        // Each track carries its own length and file size.
        for (AudioLibrary.AudioTrack track : library.tracks) {
            // Each duration must be within 100 ms of 1000, because the encoded length need not be
            // exact; each size must equal the file's length on disk.
            assertEquals(track.title, 1000, track.duration, 100);
            assertEquals(track.title, new File(music, track.title).length(), track.size);
        }
    }
}
