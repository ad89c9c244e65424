/*
 * Drives the video player and the My creations list against real mp4 files that TestMedia writes
 * into StoragePaths.photoDir, with host.media.ShadowFfmpegRetriever installed as a shadow. The
 * player test prepares playback by hand and then checks the time labels, seeking, play and pause,
 * sharing, navigation and receiver cleanup. The list test checks ordering, which files are listed,
 * opening a row, sharing, and the two result codes that delete a file. Both tests use the helpers
 * idle, row, startedClass and connectivityReceivers from MediaScreensTest. Started intents are
 * read with getNextStartedActivity, which takes one intent per call, so each check reads them in
 * the order the clicks happened.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.MediaScreensTest.connectivityReceivers;
import static com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.MediaScreensTest.idle;
import static com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.MediaScreensTest.row;
import static com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.MediaScreensTest.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.StoragePaths;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MyCreationScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoPlayScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;

/** Jobs 16 (player) and 17 (My creations), on real videos saved in StoragePaths.photoDir. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = host.media.ShadowFfmpegRetriever.class)
public class PlayerAndCreationsTest {
    /**
     * assertSharedThroughProvider compares the shared Uri's authority against this exact string,
     * so any change to the provider authority must be made here too.
     */
    private static final String PROVIDER = "com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.fileprovider";

    @Before
    public void setUp() {
        host.Host.start(false);
        // Both storage permissions are granted before any activity is built, so permission checks
        // in the screens under test see them as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The chooser wraps a send of the file as a content Uri of the app's FileProvider.
    private static void assertSharedThroughProvider(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT is the inner send intent, and that intent's EXTRA_STREAM is
        // the file Uri; the file must go out as a content Uri rather than as a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(PROVIDER, stream.getAuthority());
    }

    @Test
    public void playerPlaysPausesSeeksLabelsSharesAndLeaves() throws Exception {
        // Writes a 3-second clip where saved creations live; its absolute path becomes the
        // pathVideo extra, and the key extra is set to 1.
        String path = TestMedia.video(new File(StoragePaths.photoDir, "saved.mp4"), 3).getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayScreenActivity.class)
                .putExtra("pathVideo", path).putExtra("key", 1);
        ActivityController<VideoPlayScreenActivity> controller = Robolectric.buildActivity(VideoPlayScreenActivity.class, intent).setup();
        VideoPlayScreenActivity player = controller.get();
        // setup() takes the activity through create, start and resume, so by this point the
        // VideoView has already been given the path.
        assertEquals(path, shadowOf(player.videoView).getVideoPath());

        // The video view reports the file prepared at its length (3 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // ShadowMediaPlayer needs media info registered for a data source before prepare(). Here a
        // player is prepared on the registered 3000 ms entry, the VideoView shadow gets the same
        // duration, and its prepared listener is fired by hand with that player.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(path);
        media.prepare();
        shadowOf(player.videoView).setDuration(3000);
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        // The prepared callback sizes the seek bar in milliseconds and fills both labels: the 3000
        // ms length shows as 00:03 and the start as 00:00.
        assertEquals(3000, player.seekBar.getMax());
        assertEquals("00:00", player.startTimeText.getText().toString());
        assertEquals("00:03", player.endTimeText.getText().toString());

        player.playPauseButton.performClick();
        assertTrue(player.videoView.isPlaying());
        // Setting the progress and then running a start and stop of a drag mimics a user seek; the
        // video position is checked only after the drag has ended.
        player.seekBar.setProgress(2000);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        drag.onStopTrackingTouch(player.seekBar);
        assertEquals(2000, player.videoView.getCurrentPosition());
        // Idling lets posted work run, so the start label catches up with the new position: 2000
        // ms shows as 00:02, while the end label stays at 00:03.
        idle();
        assertEquals("00:02", player.startTimeText.getText().toString());
        assertEquals("00:03", player.endTimeText.getText().toString());
        player.playPauseButton.performClick();
        assertFalse(player.videoView.isPlaying());

        // Share, My videos and home each start one activity, which is checked right after its
        // click; after home, the player must also be finishing.
        player.findViewById(R.id.sharebtn).performClick();
        assertSharedThroughProvider(shadowOf(player).getNextStartedActivity());
        player.findViewById(R.id.myvideobtn).performClick();
        assertEquals(MyCreationScreenActivity.class.getName(), startedClass(shadowOf(player).getNextStartedActivity()));
        player.findViewById(R.id.homebtn).performClick();
        assertEquals(MainScreenActivity.class.getName(), startedClass(shadowOf(player).getNextStartedActivity()));
        assertTrue(player.isFinishing());
        // The live player holds exactly one network receiver. Running pause, stop and destroy must
        // unregister it and bring the count back to zero.
        assertEquals(1, connectivityReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, connectivityReceivers());
    }

    @Test
    public void myCreationsListNewestFirstOpenShareAndDeleteAfterConfirmation() throws Exception {
        // older is dated one minute back, so newest-first ordering puts it second. A text file in
        // the same folder checks that non-video files are left out of the list.
        File older = TestMedia.video(new File(StoragePaths.photoDir, "older.mp4"), 1);
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = TestMedia.video(new File(StoragePaths.photoDir, "newer.mp4"), 1);
        try (FileWriter notes = new FileWriter(new File(StoragePaths.photoDir, "notes.txt"))) {
            notes.write("not a video");
        }

        MyCreationScreenActivity activity = Robolectric.buildActivity(MyCreationScreenActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.pictures_recyclerView);
        // The list has two rows, not three, because notes.txt is not listed, and the rows run
        // newest first by modification time.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer.mp4", ((TextView) row(list, 0).findViewById(R.id.tvStatusTitleItemList)).getText().toString());
        assertEquals("older.mp4", ((TextView) row(list, 1).findViewById(R.id.tvStatusTitleItemList)).getText().toString());
        // One network receiver for the list, not one per row.
        assertEquals(1, connectivityReceivers());

        // Tapping a thumbnail opens the player on that row's file, with the same pathVideo and key
        // 1 extras that the player test uses.
        row(list, 1).findViewById(R.id.imgStatusThumbItemList).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayScreenActivity.class.getName(), startedClass(play));
        assertEquals(older.getAbsolutePath(), play.getStringExtra("pathVideo"));
        assertEquals(1, play.getIntExtra("key", 0));

        // The more button shows a popup; Share in it starts a provider chooser and also dismisses
        // the popup.
        row(list, 0).findViewById(R.id.more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btnShare).performClick();
        assertSharedThroughProvider(shadowOf(activity).getNextStartedActivity());
        assertFalse(more.isShowing());

        // A delete asks MediaStore first; the file and its row go once the user confirms.
        row(list, 0).findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btnDelete).performClick();
        // Yes in the app's dialog does not delete at once. It raises an intent-sender request with
        // code 1111, and the file stays on disk until that request comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(1111, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertTrue(newer.exists());
        // Returning RESULT_OK for 1111 finishes the delete: newer leaves both the disk and the
        // list, the no-video view stays hidden because older remains, and the single list receiver
        // is unchanged.
        shadowOf(activity).callOnActivityResult(1111, Activity.RESULT_OK, null);
        idle();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("older.mp4", ((TextView) row(list, 0).findViewById(R.id.tvStatusTitleItemList)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.lnNoVideo).getVisibility());
        assertEquals(1, connectivityReceivers());

        // The user's yes to the screen's own confirmation (request 1003) deletes too.
        MyCreationScreenActivity.selectedPath = older.getAbsolutePath();
        // The static selectedPath names the file that a 1003 result deletes, and it is set
        // directly here instead of through the popup. Removing the last video empties the adapter
        // and shows the no-video view.
        shadowOf(activity).callOnActivityResult(1003, Activity.RESULT_OK, null);
        idle();
        assertFalse(older.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.lnNoVideo).getVisibility());
    }
}
