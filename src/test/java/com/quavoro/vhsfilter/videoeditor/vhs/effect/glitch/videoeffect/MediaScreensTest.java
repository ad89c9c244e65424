/*
 * Each test writes real media files into Robolectric's external storage with TestMedia, builds the
 * screen, and lets loading finish by advancing the paused main looper. Where the work runs on
 * other threads, await polls instead. Rows are read back through RecyclerView holders or list
 * children, and taps are checked through the intent the screen started, whose "uri" extra carries
 * the file's absolute path. connectivityReceivers counts only receivers from the app's package, so
 * a screen's register/unregister pairing can be checked apart from library receivers.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoListScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoMainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoSelectionScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Jobs 7 (video list), 13 (music list) and 18 (video selection), on real files in external storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.media.ShadowFfmpegRetriever.class)
public class MediaScreensTest {
    private File storage;

    @Before
    public void setUp() {
        host.Host.start(false);
        // Granting both permissions makes a hasStoragePermission check pass for the screens under
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    static void idle() {
        // 100 ms of virtual time runs posted main-thread work and short delays; longer delays need
        // more idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms real sleep, about 30 s, then one final assert, so a timeout
        // fails as an assertion instead of hanging.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static View row(RecyclerView list, int position) {
        // Works only for positions laid out on screen; a position that is not laid out gives a
        // null holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The app's own receivers of connectivity changes (ExoPlayer registers one of its own once). */
    public static int connectivityReceivers() {
        return (int) shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .filter(receiver -> receiver.getClass().getName().startsWith(R.class.getPackage().getName())).count();
    }

    private static String albumRow(ListView albums, int position) {
        // getChildAt takes an index among the visible children, which matches the adapter position
        // only while the list is not scrolled.
        return ((TextView) albums.getChildAt(position).findViewById(R.id.list_row_tv)).getText().toString();
    }

    @Test
    public void videoListShowsVideosOfASecondOrMoreWithDurationsAndOpensTheTappedOne() throws Exception {
        TestMedia.video(new File(storage, "Movies/a_two.mp4"), 2);
        // 0.5 s is under one second, so only two of the three files are listed.
        TestMedia.video(new File(storage, "Movies/b_blink.mp4"), 0.5);
        File twelve = TestMedia.video(new File(storage, "Movies/c_twelve.mp4"), 12);

        ActivityController<VideoListScreenActivity> controller = Robolectric.buildActivity(VideoListScreenActivity.class).setup();
        VideoListScreenActivity activity = controller.get();
        idle();
        RecyclerView list = activity.findViewById(R.id.rvVideoList);
        assertEquals(2, list.getAdapter().getItemCount());
        // One network receiver for the list, not one per row, and none once the screen is gone.
        assertEquals(1, connectivityReceivers());
        // Durations show as minutes:seconds with two-digit seconds: 2 s gives 0:02 and 12 s gives
        // 0:12.
        assertEquals("0:02", ((TextView) row(list, 0).findViewById(R.id.ivduration)).getText().toString());
        assertEquals("0:12", ((TextView) row(list, 1).findViewById(R.id.ivduration)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.lnNoVideo).getVisibility());

        row(list, 1).findViewById(R.id.cardItem).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainScreenActivity.class.getName(), startedClass(editor));
        assertEquals(twelve.getAbsolutePath(), editor.getStringExtra("uri"));
        // The loading overlay stays up after the tap, since the editor start is only recorded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
        // Destroying the activity must unregister the list's receiver.
        controller.pause().stop().destroy();
        assertEquals(0, connectivityReceivers());
    }

    @Test
    public void musicListSearchesPreviewsSelectsAndCloses() throws Exception {
        File video = TestMedia.video(new File(storage, "Movies/clip.mp4"), 2);
        TestMedia.audio(new File(storage, "Music/rain.mp3"), 1);
        TestMedia.audio(new File(storage, "Music/sun.m4a"), 1);
        // The editor takes the video path in the "uri" extra, the same key the lists pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMainScreenActivity.class)
                .putExtra("uri", video.getAbsolutePath());
        VideoMainScreenActivity editor = Robolectric.buildActivity(VideoMainScreenActivity.class, intent).setup().get();
        View panel = editor.findViewById(R.id.fragmentAudio);

        editor.findViewById(R.id.bitem_music).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView list = panel.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        panel.findViewById(R.id.search_view).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_search).getVisibility());
        EditText search = panel.findViewById(R.id.edt_Search);
        // Spaces and case are ignored: " RAIN " matches rain.mp3 only.
        search.setText(" RAIN ");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("rain.mp3", ((TextView) row(list, 0).findViewById(R.id.titleText)).getText().toString());
        search.setText("snow");
        idle();
        // No match empties the list and shows no_music; clearing the text restores both files and
        // hides it.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.no_music).getVisibility());
        search.setText("");
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, panel.findViewById(R.id.no_music).getVisibility());

        // Play previews the row (highlight, pause icon); a second tap stops it again.
        View item = row(list, 0);
        ImageView play = item.findViewById(R.id.imagePlayButton);
        play.performClick();
        // Playing sets the row background to 0xFFFFE0C2 and the pause icon; the second tap brings
        // back white and the play icon.
        assertEquals(0xFFFFE0C2, ((ColorDrawable) item.findViewById(R.id.cs_item).getBackground()).getColor());
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) item.findViewById(R.id.cs_item).getBackground()).getColor());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Tapping the row itself picks the track and closes the panel.
        item.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        editor.findViewById(R.id.bitem_music).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.closeButtonFragmentMusic).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void videoSelectionShowsAllVideosAndFolderAlbumsAndOpensTheTappedVideo() throws Exception {
        File older = TestMedia.video(new File(storage, "DCIM/older.mp4"), 1);
        // newer is written last and dated now, older one minute back and movie two minutes back,
        // so newer comes first in the grid.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = TestMedia.video(new File(storage, "DCIM/newer.mp4"), 1);
        File movie = TestMedia.video(new File(storage, "Movies/movie.mp4"), 1);
        movie.setLastModified(System.currentTimeMillis() - 120_000);

        ActivityController<VideoSelectionScreenActivity> controller = Robolectric.buildActivity(VideoSelectionScreenActivity.class).setup();
        VideoSelectionScreenActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.photos_grid_view);
        // The album button shows only after a background load ends, so await polls for both the
        // adapter and the button.
        await(() -> grid.getAdapter() != null && activity.findViewById(R.id.album_button).getVisibility() == View.VISIBLE);

        assertEquals("All Videos", ((TextView) activity.findViewById(R.id.album_name)).getText().toString());
        // "All Videos" first, then one album per video folder, newest first.
        activity.findViewById(R.id.album_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView albums = activity.findViewById(R.id.photo_album_list);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Three rows: All Videos, then the DCIM and Movies folders.
        assertEquals(3, albums.getAdapter().getCount());
        assertEquals("All Videos", albumRow(albums, 0));
        assertEquals("DCIM", albumRow(albums, 1));
        assertEquals("Movies", albumRow(albums, 2));
        // All Videos holds every video, so the grid shows all 3.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.galleryImage).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainScreenActivity.class.getName(), startedClass(editor));
        assertEquals(newer.getAbsolutePath(), editor.getStringExtra("uri"));

        // A reload on resume builds its rows apart: the album list on screen keeps its own rows.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller.pause().resume();
        assertEquals(3, albums.getAdapter().getCount());
        background.runAll();
        idle();
        assertEquals(3, albums.getAdapter().getCount());
        // Resetting the executor lets later AsyncTasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Position 2 is Movies; picking it reloads the grid with only that folder's video, awaited
        // because loading is asynchronous.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Movies", ((TextView) activity.findViewById(R.id.album_name)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.galleryImage).performClick();
        assertEquals(movie.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("uri"));
    }
}
