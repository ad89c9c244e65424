package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.MediaScreensTest.connectivityReceivers;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.quavoro.startpointseekbar.player.GPUPlayerView;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.TestMedia;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.StoragePaths;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview.DualPlayerSync;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.AspectRatioHelper;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.ThumbnailStripBuilder;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.TimeSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.quavoro.startpointseekbar.filter.GlitchFilter;
import host.Host;
import host.media.ShadowFfmpegRetriever;

/** The video editor: jobs 8-12, 14, 15 of issue 9, the rules they rest on, and its lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFfmpegRetriever.class)
public class VideoEditorTest {
    /**
     * Null until open() runs. A test that destroys the activity itself sets it back to null, so
     * tearDown only winds down an activity that is still alive.
     */
    private ActivityController<VideoMainScreenActivity> controller;
    private VideoMainScreenActivity editor;
    /**
     * Files written by successful or failed saves; tearDown deletes each one, and delete() on a
     * file that was never written just returns false.
     */
    private final List<File> saved = new ArrayList<>();

    @Before
    public void setUp() {
        // Sets up offline networks and an emptied external storage with the media provider
        // registered, all before any activity is built.
        Host.start(false);
        // Both are statics on the activity, so a ratio or filter chosen in one test would
        // otherwise be what the next test's editor starts with.
        VideoMainScreenActivity.selectedRatio = 0;
        VideoMainScreenActivity.selectedFilter = 0;
    }

    @After
    public void tearDown() {
        // Stops the editor's ticker thread and player, and removes what the saves wrote.
        if (controller != null) controller.pause().stop().destroy();
        for (File file : saved) file.delete();
    }

    private void open() throws Exception {
        File clip = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 4);
        controller = Robolectric.buildActivity(VideoMainScreenActivity.class, new Intent().putExtra("uri", clip.getPath()));
        // setup() takes the activity through create, start, resume and becoming visible; the
        // idle() after it runs what those steps posted to the main looper.
        editor = controller.setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ThumbnailStripBuilder clip() {
        // The tests only ever open one clip, so the editor's clip is always at index 0.
        return editor.mediaClips.get(0);
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are 0, y is fixed at 5 and there is no meta state; only the
        // action and x change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    /** Drags on the 320 px wide timeline of the 4000 ms clip: 80 px per second. */
    private void drag(float fromX, float toX) {
        touch(editor.timelineView, MotionEvent.ACTION_DOWN, fromX);
        // Only one MOVE is sent, so the handle jumps straight to toX, and the UP ends the gesture
        // at that same x.
        touch(editor.timelineView, MotionEvent.ACTION_MOVE, toX);
        touch(editor.timelineView, MotionEvent.ACTION_UP, toX);
    }

    private void hold(int effect, long fromMs, long toMs) {
        // Child n of the container is effect n; the first test counts 20 of them.
        View button = ((ViewGroup) editor.findViewById(R.id.buttonEffectContainer)).getChildAt(effect);
        // The segment takes its bounds from the player position at press and at release, so
        // seeking before each touch sets them: hold(3, 1000, 2000) records effect 3 over
        // 1000..2000 ms.
        editor.player.seekTo(fromMs);
        touch(button, MotionEvent.ACTION_DOWN, 5);
        editor.player.seekTo(toMs);
        touch(button, MotionEvent.ACTION_UP, 5);
    }

    private ShadowCanvas drawTimeline(Bitmap target) {
        Canvas canvas = new Canvas(target);
        // ShadowCanvas records each draw call, so a test can look up the rectangles the timeline
        // drew.
        editor.timelineView.draw(canvas);
        return shadowOf(canvas);
    }

    /** Saves and waits for the player screen; returns the intent that opens it. */
    private Intent saveAndWait() throws InterruptedException {
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.saving);
        Intent next = null;
        // Up to 600 rounds of 100 ms, about a minute. Each round idles the main looper so that
        // results the export posts back to it are handled, then checks whether the next screen has
        // started.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertTrue("export finished", next != null);
        // Recorded so that tearDown deletes the exported file.
        saved.add(new File(next.getStringExtra("pathVideo")));
        return next;
    }

    private static String probe(File file, String entries) throws Exception {
        // Needs ffprobe on the host PATH. csv=p=0 prints each entry's values comma-separated
        // without the section name, one line per stream, so width,height comes out as 1280,720.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        // stdout is read to its end before waitFor, so a full pipe can't block ffprobe while this
        // thread waits on it.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void editorOpensWithTheClipStripOnItsTimeline() throws Exception {
        open();
        Bitmap strip = clip().getResult();
        // One 266x200 frame per 13.3 s at 50 ms a pixel: 4000 ms make an 80 px strip.
        assertEquals(80, strip.getWidth());
        assertEquals(200, strip.getHeight());
        assertEquals(0, clip().getTrimStartMs());
        assertEquals(4000, clip().getTrimEndMs());
        assertEquals(4000, clip().getDurationMs());
        Bitmap target = Bitmap.createBitmap(320, 64, Bitmap.Config.ARGB_8888);
        drawTimeline(target);
        // Robolectric's shadow bitmaps carry a text description of what was drawn into them, so
        // finding the strip's description inside the target's shows that the strip was drawn onto
        // the timeline.
        assertTrue(shadowOf(target).getDescription().contains(shadowOf(strip).getDescription()));
        assertEquals(20, ((ViewGroup) editor.findViewById(R.id.buttonEffectContainer)).getChildCount());
        // The editor opens with a 720x720 preview, not the 960x720 that clicking the original tile
        // (selectedRatio 0) gives in eachRatioTileResizesThePreview.
        assertEquals(new Size(720, 720), ((GPUPlayerView) editor.findViewById(R.id.videoPreview)).previewSize);
    }

    @Test
    public void holdingAnEffectButtonRecordsASegmentThatTheTimelineDrawsAndThePreviewReplays() throws Exception {
        open();
        hold(3, 1000, 2000);
        List<TimeSegment> segments = ReflectionHelpers.getField(editor, "filterUsedList");
        assertEquals(1, segments.size());
        assertEquals(3, segments.get(0).getIndex());
        assertEquals(1000, segments.get(0).getStart());
        assertEquals(2000, segments.get(0).getEnd());
        assertFalse(editor.playingEffect);
        assertFalse("a press on a stopped player pauses it again on release", editor.player.getPlayWhenReady());
        ShadowCanvas canvas = drawTimeline(Bitmap.createBitmap(320, 64, Bitmap.Config.ARGB_8888));
        boolean drawn = false;
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(i);
            // At 80 px per second, 1000..2000 ms spans x 80..160, and the bar fills the bottom 16
            // px (48..64) of the 64 px high timeline.
            drawn |= rect.left == 80 && rect.right == 160 && rect.top == 48 && rect.bottom == 64;
        }
        assertTrue("segment bar from 1 s to 2 s", drawn);
        // 1500 ms lies inside the recorded segment, so the preview filter takes effect 3 there.
        editor.renderEffectsAt(editor.glFilter, 1500);
        assertEquals(3, editor.glFilter.mode);
    }

    @Test
    public void renderEffectsAtUsesStrictBoundsAndTheLaterSegmentWins() throws Exception {
        open();
        hold(3, 1000, 2000);
        hold(5, 1500, 2500);
        hold(7, 3000, 3000);
        // Segments are 3 on 1000..2000, 5 on 1500..2500 and 7 on 3000..3000. Both ends are
        // exclusive: 1000 and 2500 give 0, 1500 still gives 3 and 2000 gives 5. Where 3 and 5
        // overlap (1800), the later-recorded 5 wins, and the zero-length segment never applies, so
        // 3000 gives 0.
        long[][] modeAt = {{1000, 0}, {1200, 3}, {1500, 3}, {1800, 5}, {2000, 5}, {2500, 0}, {3000, 0}};
        for (long[] row : modeAt) {
            // Setting -1 first means an expected 0 proves that renderEffectsAt wrote 0 itself
            // where no segment covers the time, rather than leaving an earlier mode in place.
            editor.glFilter.setMode(-1);
            editor.renderEffectsAt(editor.glFilter, row[0]);
            assertEquals("mode at " + row[0], row[1], editor.glFilter.mode);
        }
    }

    @Test
    public void applyEffectTypeFollowsTheTimestamp() {
        // The activity is only constructed, not created, so this checks that applyEffectType works
        // with no layout and no player.
        VideoMainScreenActivity activity = Robolectric.buildActivity(VideoMainScreenActivity.class).get();
        GlitchFilter filter = new GlitchFilter(RuntimeEnvironment.getApplication());
        // type, time ms, mode, param1, param2
        float[][] rows = {{2, 2350, 1, .35f, 0}, {3, 2350, 3, .035f, 0}, {4, 3700, 4, 700 / 3000f, .4f},
                {5, 3700, 5, 700 / 3000f, 0}, {6, 125, 100, 125 / 3000f, 0}, {6, 95, 5, 95 / 3000f, 0},
                {7, 300, 7, 1.3f, .1f}, {8, 100, 8, 1.03f, 1.02f}, {10, 2350, 10, .35f, .35f},
                {18, 5500, 18, .75f, 0}, {19, 7000, 19, .5f, 0}};
        // For types 4 to 6, param1 works out as (time mod 3000) / 3000, so 3700 ms gives 700/3000.
        // Type 6 also changes mode with time: 5 at 95 ms and 100 at 125 ms.
        for (float[] row : rows) {
            activity.applyEffectType(filter, (int) row[0], (long) row[1]);
            String at = "type " + (int) row[0] + " at " + (long) row[1];
            assertEquals(at, (int) row[2], filter.mode);
            assertEquals(at, row[3], filter.param1, 1e-5);
            assertEquals(at, row[4], filter.param2, 1e-5);
        }
        // JITTER draws a new pattern only in the first 10 ms of every 20 ms.
        filter.setPattern(null);
        // 1234 mod 20 = 14 falls in the second half of its 20 ms period, so no pattern is drawn;
        // 1205 mod 20 = 5 falls in the first half, so one is.
        activity.applyEffectType(filter, 1, 1234);
        assertEquals(null, filter.pattern);
        activity.applyEffectType(filter, 1, 1205);
        assertTrue(filter.pattern != null);
    }

    @Test
    public void eachRatioTileResizesThePreview() throws Exception {
        open();
        editor.findViewById(R.id.bitem_ratio).performClick();
        GPUPlayerView preview = editor.findViewById(R.id.videoPreview);
        // tile, preview w x h, scaleX, scaleY, view w x h (the 320 px wide box); the clip is 320x240
        int[] tiles = {R.id.bori, R.id.b11, R.id.b169, R.id.b916, R.id.b43, R.id.b34, R.id.b45};
        // With the 4:3 clip, the axis that would overflow is scaled by the ratio of the two
        // aspects: 16:9 gives scaleX (4/3)/(16/9) = .75, 9:16 gives scaleY (9/16)/(4/3) = .421875,
        // and 4:5 gives .6. The view's longer side is always 320, so 4:5 is 256x320. Original and
        // 4:3 match the clip and scale nothing.
        float[][] expected = {{960, 720, 1, 1, 320, 240}, {720, 720, 1, .75f, 320, 320}, {1280, 720, .75f, 1, 320, 180},
                {720, 1280, 1, .421875f, 180, 320}, {960, 720, 1, 1, 320, 240}, {720, 960, 1, .5625f, 240, 320},
                {720, 900, 1, .6f, 256, 320}};
        for (int i = 0; i < tiles.length; i++) {
            float[] e = expected[i];
            editor.findViewById(tiles[i]).performClick();
            // A tile's position in this list is the index stored in the static selectedRatio.
            assertEquals(i, VideoMainScreenActivity.selectedRatio);
            assertEquals(new Size((int) e[0], (int) e[1]), preview.previewSize);
            // The clip's own size stays the same whatever the tile; only the preview size, the
            // scale and the view size change.
            assertEquals(new Size(320, 240), preview.videoSize);
            assertEquals(e[2], editor.glFilter.scaleX, 1e-6);
            assertEquals(e[3], editor.glFilter.scaleY, 1e-6);
            assertEquals((int) e[4], preview.getLayoutParams().width);
            assertEquals((int) e[5], preview.getLayoutParams().height);
        }
    }

    @Test
    public void previewSizeFromRatioTruncatesAndOriginalHasNoFixedSize() {
        VideoMainScreenActivity activity = Robolectric.buildActivity(VideoMainScreenActivity.class).get();
        // Height is fixed at 720, and width is 1000 * 720 / 700 = 1028.57, cut to 1028 rather than
        // rounded to 1029.
        activity.setPreviewSizeFromRatio(1000, 700);
        assertEquals(1028, (int) ReflectionHelpers.getField(activity, "previewWidth"));
        assertEquals(720, (int) ReflectionHelpers.getField(activity, "previewHeight"));
        // r_ori maps to 1x1 rather than to a real output size.
        assertEquals(new Size(1, 1), AspectRatioHelper.sizeFor(AspectRatioHelper.AspectRatio.r_ori));
    }

    @Test
    public void trimHandlesMoveTheWindowAndAShortWindowIsNotSaved() throws Exception {
        open();
        editor.findViewById(R.id.bitem_trim).performClick();
        // The start handle moves from x 0 to x 80, which is 1000 ms. The end handle moves from x
        // 320 to x 112, which is 112 / 80 = 1.4 s, so 1400 ms.
        drag(0, 80);
        drag(320, 112);
        assertEquals(1000, clip().getTrimStartMs());
        assertEquals(1400, clip().getTrimEndMs());
        // The 400 ms window is shorter than one second, so no save starts and the trim toast shows
        // instead.
        editor.findViewById(R.id.saveButton).performClick();
        assertFalse(editor.saving);
        View toast = editor.findViewById(R.id.toastTrimFail);
        assertEquals(View.VISIBLE, toast.getVisibility());
        // Advancing the main looper's clock by one second runs the delayed hide of the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toast.getVisibility());
    }

    @Test
    public void saveNeedsAWindowOfAtLeastOneSecondInsideTheClip() throws Exception {
        open();
        View toast = editor.findViewById(R.id.toastTrimFail);
        // limit, start: 999 ms long, ending at 0, starting at the clip's end
        long[][] refused = {{1000, 1999}, {-1000, 0}, {4000, 5000}};
        for (long[] window : refused) {
            clip().setTrimStartMs(window[0]).setTrimEndMs(window[1]);
            // The toast is hidden again before each click, so each row must show it anew.
            toast.setVisibility(View.GONE);
            editor.findViewById(R.id.saveButton).performClick();
            assertEquals(window[0] + ".." + window[1], View.VISIBLE, toast.getVisibility());
            assertFalse(editor.saving);
        }
        // A window of exactly 1000 ms inside the clip is accepted, so the one-second limit is
        // inclusive.
        clip().setTrimStartMs(1000).setTrimEndMs(2000);
        toast.setVisibility(View.GONE);
        saveAndWait();
        assertEquals(View.GONE, toast.getVisibility());
    }

    @Test
    public void colourFilterTileSetsTheIntensityKeptForExport() throws Exception {
        open();
        editor.findViewById(R.id.bitem_filter).performClick();
        RecyclerView list = editor.findViewById(R.id.rcv);
        // Idling 100 ms lets the list lay out, so view holders exist for the lookups below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(13, list.getAdapter().getItemCount());
        // Tile 4 sets the same value in three places: the preview filter's intensity, the value
        // kept for export and the static selectedFilter.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btnCard).performClick();
        assertEquals(4, editor.glFilter.intensity);
        assertEquals(4, editor.effectIntensity);
        assertEquals(4, VideoMainScreenActivity.selectedFilter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After another idle, the chosen tile shows its marker and tile 0 does not.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.clickbtn).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickbtn).getVisibility());
    }

    @Test
    public void saveExportsTheTrimmedSpanAtThePreviewSizeAndOpensThePlayer() throws Exception {
        open();
        editor.findViewById(R.id.bitem_ratio).performClick();
        editor.findViewById(R.id.b169).performClick();
        editor.findViewById(R.id.bitem_trim).performClick();
        // Start moves to 1000 ms and end to 240 / 80 = 3000 ms, a 2 s window that probe's duration
        // check below accepts within 0.1 s.
        drag(0, 80);
        drag(320, 240);
        Intent player = saveAndWait();
        // The nonzero percentage shows the progress text was updated at least once during the
        // export.
        assertTrue(((TextView) editor.findViewById(R.id.progressText)).getText().toString().matches("[1-9]\\d*%"));
        assertEquals(VideoPlayScreenActivity.class.getName(), player.getComponent().getClassName());
        // 2 is the index of b169, the value selectedRatio holds after that click in
        // eachRatioTileResizesThePreview.
        assertEquals(2, player.getIntExtra("key", 0));
        File out = new File(player.getStringExtra("pathVideo"));
        assertEquals(StoragePaths.photoDir, out.getParentFile());
        // The first stream line is the video, at the 16:9 preview size 1280x720 rather than the
        // clip's 320x240.
        assertEquals("1280,720", probe(out, "stream=width,height").split("\n")[0]);
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
        // The editor finishes itself once it starts the player screen.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithAChosenTrackMuxesItsAudio() throws Exception {
        // Storage permissions are granted before the track is written and before the music panel
        // lists it.
        grantStorage();
        TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/tone.m4a"), 1.5);
        open();
        editor.findViewById(R.id.bitem_music).performClick();
        idle();
        RecyclerView tracks = editor.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Choosing the first listed track closes the panel and switches the editor to the custom
        // audio.
        tracks.getChildAt(0).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.fragmentAudio).getVisibility());
        assertTrue(editor.usingCustomAudio);
        // Opening the panel again and closing it keeps the chosen track.
        editor.findViewById(R.id.bitem_music).performClick();
        idle();
        editor.findViewById(R.id.closeButtonFragmentMusic).performClick();
        Intent player = saveAndWait();
        File out = new File(player.getStringExtra("pathVideo"));
        assertEquals(StoragePaths.photoDir, out.getParentFile());
        // The 1.5 s track's audio, and the file ends with it (-shortest), not with the 4 s clip; the
        // copied video runs on to a frame boundary past it.
        String streams = probe(out, "stream=codec_type,duration");
        // (?s) lets .* span the per-stream lines, so the audio stream's row may sit anywhere in
        // the output.
        assertTrue(streams, streams.matches("(?s).*audio,1\\.5\\d*.*"));
        assertTrue(Double.parseDouble(probe(out, "format=duration")) < 2);
        // The editor's outputPath is recorded as well, so tearDown deletes that file too.
        saved.add(new File(editor.outputPath));
    }

    /** Saves and waits for the save to fail: the overlay goes, no screen opens, the user is told. */
    private void saveAndFail() throws InterruptedException {
        View overlay = editor.findViewById(R.id.saveLoadingView);
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.saving);
        // Up to 300 rounds of 100 ms, about 30 s, ending as soon as the loading overlay is hidden.
        for (int i = 0; i < 300 && overlay.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(editor.saving);
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        // Clears the toast record, so a second call in the same test checks a new toast and not
        // this one.
        ShadowToast.reset();
    }

    @Test
    public void aFailedMuxOrExportEndsTheSaveWithAMessage() throws Exception {
        grantStorage();
        File track = TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/tone.m4a"), 1.5);
        open();
        editor.findViewById(R.id.bitem_music).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) editor.findViewById(R.id.list)).getChildAt(0).performClick();
        // The track is gone by the time it is muxed in, then the clip by the time it is exported.
        assertTrue(track.delete());
        saveAndFail();
        // The file the first, failed attempt left at outputPath is handed to tearDown before the
        // second attempt starts.
        saved.add(new File(editor.outputPath));
        // Deleting the source clip makes the second save fail at the export step instead.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4").delete());
        saveAndFail();
    }

    @Test
    public void theEditorTicksOnlyWhileShownAndLetsGoOfItsPlayersAndReceiverAtTheEnd() throws Exception {
        open();
        // One connectivity receiver is registered while the editor is open; the same count must
        // drop to 0 after destroy.
        assertEquals(1, connectivityReceivers());
        // A device without a mobile radio, its wifi down: wifi info that is not available, no mobile info.
        ShadowConnectivityManager network = Shadow.extract(editor.getSystemService(ConnectivityManager.class));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The broadcast makes the editor read these entries again and mark itself offline.
        editor.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(editor.offline);

        // The sleeps around idle() give a tick that was already queued or running time to finish,
        // so the check below shows whether one was posted again after the pause.
        controller.pause();
        Thread.sleep(50);
        idle();
        Thread.sleep(100);
        assertFalse("no ticker runs while paused", editor.handler.hasMessages(1));

        // The three players are read before destroy, which releases them.
        List<SimpleExoPlayer> players = Arrays.asList(editor.player,
                ReflectionHelpers.getField(editor, "customAudioPlayer"), ReflectionHelpers.getField(editor, "audioPlayer"));
        controller.stop().destroy();
        // Cleared so that tearDown does not take the destroyed activity through its lifecycle
        // again.
        controller = null;
        assertEquals(0, connectivityReceivers());
        for (SimpleExoPlayer player : players) {
            Thread playback = player.getPlaybackLooper().getThread();
            // Releasing an ExoPlayer ends its playback thread, so joining each thread for up to 5
            // s shows that all three players were released.
            playback.join(5000);
            assertFalse("player released", playback.isAlive());
        }
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void backAsksAndYesReturnsToTheVideoList() throws Exception {
        open();
        editor.findViewById(R.id.backButton).performClick();
        // The yes button of the confirmation dialog returns to the list screen and dismisses the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(VideoListScreenActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dualPlayerSyncPausesBothAndResumesOnlyWhatWasPlaying() {
        SimpleExoPlayer main = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        SimpleExoPlayer music = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        // The sync is built with no second player, and the music player is attached afterwards.
        DualPlayerSync sync = new DualPlayerSync(main, null);
        sync.setSecondaryPlayer(music);
        main.setPlayWhenReady(true);
        music.setPlayWhenReady(true);
        // beginSeek pauses both players.
        sync.beginSeek(0);
        assertFalse(main.getPlayWhenReady() || music.getPlayWhenReady());
        // Both players were playing before the seek, so both move to 1500 ms and resume.
        sync.endSeek(1500);
        assertTrue(main.getPlayWhenReady() && music.getPlayWhenReady());
        assertEquals(1500, main.getCurrentPosition());
        assertEquals(1500, music.getCurrentPosition());
        // With the main player paused, neither player resumes after the next seek, even though the
        // music player was still set to play; the music player still moves to 500 ms.
        main.setPlayWhenReady(false);
        sync.beginSeek(0);
        sync.endSeek(500);
        assertFalse(main.getPlayWhenReady() || music.getPlayWhenReady());
        assertEquals(500, music.getCurrentPosition());
        main.release();
        music.release();
    }
}
