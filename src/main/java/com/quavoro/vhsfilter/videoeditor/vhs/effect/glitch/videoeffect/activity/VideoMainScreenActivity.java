/*
 * Runs the video editor: it opens the video named by the "uri" extra, plays it through ExoPlayer
 * into a GL preview with a GlitchFilter, and lets the user record effects, set an aspect ratio,
 * trim, pick a filter level and add music. A background ticker posts a message every 10 ms to a
 * main-thread Handler. Message 1 keeps playback inside the trim window, moves the timeline and
 * draws effects; message 3 shows save progress. Pressed effects become TimeSegment entries in
 * filterUsedList, which renderEffectsAt replays in the preview and, frame by frame, in the
 * VideoComposer export. When audio was chosen, FFmpeg then muxes it in before the player screen
 * opens.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.startpointseekbar.composer.FillMode;
import com.quavoro.startpointseekbar.composer.Rotation;
import com.quavoro.startpointseekbar.composer.VideoComposer;
import com.quavoro.startpointseekbar.filter.CurvesPattern;
import com.quavoro.startpointseekbar.filter.Curves2Pattern;
import com.quavoro.startpointseekbar.filter.GlitchEffect;
import com.quavoro.startpointseekbar.filter.GlitchFilter;
import com.quavoro.startpointseekbar.filter.LineWavesPattern;
import com.quavoro.startpointseekbar.filter.LinesPattern;
import com.quavoro.startpointseekbar.filter.JitterPattern;
import com.quavoro.startpointseekbar.filter.NoisePattern;

import com.ads.sapp.admob.AdmobManager;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavoro.startpointseekbar.player.GPUPlayerView;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.StoragePaths;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter.FilterAdapter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio.AudioListFragment;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio.AudioLibrary;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview.DualPlayerSync;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview.GlitchVideoTimelineView;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter.AspectRatioListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter.AudioListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter.AudioPanelHelper;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter.FilterButtons;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter.TrimPanelHelper;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.AspectRatioHelper;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.ThumbnailStripBuilder;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.TimeSegment;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.FilterItem;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoMainScreenActivity extends AppCompatActivity implements AspectRatioListener, AudioListener, AudioListFragment.AudioSelectionListener {
    /**
     * Static. It is set back to 0 in onCreate, after a finished save and in returnToVideoList;
     * this class never reads it.
     */
    public static int selectedRatio;
    public static int selectedFilter;
    /**
     * Set in onCreate to the newest instance of this screen; nothing in this class clears it.
     */
    public static VideoMainScreenActivity instance;
    /**
     * Set in onCreate to a "Glitch Photo" folder under the app's own Pictures directory. saveVideo
     * writes the composed video here only when custom audio is in use.
     */
    public static File outputDir;
    /**
     * The list row that selectedView belongs to; onTrackPlay and onStop reset its background to
     * white.
     */
    public static ConstraintLayout currentRowLayout;
    /**
     * Written only by NetworkReceiver.
     */
    public boolean offline = false;
    private final Context context = this;
    public ConstraintLayout topContainer;
    /**
     * Measured once by the global-layout listener set in onCreate. applyAspectRatio resizes the
     * preview only when topWidth is above 0, so a call before the first layout leaves the view
     * size alone.
     */
    public int topWidth;
    public int topHeight;
    public ProgressBar downloadProgressBar;
    public TextView downloadProgressText;
    /**
     * Set by setAudioSource and never cleared here. saveVideo uses it to choose outputDir over
     * StoragePaths.photoDir.
     */
    public boolean usingCustomAudio = false;
    /**
     * When true, openAudioPanel shows the download overlay instead of the track list.
     */
    public boolean downloadingAudio = false;
    private GPUPlayerView previewView;
    /**
     * Created by createPlaybackHandler and fed by progressTask; it must exist before the ticker
     * starts.
     */
    public Handler handler;
    /**
     * One ticker is kept for the life of the activity; its message code is 1 during editing and 3
     * while saving.
     */
    public MessageTicker progressTask;
    /**
     * True from onEffectPreview until onEffectStopped. While true, each playback tick draws
     * filterType live and stretches filterUsedTemp.
     */
    public boolean playingEffect;
    /**
     * The segment being pressed right now. After release it is reset to index 0 with start and end
     * of -1, and the finished segment goes into filterUsedList.
     */
    public TimeSegment filterUsedTemp;
    /**
     * Preview filter only; saveVideo builds a second GlitchFilter and copies scale and intensity
     * into it.
     */
    public GlitchFilter glFilter;
    public SimpleExoPlayer player;
    public GlitchVideoTimelineView timelineView;
    public int currentTab;
    /**
     * Path of the file VideoComposer writes. With audio, this file is FFmpeg's video input, not
     * the final file.
     */
    public String outputPath;
    private final boolean ready = false;
    /**
     * Player position at the last release, read by recordFilterUsage.
     */
    private long effectEndTime = 0;
    /**
     * Last level passed to setEffectIntensity; it is copied into the export filter.
     */
    int effectIntensity = 0;
    RecyclerView effectRecycler;
    HorizontalScrollView scrollView;
    ImageView downloadIcon;
    /**
     * Boxed flag that is true while the music panel was opened from its tab. onBackPressed unboxes
     * it; onCreate sets it to false before any listener is attached.
     */
    Boolean hasAudioSelected;
    CardView toastCard;
    private boolean wasPlaying = false;
    /**
     * True from saveVideo until onFailed or onCompleted. It stops message-1 playback work and
     * blocks back navigation and tab 6.
     */
    public boolean saving = false;
    private final int stubFlag = 0;
    /**
     * Holds one clip. Every trim and duration read uses index 0, so an empty list would throw on
     * those reads.
     */
    List<ThumbnailStripBuilder> mediaClips = new ArrayList<>();
    /**
     * Percent from 0 to 100, written by the composer's progress callback and shown on message 3.
     */
    public int saveProgress = 0;
    /**
     * Created only for non-premium users; onDestroy unregisters it only when it is not null.
     */
    private NetworkReceiver networkReceiver;
    /* playback */
    private long effectStartTime = 0;
    /**
     * customAudioPlayer plays chosen music alongside the video; audioPlayer only previews tracks
     * in the list.
     */
    private SimpleExoPlayer customAudioPlayer;
    private SimpleExoPlayer audioPlayer;
    /**
     * Target frame size in pixels, also used as the export size; it stays 720 by 720 until
     * applyAspectRatio replaces it.
     */
    private int previewWidth = 720, previewHeight = 720;
    private int videoWidth, videoHeight;
    /**
     * Width over height of the target frame; resizePreview uses it to size the view.
     */
    private double aspectRatio;
    /**
     * Letterbox factors from computeAspectScale, each at most 1, given to both the preview and
     * export filters.
     */
    private float scaleX, scaleY;
    private Uri videoUri;
    /**
     * Play icon of the list row being previewed, or null when no preview runs.
     */
    private ImageView selectedView;
    /**
     * Audio chosen for the export. Null means no FFmpeg step; the exit dialog clears it.
     */
    private Uri audioUri;
    /**
     * Finished effect segments in recording order. renderEffectsAt searches from the end, so a
     * newer segment wins where two overlap.
     */
    private List<TimeSegment> filterUsedList;
    /**
     * Runs progressTask every 10 ms; it is shut down in onPause and replaced in onResume.
     */
    private ScheduledExecutorService progressExecutor;
    /**
     * Effect id of the current press, or 0 once released; recordFilterUsage stores it in the new
     * segment.
     */
    public int filterType = 1;
    /**
     * Keeps the timeline and the players in step. It starts with no second player, and
     * setAudioSource adds customAudioPlayer.
     */
    private DualPlayerSync timelineCallback;

    /**
     * Switches the bottom panel: 0 shows the effect buttons, 1 the aspect-ratio panel, 2 trim
     * mode, 3 the filter list, 4 saves, 5 leaves, and 6 leaves only when no save is running. Any
     * other value does nothing. Tabs 0 to 2 show the scroll view and hide the recycler; tab 3 does
     * the opposite.
     */
    public void selectTab(int tab) {
        Log.e("intent i=", String.valueOf(tab));
        switch (tab) {

            case 0:
                scrollView.setVisibility(View.VISIBLE);
                effectRecycler.setVisibility(View.GONE);
                FilterButtons.populateFilterButtons(this, this);
                // Effect mode on the timeline; the hint view textView2 is shown only on this tab.
                timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
                findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                break;
            case 1:
                scrollView.setVisibility(View.VISIBLE);
                effectRecycler.setVisibility(View.GONE);
                AudioPanelHelper.showAspectRatioPanel(this, this);
                timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
                findViewById(R.id.textView2).setVisibility(View.GONE);
                break;
            case 2:
                scrollView.setVisibility(View.VISIBLE);
                effectRecycler.setVisibility(View.GONE);
                TrimPanelHelper.clearPanel(this);
                // The timeline's TRIM mode is set only here.
                timelineView.setMode(GlitchVideoTimelineView.TimelineMode.TRIM);
                findViewById(R.id.textView2).setVisibility(View.GONE);
                break;
            case 3:
                scrollView.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.VISIBLE);
                // showFilterList sets the timeline to EFFECT mode itself.
                showFilterList();
                break;
            case 4:
                saveVideo();
                break;
            case 6:
                // Tab 6 is ignored during a save, while tab 5 leaves even then.
                if (!saving) returnToVideoList();
                break;
            case 5:
                returnToVideoList();
                break;

        }
    }

    /**
     * Makes fileUri the music track. It loads the track into customAudioPlayer, links that player
     * to the timeline, seeks both players to the trim start, mutes the video and starts playback.
     * After this call the preview plays the video's own sound at volume 0.
     */
    public void setAudioSource(Uri fileUri) {
        audioUri = fileUri;

        usingCustomAudio = true;
        Log.e("ttt", String.valueOf(fileUri));
        DefaultDataSourceFactory factory =
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this, "simpleExoPlayer"));

        ProgressiveMediaSource audioSource =
                new ProgressiveMediaSource.Factory(factory).createMediaSource(fileUri);

        // prepare loads the source, but playback begins only in startPlayback below.
        customAudioPlayer.setMediaSource(audioSource);
        customAudioPlayer.prepare();
        // customAudioPlayer carries this audio source and is registered as the secondary player
        // before playback starts, so both move together.
        timelineCallback.setSecondaryPlayer(customAudioPlayer);
        // Both players are sent to the same trim start, so the music starts with the first kept
        // frame.
        player.seekTo(mediaClips.get(0).getTrimStartMs());
        player.setVolume(0.0F);
        customAudioPlayer.seekTo(mediaClips.get(0).getTrimStartMs());
        startPlayback();
    }



    /**
     * A new AudioListFragment replaces whatever the container holds, on every call. Making the
     * container clickable lets it take touches instead of passing them to the editor beneath.
     */
    public void showAudioPanel() {
        AudioListFragment audioListFragment = new AudioListFragment();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentAudio,audioListFragment);
        transaction.commit();
        findViewById(R.id.fragmentAudio).setVisibility(View.VISIBLE);
        findViewById(R.id.fragmentAudio).setClickable(true);
    }




    /**
     * Stores the finished segment. effectStartTime comes from onEffectPreview and effectEndTime
     * from onEffectStopped, so the segment spans the press and release.
     */
    public void recordFilterUsage() {
        // A press and release with no playback in between gives start equal to end.
        // renderEffectsAt uses strict bounds, so such a segment never matches a frame: for 1500 to
        // 1500, time 1500 fails 1500 > 1500.
        filterUsedList.add(new TimeSegment(filterType, effectStartTime, effectEndTime));
    }

    /**
     * Listens for Wi-Fi state and connectivity broadcasts. Any exception during registration is
     * swallowed, and the screen then runs without connectivity updates.
     */
    public void registerNetworkReceiver(Context context) {
        try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }



    /**
     * Shrinks one axis so the video keeps its shape inside the preview. For a 1920x1080 video in a
     * 720x720 preview, 1.778 > 1.0 gives scaleX 1 and scaleY 1/1.778 = 0.5625. A narrower video
     * shrinks scaleX instead, and equal aspects leave both factors at 1.
     */
    public void computeAspectScale(Size videoSize, Size previewSize) {
        scaleX = 1;
        scaleY = 1;
        double suitaspect = ((double) previewSize.getWidth()) / previewSize.getHeight();
        double videoaspect = ((double) videoSize.getWidth()) / videoSize.getHeight();
        if (videoaspect > suitaspect) {
            scaleX = 1f;
            scaleY = (float) (suitaspect / videoaspect);
        }
        if (suitaspect > videoaspect) {
            scaleY = 1f;
            scaleX = (float) (videoaspect / suitaspect);
        }
    }

    /**
     * Keeps the height at 720 and derives the width, truncating. A 1080x1920 source gives an
     * aspect of 0.5625 and a width of 405.
     */
    public void setPreviewSizeFromRatio(int w, int h) {
        previewHeight = 720;
        aspectRatio = ((double) w) / h;
        previewWidth = (int) (aspectRatio * previewHeight);
    }

    /**
     * Applies the level to the live preview and keeps it for the export. showFilterList passes the
     * picked row's position here, so rows 0 to 12 become levels 0 to 12.
     */
    public void setEffectIntensity(int i) {
        glFilter.setIntensity(i);
        effectIntensity = i;
    }

    @Override
    public void onAspectRatioChanged(AspectRatioHelper.AspectRatio ar) {
        applyAspectRatio(ar);
    }

    /**
     * Closes the effect started by onEffectPreview and stores it.
     */
    @Override
    public void onEffectStopped(int currentEffectId, float dragX) {
        effectEndTime = player.getCurrentPosition();
        // Must run before filterType is set to 0 below, because recordFilterUsage reads the
        // pressed effect from that field.
        recordFilterUsage();
        // Playback that the press itself started stops on release; playback already running at the
        // press continues.
        if (wasPlaying) {
            pausePlayback();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        }
        filterType = 0;
        playingEffect = false;
        // -1 lies before any player position, so the temporary segment covers no time.
        filterUsedTemp.setIndex(0);
        filterUsedTemp.setStart(-1);
        filterUsedTemp.setEnd(-1);
    }

    /**
     * Sets the target size from the chosen ratio, then recomputes the scales and pushes them to
     * the preview filter and the GL view. The size must be set before computeAspectScale, which
     * reads it.
     */
    private void applyAspectRatio(AspectRatioHelper.AspectRatio ar) {
        // r_ori keeps the source's own shape at height 720; other ratios take a fixed size from
        // AspectRatioHelper.
        if (ar.equals(AspectRatioHelper.AspectRatio.r_ori)) {
            setPreviewSizeFromRatio(videoWidth, videoHeight);
        } else {
            android.util.Size dimensions = AspectRatioHelper.sizeFor(ar);
            previewWidth = dimensions.getWidth();
            previewHeight = dimensions.getHeight();
            aspectRatio = ((double) previewWidth) / previewHeight;
        }
        computeAspectScale(new Size(videoWidth, videoHeight), new Size(previewWidth, previewHeight));
        System.out.println("AAS SCALE NYA" + videoWidth + ":" + videoHeight + " / " + previewWidth + ":" + previewHeight + " / " + scaleX + ":" + scaleY);
        glFilter.setScaleX(scaleX);
        glFilter.setScaleY(scaleY);
        previewView.setVideoSize(new Size(videoWidth, videoHeight), new Size(previewWidth, previewHeight));
        // Skipped until the container has been measured; the call from onCreate comes before that.
        if (topWidth > 0) resizePreview(topWidth, topHeight);
    }

    /**
     * Fits the GL view to the container width. A portrait target gets a height equal to that width
     * and a width of aspectRatio times it; otherwise the width equals it and the height is the
     * width over aspectRatio. With a 1080 px container, 405x720 gives (int)(0.5625 x 1080) = 607
     * by 1080, and 720x720 gives 1080 by 1080.
     */
    private void resizePreview(Integer width, int height) {
        GLSurfaceView view = findViewById(R.id.videoPreview);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (previewWidth < previewHeight) {
            layoutParams.width = (int) (aspectRatio * width.intValue());
            layoutParams.height = width;
        } else {
            layoutParams.height = (int) (width.intValue() / aspectRatio);
            layoutParams.width = width;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Scales a frame to 50 px high, keeping its shape, for the timeline thumbnail. A 1920x1080
     * frame gives a width of (int)(1.778 x 50) = 88. The original is recycled here, so the caller
     * must not draw it afterwards.
     */
    public Bitmap shrinkBitmap(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        float floatWidth=(float)width;
        float floatHeight=(float)height;
        int reqHeight=50;
        int reqWidth=(int)(((floatWidth/floatHeight)*50));
        Matrix matrix = new Matrix();
        matrix.postScale(((float) reqWidth) / floatWidth, ((float) reqHeight) / floatHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, false);
        original.recycle();
        return resizedBitmap;
    }

    /**
     * Stops the list preview, closes the panel, then makes the track the music. hideAudioPanel
     * pauses the players first, and setAudioSource restarts them from the trim start. The download
     * bar is then set to full.
     */
    @Override
    public void onTrackSelected(AudioLibrary.AudioTrack audioTrack) {
        audioPlayer.setPlayWhenReady(false);
        hideAudioPanel();
        setAudioSource(audioTrack.uri);
        downloadProgressBar.setProgress(100);
    }

    /**
     * Closes the music panel and stops all playback, including the list preview. Clearing
     * hasAudioSelected lets the back button show the exit dialog again.
     */
    public void hideAudioPanel() {
        findViewById(R.id.fragmentAudio).setVisibility(View.GONE);
        pausePlayback();
        audioPlayer.setPlayWhenReady(false);
        hasAudioSelected = false;
    }

    /**
     * Pauses the video and the music together; audioPlayer is handled by its own callers.
     */
    public void pausePlayback() {
        player.setPlayWhenReady(false);
        customAudioPlayer.setPlayWhenReady(false);
    }

    /**
     * Toggles the list preview for one row. Tapping the playing row stops it and clears the
     * selection. Tapping another row resets the old row, marks the new one with a pause icon and a
     * highlight, pauses the editor and plays the track in audioPlayer.
     */
    @Override
    public void onTrackPlay(AudioLibrary.AudioTrack audioTrack, ImageView view, ConstraintLayout layout) {
        // Local copies of the shared selection; the updates below write back to the fields
        // explicitly.
        ImageView selectedView = VideoMainScreenActivity.this.selectedView;
        ViewGroup currentRowLayout = VideoMainScreenActivity.currentRowLayout;

        if (selectedView == view) {
            selectedView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));

            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            audioPlayer.setPlayWhenReady(false);
            VideoMainScreenActivity.this.selectedView = null;
            return;
        }

        // The previous row is reset through the static currentRowLayout, recorded when that row
        // was chosen.
        if (selectedView != null) {
            selectedView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            currentRowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        selectedView = view;
        VideoMainScreenActivity.this.selectedView = selectedView;
        VideoMainScreenActivity.currentRowLayout = layout;

        view.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        layout.setBackgroundColor(Color.parseColor("#FFE0C2"));

        pausePlayback();

        DefaultDataSourceFactory factory =
                new DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(context, "com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect"));

        audioPlayer.setMediaSource(new ProgressiveMediaSource.Factory(factory).createMediaSource(audioTrack.uri));
        audioPlayer.prepare();

        audioPlayer.setPlayWhenReady(true);
    }

    /**
     * Starts the video and the music together and hides the play button.
     */
    public void startPlayback() {
        findViewById(R.id.playButton).setVisibility(View.GONE);
        player.setPlayWhenReady(true);
        customAudioPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onEffectPreview(int effect) {
        // A press on a stopped player starts playback. If playback had ended, it is first sent
        // back to the window's getTrimStartMs().
        if (!player.isPlaying()) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(mediaClips.get(0).getTrimStartMs());
            }
            startPlayback();
            // Records that this press started playback, so onEffectStopped pauses it on release.
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }

        // Read after any seek above, so a press after the end starts at the trim start.
        effectStartTime = player.getCurrentPosition();
        this.filterType = effect;
        playingEffect = true;
        // The live segment starts at zero length; each playback tick then moves its end to the
        // current position.
        filterUsedTemp.setIndex(effect);
        filterUsedTemp.setStart(effectStartTime);
        filterUsedTemp.setEnd(effectStartTime);
    }

    @Override
    public void onCloseRequested() {
        // Closing the panel keeps a track chosen before: the preview goes on playing it, and the
        // save muxes it in.
        hideAudioPanel();
    }

    /**
     * Exports the edit. It pauses playback, shows the save overlay, switches the ticker to
     * progress messages, and runs VideoComposer with a fresh filter that replays the recorded
     * segments frame by frame. On completion it muxes chosen audio with FFmpeg when audioUri is
     * set, then opens VideoPlayScreenActivity.
     */
    public void saveVideo() {
        pausePlayback();
        findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        findViewById(R.id.saveLoadingView).setVisibility(View.VISIBLE);
        findViewById(R.id.saveLoadingView).setClickable(true);
        // Set before the ticker switches, so no playback tick runs during the export.
        saving = true;
        progressTask.setMessageWhat(3);

        Environment.getExternalStorageDirectory().toString();
        File file;
        // With custom audio, the composer writes to outputDir; without it, the composer writes
        // straight to photoDir.
        if(usingCustomAudio)file=outputDir;
        else file= StoragePaths.photoDir;
        file.mkdirs();
        // photoDir is created in both branches, since the FFmpeg output also goes there.
        StoragePaths.photoDir.mkdirs();
        File uniqueFile = new File(file, makeTimestampFileName());
        outputPath = uniqueFile.getAbsolutePath();
        final GlitchFilter filter = new GlitchFilter(this);
        filter.setScaleX(scaleX);
        filter.setScaleY(scaleY);
        // The mode set here is overwritten on each frame, because onFrame calls renderEffectsAt,
        // which starts with setMode(0).
        filter.setMode(1);
        // Scale and intensity are copied from the preview, so the export matches it.
        filter.setIntensity(effectIntensity);
        Log.e("save audio path",  String.valueOf(audioUri));
        VideoComposer videoEffector = new VideoComposer(Uri.fromFile(new File(String.valueOf(videoUri))), uniqueFile.getAbsolutePath(), this,audioUri);
        // The export window uses the same bounds as playback: from getTrimStartMs() to
        // getTrimEndMs() of the single clip.
        videoEffector.size(previewWidth, previewHeight)
                .fillMode(FillMode.NOSCALE)
                .rotation(Rotation.NORMAL)
                .filter(filter)
                .trim(mediaClips.get(0).getTrimStartMs(), mediaClips.get(0).getTrimEndMs())
                .listener(new VideoComposer.Listener() {
                    @Override
                    public void onFrame(long timeUs) {
                        // Frame time in microseconds becomes milliseconds to match the segment
                        // bounds; 2,500,000 becomes 2500.
                        renderEffectsAt(filter, timeUs / 1000);
                    }

                    @Override
                    public void onProgress(double progress) {
                        // Fraction to a whole percent, truncated: 0.457 becomes 45.
                        saveProgress = (int) (progress * 100);
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        // The save has failed: it ends here, the handler takes the overlay down
                        // on its next tick, and the user is told.
                        saving = false;
                        Toast.makeText(VideoMainScreenActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCompleted() {
                        // On complete, launch the new activity and pass it the filename of the saved video
                        saving = false;
                        // The statics are reset here as in returnToVideoList.
                        selectedRatio = 0;
                        selectedFilter = 0;
                        Intent i;
                        // Audio branch: the composed video and the audio file go through FFmpeg
                        // into a new file named by makeVideoFileName.
                        if(audioUri!=null) {
                            File videoSource= new File(String.valueOf(outputPath));
                            File audioSource= new File(String.valueOf(audioUri));

                            File outputFile = new File(StoragePaths.photoDir, makeVideoFileName());
                            // This local shadows the outputPath field, which still names the
                            // composer's file; the intent below gets the muxed file.
                            String outputPath= outputFile.getAbsolutePath();
                            // Copies the video stream without re-encoding, encodes the audio to
                            // AAC, takes video from the first input and audio from the second, and
                            // stops at the shorter of the two.
                            long returnCode = FFmpeg.execute(new String[]{"-i", videoSource.getPath(), "-i", audioSource.getPath(), "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", outputPath});

                            // Any non-zero return code ends the save as a failed one, without
                            // opening the player screen.
                            if (returnCode != 0L) {
                                onFailed(new IOException("ffmpeg returned " + returnCode));
                                if (returnCode == 255L) {
                                    return;
                                } else {
                                    // Only codes other than 255 have the last command output
                                    // printed to the log at INFO level.
                                    Config.printLastCommandOutput(Log.INFO);
                                    return;
                                }
                            }
                            i = new Intent(VideoMainScreenActivity.this, VideoPlayScreenActivity.class);
                            i.putExtra("pathVideo", outputPath);
                        }
                        else {
                            i = new Intent(VideoMainScreenActivity.this, VideoPlayScreenActivity.class);
                            i.putExtra("pathVideo", outputPath);

                        }
                        // Both branches pass the "key" extra of 2; finish removes the editor from
                        // the back stack.
                        i.putExtra("key",2);
                        startActivity(i);
                        finish();

                    }
                }).start();
    }

    /**
     * Names the composer's output by the current time to the second, in the default locale. Two
     * saves in the same second get the same name.
     */
    private static String makeTimestampFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
    }
    /**
     * Names the final muxed file; the English locale keeps the month abbreviations the same on
     * every device.
     */
    private String makeVideoFileName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }


    /**
     * Leaves for the video list after resetting the statics and pausing both players; finish keeps
     * the editor off the back stack.
     */
    private void returnToVideoList() {
        selectedRatio = 0;
        selectedFilter = 0;
        pausePlayback();
        Intent intent=new Intent(this, VideoListScreenActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * Builds the 13 filter rows by pairing each name with the icon at the same index; both arrays
     * need at least 13 entries for the loop. A pick sends its position to setEffectIntensity.
     */
    public void showFilterList() {
        int[] filterNames = {R.string.none, R.string.filter1, R.string.filter2, R.string.filter3, R.string.filter4, R.string.filter5, R.string.filter6, R.string.filter7, R.string.filter8, R.string.filter9, R.string.filter10, R.string.filter11, R.string.filter12};
        int[] filterIcon = {R.raw.iconfilt0,R.raw.iconfilt1, R.raw.iconfilt2, R.raw.iconfilt3, R.raw.iconfilt4, R.raw.iconfilt5, R.raw.iconfilt6, R.raw.iconfilt7, R.raw.iconfilt8, R.raw.iconfilt9, R.raw.iconfilt10, R.raw.iconfilt11, R.raw.iconfilt12};

        ArrayList<FilterItem> filterArray = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            FilterItem c = new FilterItem(filterIcon[i], filterNames[i]);
            filterArray.add(c);
        }

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layoutManager);
        FilterAdapter adapter = new FilterAdapter(filterArray, this, new FilterAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int filterNumber) {
                setEffectIntensity(filterNumber);
            }
        });
        effectRecycler.setAdapter(adapter);
        timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
        findViewById(R.id.textView2).setVisibility(View.GONE);
    }

    private void showDownloadLoading() {
        findViewById(R.id.downloadAudioLoadingView).setVisibility(View.VISIBLE);
    }

    /**
     * Whatever the request and result codes, a temp.m4a found in the temporary audio folder
     * becomes the music: the list preview is stopped and setAudioSource takes the file. The
     * superclass runs afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............   ");
        File file1 = new File(StoragePaths.tempAudioDir, "temp.m4a");

        if (file1.exists()){
            Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............file.exists()   "+ file1);
            audioPlayer.setPlayWhenReady(false);
            setAudioSource(Uri.fromFile(file1));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    /**
     * Pauses the editor, then shows the download overlay while audio is downloading, or the track
     * list otherwise.
     */
    public void openAudioPanel() {
        pausePlayback();
        if (downloadingAudio) {
            showDownloadLoading();
        } else {
            showAudioPanel();
        }
    }

    /**
     * The superclass is never called, so back never closes the screen directly. It shows the exit
     * dialog only when the music flag is false and no save is running, and otherwise does nothing.
     */
    @Override
    public void onBackPressed() {
        if(!hasAudioSelected&&!saving)
            showExitDialog();

    }

    /**
     * Asks before leaving. When hasAudioSelected is true, Yes clears the chosen audio and closes
     * the music panel; otherwise it returns to the video list. No only dismisses the dialog.
     */
    public void showExitDialog(){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit_edit);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout tvNo = dialog.findViewById(R.id.tvNo);
        RelativeLayout tvYes = dialog.findViewById(R.id.tvYes);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(hasAudioSelected){
                    audioUri=null;
                    hideAudioPanel();
                }
                else {
                    returnToVideoList();
                }
            }
        });
        dialog.show();
    }
    /**
     * Builds the editor: theming, banner and view setup come first. Only when the intent has
     * extras does it read the video's first frame and duration, create the filter, players,
     * timeline and listeners, and start the handler and ticker. Each call that uses glFilter,
     * previewView or handler runs after that field is assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_edit_video);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // White status bar with dark icons; the light-status-bar flag takes effect only on API
            // 23 and up.
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        AdmobManager.getInstance().loadBanner(this, getString(R.string.banner));
        // The banner's visibility follows connectivity only at creation.
        if (NetworkUtils.isConnectedToNetwork(VideoMainScreenActivity.this)) {
            findViewById(R.id.banner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.banner).setVisibility(View.GONE);
        }
        findViewById(R.id.saveLoadingView).setVisibility(View.GONE);
        selectedRatio = 0;
        selectedFilter = 0;
        hasAudioSelected=false;


        effectRecycler = findViewById(R.id.rcv);
        scrollView = findViewById(R.id.scroll);
        scrollView.setVisibility(View.VISIBLE);
        effectRecycler.setVisibility(View.GONE);

        toastCard = findViewById(R.id.toastTrimFail);
        toastCard.setVisibility(View.GONE);


        downloadIcon = findViewById(R.id.icDow);
        Glide.with(this)
                 .load(R.drawable.ic_dow)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .into(downloadIcon);


        Bundle extras = getIntent().getExtras();
        instance = this;
        // Only non-premium users get the connectivity receiver.
        if (!PremiumStatus.isPremium(this)) registerNetworkReceiver(this);
        // Get source video from intent
        outputDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "Glitch Photo");
        if (extras != null) {
            videoUri = Uri.parse(extras.getString("uri"));
            Log.e("video url", String.valueOf(videoUri));
            // The first frame supplies the video size and the timeline thumbnail.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(context, videoUri);
            Bitmap firstFrame = media.getFrameAtTime();

            videoWidth = firstFrame.getWidth();
            videoHeight = firstFrame.getHeight();
            glFilter = new GlitchFilter(this);
            previewView = findViewById(R.id.videoPreview);

            // Starts at 1:1. glFilter and previewView are assigned just above because
            // applyAspectRatio uses both. topWidth is still 0 here, so the view is not resized
            // yet.
            applyAspectRatio(AspectRatioHelper.AspectRatio.r_1_1);
            // Duration in milliseconds; it sets both the clip length and the initial trim end.
            long duration = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaClips.clear();
            // One clip covers the whole video: trim from 0 to the full duration, with no offset.
            mediaClips.add(new ThumbnailStripBuilder(this, UUID.randomUUID().toString())
                    .setSource(videoUri)
                    .setTrimStartMs(0)
                    .setOffsetMs(0)
                    .setDurationMs(duration)
                    .setTrimEndMs(duration)
                    .setResult(shrinkBitmap(firstFrame))
                    .buildNow());
            firstFrame.recycle();
            // Initialize ExoPlayer

            filterUsedList = new ArrayList<>();
            // Created before the timeline is set up, because the timeline receives this object.
            filterUsedTemp = new TimeSegment(0, 0, 0);
            // Three separate players: video preview, the custom-audio track (customAudioPlayer) and
            // the audio-list preview (audioPlayer).
            player = new SimpleExoPlayer.Builder(this).build();
            customAudioPlayer = new SimpleExoPlayer.Builder(this).build();
            audioPlayer = new SimpleExoPlayer.Builder(this).build();

            DefaultDataSourceFactory factory =
                    new DefaultDataSourceFactory(
                            context,
                            Util.getUserAgent(context, "com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect"));

            player.setMediaSource(new ProgressiveMediaSource.Factory(factory).createMediaSource(videoUri));
            // Prepared but left paused until the user starts playback.
            player.prepare();
            Log.e("abcd", "video: " + videoUri.toString());

            // Set up the timeline view
            timelineView = findViewById(R.id.timelineView);

            timelineView.setMediaList(mediaClips);
            timelineView.setFilterUsedList(filterUsedList);
            timelineView.setFilterUsedTemp(filterUsedTemp);
            // No second player yet; setAudioSource adds the music player later.
            timelineCallback = new DualPlayerSync(player, null);
            timelineView.setCallback(timelineCallback);
            timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);

            // Set up initial filter
            glFilter.setPattern(NoisePattern.source());
            glFilter.setMode(0);
            glFilter.setIntensity(0);

            previewView.setPlayer(player);
            previewView.setGlFilter(glFilter);
            topContainer = findViewById(R.id.topvert);
            // Runs once. It removes itself on the first layout and records the container's
            // measured size for resizePreview.
            topContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    topWidth=topContainer.getMeasuredWidth();
                    topHeight=topContainer.getMeasuredHeight();
                }
            });

            findViewById(R.id.saveButton).setOnClickListener(v -> {
                // Saving is allowed only when getTrimStartMs() is below both getDurationMs() and
                // getTrimEndMs(), getTrimEndMs() is positive, and the window is at least 1000 ms.
                // For example, 2000 to 5000 passes, while 2000 to 2800 shows the toast.
                if(((mediaClips.get(0).getTrimStartMs()<mediaClips.get(0).getDurationMs())&&(mediaClips.get(0).getTrimEndMs()>0&&mediaClips.get(0).getTrimStartMs()<mediaClips.get(0).getTrimEndMs()&&(mediaClips.get(0).getTrimEndMs()-mediaClips.get(0).getTrimStartMs())>=1000))){
                    currentTab = 4;
                    selectTab(currentTab);
                }
                else {
                    Log.e("check", "kkkkk");
                    toastCard.setVisibility(View.VISIBLE);
                    // Hides the warning again after one second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastCard.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });

            // A tap on the preview toggles playback.
            previewView.setOnClickListener(view -> {
                playView(view);
            });
            findViewById(R.id.hideDownloadInBackground).setOnClickListener(view -> {
                hideDownloadLoading();
            });
            // The effect buttons fill the panel at start, matching tab 0.
            FilterButtons.populateFilterButtons(this, this);
            ImageView vfxaImageView = findViewById(R.id.imgVfx);
            ImageView ratioImageView = findViewById(R.id.imgRatio);
            ImageView trimImageView = findViewById(R.id.imgTrim);
            ImageView filterImageView = findViewById(R.id.imgFilter);
            ImageView musicImageView = findViewById(R.id.imgMusic);

            TextView vfxaTextView = findViewById(R.id.txtVfx);
            TextView ratioTextView = findViewById(R.id.txtRatio);
            TextView trimTextView = findViewById(R.id.txtTrim);
            TextView filterTextView = findViewById(R.id.txtFilter);
            TextView musicTextView = findViewById(R.id.txtMusic);

            LinearLayout vfxLayout = findViewById(R.id.bitem_vfx);
            LinearLayout ratioLayout = findViewById(R.id.bitem_ratio);
            LinearLayout trimLayout = findViewById(R.id.bitem_trim);
            LinearLayout filterLayout = findViewById(R.id.bitem_filter);
            LinearLayout musicLayout = findViewById(R.id.bitem_music);

            // Each of the four tab items calls selectTab with its index, then colours itself
            // orange with a white icon and label, and greys the other four.
            vfxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(0);
                    vfxLayout.setBackgroundColor(getResources().getColor(R.color.color_F99201));
                    ratioLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    trimLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    musicLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    vfxaImageView.setBackgroundResource(R.drawable.filter_ic);
                    ratioImageView.setBackgroundResource(R.drawable.ratio_ic_grey);
                    trimImageView.setBackgroundResource(R.drawable.trim_ic_grey);
                    filterImageView.setBackgroundResource(R.drawable.vfx_ic_grey);
                    musicImageView.setBackgroundResource(R.drawable.ic_music_grey);

                    vfxaTextView.setTextColor(getResources().getColor(R.color.white));
                    ratioTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    trimTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    filterTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    musicTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));



                }
            });
            ratioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(1);
                    vfxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    ratioLayout.setBackgroundColor(getResources().getColor(R.color.color_F99201));
                    trimLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    musicLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    vfxaImageView.setBackgroundResource(R.drawable.filter_ic_grey);
                    ratioImageView.setBackgroundResource(R.drawable.ratio_ic);
                    trimImageView.setBackgroundResource(R.drawable.trim_ic_grey);
                    filterImageView.setBackgroundResource(R.drawable.vfx_ic_grey);
                    musicImageView.setBackgroundResource(R.drawable.ic_music_grey);

                    vfxaTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    ratioTextView.setTextColor(getResources().getColor(R.color.white));
                    trimTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    filterTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    musicTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));

                }
            });
            trimLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(2);
                    vfxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    ratioLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    trimLayout.setBackgroundColor(getResources().getColor(R.color.color_F99201));
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    musicLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    vfxaImageView.setBackgroundResource(R.drawable.filter_ic_grey);
                    ratioImageView.setBackgroundResource(R.drawable.ratio_ic_grey);
                    trimImageView.setBackgroundResource(R.drawable.trim_ic);
                    filterImageView.setBackgroundResource(R.drawable.vfx_ic_grey);
                    musicImageView.setBackgroundResource(R.drawable.ic_music_grey);

                    vfxaTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    ratioTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    trimTextView.setTextColor(getResources().getColor(R.color.white));
                    filterTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    musicTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));

                }
            });


            filterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(3);
                    vfxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    ratioLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    trimLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.color_F99201));
                    musicLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    vfxaImageView.setBackgroundResource(R.drawable.filter_ic_grey);
                    ratioImageView.setBackgroundResource(R.drawable.ratio_ic_grey);
                    trimImageView.setBackgroundResource(R.drawable.trim_ic_grey);
                    filterImageView.setBackgroundResource(R.drawable.vfx_ic);
                    musicImageView.setBackgroundResource(R.drawable.ic_music_grey);

                    vfxaTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    ratioTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    trimTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    filterTextView.setTextColor(getResources().getColor(R.color.white));
                    musicTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));

                }
            });

            // Music does not go through selectTab. It opens the audio panel and sets
            // hasAudioSelected, which stops onBackPressed from showing the exit dialog until
            // hideAudioPanel clears it.
            musicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAudioPanel();
                    findViewById(R.id.textView2).setVisibility(View.GONE);
                    hasAudioSelected=true;
                    vfxLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    ratioLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    trimLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    filterLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    musicLayout.setBackgroundColor(getResources().getColor(R.color.color_F99201));

                    vfxaImageView.setBackgroundResource(R.drawable.filter_ic_grey);
                    ratioImageView.setBackgroundResource(R.drawable.ratio_ic_grey);
                    trimImageView.setBackgroundResource(R.drawable.trim_ic_grey);
                    filterImageView.setBackgroundResource(R.drawable.vfx_ic_grey);
                    musicImageView.setBackgroundResource(R.drawable.ic_music);

                    vfxaTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    ratioTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    trimTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    filterTextView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
                    musicTextView.setTextColor(getResources().getColor(R.color.white));

                }
            });

            // The on-screen back button follows the same rules as system back.
            findViewById(R.id.backButton).setOnClickListener(view -> {
                onBackPressed();
            });
            downloadProgressBar = findViewById(R.id.progressBarDownload);
            downloadProgressText = findViewById(R.id.progressTextDownload);
            // The handler has to exist before the ticker starts, because the first tick arrives
            // after 10 ms.
            createPlaybackHandler();
            startProgressTimer();


        }
    }

    /**
     * When a list preview is running, pauses the editor, resets the row to its play icon and white
     * background, and stops the preview player.
     */
    @Override
    protected void onStop() {
        super.onStop(); // Always call the superclass method first
        if (selectedView != null) {
            pausePlayback();
            selectedView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            currentRowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            audioPlayer.stop();
        }
    }

    /**
     * The null check makes repeated calls harmless. The main player, the custom-audio player and
     * the audio-list preview player are all released here.
     */
    private void releasePlayers() {
        if (player != null) {
            // The GL view is paused before its player stops.
            previewView.onPause();
            player.stop();
            player.release();
            player = null;
            customAudioPlayer.release();
            audioPlayer.release();
        }
    }

    /**
     * Releases the players and unregisters the receiver when one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayers();
        if (networkReceiver != null) unregisterReceiver(networkReceiver);


    }

    /**
     * Stops the ticker so no messages are posted while paused. It pauses playback only when the
     * video is playing, and shows the play button.
     */
    @Override
    public void onPause() {
        super.onPause();
        progressExecutor.shutdown();
        if (player.isPlaying()) {
            pausePlayback();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes GL rendering of the preview.
        previewView.onResume();
        // The executor from onCreate, or the one shut down in onPause, is shut down and dropped
        // here, so only one ticks. Without nulling the field, the guard in startProgressTimer would
        // return and no ticks would be sent.
        progressExecutor.shutdown();
        progressExecutor = null;
        startProgressTimer();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds the Handler that does all tick work. It is created on the main thread with the
     * no-argument constructor, so it uses that thread's Looper and handleMessage can touch views
     * even though the ticks come from the executor thread.
     */
    private void createPlaybackHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                int message = inputMessage.what;
                // player is null once releasePlayers has run, so late ticks skip the playback
                // work.
                if (player != null) {
                    if (message == 1 && !saving) {
                        if (player.isPlaying()) {
                            // The playback window runs from getTrimStartMs() up to getTrimEndMs()
                            // of the single clip. This value is raised to the lower bound, and the
                            // next check pauses once the upper bound is passed.
                            if (player.getCurrentPosition() < mediaClips.get(0).getTrimStartMs()) {
                                player.seekTo(mediaClips.get(0).getTrimStartMs());
                            }
                            if(player.getCurrentPosition() > mediaClips.get(0).getTrimEndMs()) {
                                pausePlayback();
                                findViewById(R.id.playButton).setVisibility(View.VISIBLE);
                            }

                            // The timeline follows the player on every tick while playing, about
                            // 100 times a second.
                            timelineView.setCurrentTime(player.getCurrentPosition());
                            // While an effect is pressed, the live effect is drawn and the
                            // temporary segment grows; otherwise the recorded segments are
                            // replayed.
                            if (playingEffect) {
                                applyEffectType(glFilter, filterType, player.getCurrentPosition());
                                filterUsedTemp.setEnd(player.getCurrentPosition());

                            } else {
                                renderEffectsAt(glFilter, player.getCurrentPosition());

                            }
                        }
                    }


                }

                if (inputMessage.what == 3) {

                    // Message 3 carries save progress. When saving has ended but the overlay is
                    // still showing, the overlay goes and the ticker is switched back to playback
                    // ticks.
                    if (!saving && findViewById(R.id.saveLoadingView).getVisibility() == View.VISIBLE) {
                        progressTask.setMessageWhat(1);
                        findViewById(R.id.saveLoadingView).setVisibility(View.GONE);
                    }

                    // During a save, the overlay shows saveProgress as both text and bar.
                    if (saving) {
                        ((TextView) findViewById(R.id.progressText)).setText(saveProgress + "%");
                        ((ProgressBar) findViewById(R.id.progressBarSave)).setProgress(saveProgress);
                    }

                }

                // The timeline is redrawn on every message, whatever its code.
                timelineView.invalidate();
                super.handleMessage(inputMessage);
            }
        };
    }

    /**
     * Replays recorded effect segments at timeMs. setMode(0) is called first so that frames outside
     * every segment fall back to mode 0.
     */
    public void renderEffectsAt(GlitchFilter glFilter, long timeMs) {
        glFilter.setMode(0);
        // Newest first: with segments 1000 to 3000 and then 2000 to 2500, time 2200 draws the
        // second. The bounds are strict, so the exact start and end frames stay in mode 0.
        for (int seg = filterUsedList.size() - 1; seg >= 0; seg--) {
            TimeSegment thisSegment = filterUsedList.get(seg);
            if (timeMs > thisSegment.getStart() && timeMs < thisSegment.getEnd()) {
                applyEffectType(glFilter, thisSegment.getIndex(), timeMs);
                break;
            }
        }
    }

    /**
     * Toggles playback from a tap. Restarting after the end, or past the trim end, seeks to 0;
     * with the trim start at 2000, the next playback tick sees 0 < 2000 and seeks to 2000.
     */
    public void playView(View view) {
        if (player.isPlaying()) {
            pausePlayback();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);

        } else {
            if (player.getPlaybackState() == Player.STATE_ENDED || player.getCurrentPosition() > mediaClips.get(0).getTrimEndMs()) {
                player.seekTo(0);
            }
            startPlayback();
        }
    }

    /**
     * Turns an effect id and a time in milliseconds into the filter's mode, pattern and params;
     * most params are sawtooth or triangle waves of the time. An id that matches no branch leaves
     * mode and pattern as they were, with param1 and param2 at 0. param3 is set only by the
     * WHITES, SHAKE and OLD_CINEMA branches and otherwise keeps its last value.
     */
    public void applyEffectType(GlitchFilter glFilter, int filterType, long timestamp) {
        long a, b;
        float ratio;
        float phase;

        // Clear param1 and param2 first. Effects that set only param1 must not inherit a param2 left
        // over from the effect drawn in the previous frame.
        glFilter.setParam1(0);
        glFilter.setParam2(0);

        // Time-based filters
        if (filterType == GlitchEffect.JITTER.getId()) {
            glFilter.setMode(GlitchEffect.JITTER.getId());
            // A new pattern is set only during the first 10 ms of every 20 ms. For example,
            // timestamp 1234 gives 1234 % 20 = 14, so setPattern is not called on that frame.
            if (timestamp % 20 < 10) glFilter.setPattern(JitterPattern.source());
        } else if (filterType == GlitchEffect.JITTER_2.getId()) {
            // JITTER_2 draws in JITTER mode but changes the pattern less often, in the first 10 ms
            // of every 50. It also adds a one-second sawtooth: 1250 ms gives param1 0.25.
            glFilter.setMode(GlitchEffect.JITTER.getId());
            if (timestamp % 50 < 10) glFilter.setPattern(JitterPattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
        } else if (filterType == GlitchEffect.LINES.getId()) {
            glFilter.setMode(GlitchEffect.LINES.getId());
            // The LINES pattern is set on every call; param1 runs from 0 to 0.0999 over each
            // second, so 1250 ms gives 0.025.
            glFilter.setPattern(LinesPattern.source());
            glFilter.setParam1((timestamp % 1000) / 10000f);
        } else if (filterType == GlitchEffect.LINE_WAVES.getId()) {
            glFilter.setMode(GlitchEffect.LINE_WAVES.getId());
            glFilter.setPattern(LineWavesPattern.source());
            // Two sawtooths with different periods. param1 cycles every 3 s and param2 every 0.5 s,
            // so 3700 ms gives param1 = 700/3000 ≈ 0.233 and param2 = 200/500 = 0.4.
            glFilter.setParam1((timestamp % 3000) / 3000f);
            glFilter.setParam2((timestamp % 500) / 500f);
        } else if (filterType == GlitchEffect.VHS.getId()) {
            glFilter.setMode(GlitchEffect.VHS.getId());
            // A three-second sawtooth: 4500 ms gives 1500/3000 = 0.5.
            glFilter.setParam1((timestamp % 3000) / 3000f);
        } else if (filterType == GlitchEffect.VHS_2.getId()) {
            glFilter.setMode(GlitchEffect.VHS.getId());
            glFilter.setParam1((timestamp % 3000) / 3000f);
            // VHS_2 overrides the mode to 100 in the first 30 ms of every 60 ms; 1234 % 60 = 34,
            // so that frame keeps VHS mode.
            if (timestamp % 60 < 30) glFilter.setMode(100);

        } else if (filterType == GlitchEffect.SOUL.getId()) {
            glFilter.setMode(GlitchEffect.SOUL.getId());
            // phase runs 0 to 1 over 500 ms. param1 rises from 1.0 to 1.5 while param2 falls from
            // 0.25 to 0. For example, 300 ms gives phase 0.6, param1 1.3 and param2 0.1.
            phase = (timestamp % 500) / 500f;
            glFilter.setParam1(1f + (phase / 2));
            glFilter.setParam2((1f - phase) / 4);
        } else if (filterType == GlitchEffect.HBEAT.getId()) {
            glFilter.setMode(GlitchEffect.HBEAT.getId());
            // A triangle over 500 ms: phase is 0.5 at 0 ms, 0 at 250 ms and back toward 0.5 at 500
            // ms. At 100 ms, |250 - 100| / 500 = 0.3, which gives param1 = 1.03 and param2 =
            // 1 + 0.2/10 = 1.02.
            phase = (float) (Math.abs(250 - (timestamp % 500)) / 500f);
            glFilter.setParam1(1f + (phase / 10));
            glFilter.setParam2(1f + (Math.abs(.5f - phase) / 10));
        } else if (filterType == GlitchEffect.HBEAT_2.getId()) {
            glFilter.setMode(GlitchEffect.HBEAT.getId());
            a = timestamp % 1000;
            // sign of the offset from 250 ms
            b = a > 250 ? 1 : (a == 250 ? 0 : -1);
            b = b > 0 ? 1 : (b == 0 ? 0 : -1);
            b = b > 0 ? 1 : (b != 0 ? -1 : 0);
            // For a below 250, phase is the distance from 125 over 125; for a from 251 to 499 it
            // is that distance negated; from 500 up, and at exactly 250, it is 0. a = 100 gives
            // phase 0.2, param1 1.02 and param2 1.03. a = 300 gives phase -1.4, param1 0.86 and
            // param2 1.19. a = 600 gives phase 0, param1 1 and param2 1.05.
            phase = (b < 0 ? Math.abs(125 - a) : (b > 0 && a < 500 ? -Math.abs(125 - a) : 0)) / 125f;
            glFilter.setParam1(1f + (phase / 10f));
            glFilter.setParam2(1f + (Math.abs(.5f - phase) / 10f));
        } else if (filterType == GlitchEffect.CURVES.getId()) {
            glFilter.setMode(GlitchEffect.CURVES.getId());
            glFilter.setPattern(CurvesPattern.source());
            // param1 and param2 get the same one-second sawtooth, so they always move together.
            ratio = (timestamp % 1000) / 1000f;
            glFilter.setParam1(ratio);
            glFilter.setParam2(ratio);
        } else if (filterType == GlitchEffect.CURVES_2.getId()) {
            // Same wave as CURVES, with its own mode and pattern.
            glFilter.setMode(GlitchEffect.CURVES_2.getId());
            glFilter.setPattern(Curves2Pattern.source());
            ratio = (timestamp % 1000) / 1000f;
            glFilter.setParam1(ratio);
            glFilter.setParam2(ratio);
        } else if (filterType == GlitchEffect.WHITES.getId()) {
            glFilter.setMode(GlitchEffect.WHITES.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            // param3 is redrawn from Math.random on every call, so this effect changes from frame
            // to frame even at a fixed timestamp.
            glFilter.setParam3((float) Math.random());
        } else if (filterType == GlitchEffect.WHITES_2.getId()) {
            // Same inputs as WHITES, under WHITES_2 mode.
            glFilter.setMode(GlitchEffect.WHITES_2.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            glFilter.setParam3((float) Math.random());
        } else if (filterType == GlitchEffect.SHAKE.getId()) {
            glFilter.setMode(GlitchEffect.SHAKE.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            // param3 is a random offset in [-0.1, 0.1), drawn again on each call; SHAKE_2 and both
            // OLD_CINEMA ids use the same recipe.
            glFilter.setParam3((float) Math.random() * 0.2f - 0.1f);

        } else if (filterType == GlitchEffect.SHAKE_2.getId()) {
            glFilter.setMode(GlitchEffect.SHAKE_2.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            glFilter.setParam3((float) Math.random() * 0.2f - 0.1f);

        } else if (filterType == GlitchEffect.OLD_CINEMA.getId()) {
            glFilter.setMode(GlitchEffect.OLD_CINEMA.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            glFilter.setParam3((float) Math.random() * 0.2f - 0.1f);

        } else if (filterType == GlitchEffect.OLD_CINEMA_2.getId()) {
            glFilter.setMode(GlitchEffect.OLD_CINEMA_2.getId());
            glFilter.setPattern(NoisePattern.source());
            glFilter.setParam1((timestamp % 1000) / 1000f);
            glFilter.setParam2(.1f);
            glFilter.setParam3((float) Math.random() * 0.2f - 0.1f);

        } else if (filterType == GlitchEffect.LEAK.getId()) {
            glFilter.setMode(GlitchEffect.LEAK.getId());
            // A four-second triangle: ratio climbs from 0 to 2000 over the first two seconds and
            // falls back over the next two, so param1 goes from 0 to 1 and back. 1500 ms gives
            // 0.75, and 3000 ms gives 1000/2000 = 0.5.
            a = timestamp % 4000;
            ratio = a >= 2000 ? 4000 - a : a;
            glFilter.setParam1(ratio / 2000f);
        } else if (filterType == GlitchEffect.LEAK_2.getId()) {
            // LEAK_2 uses the same triangle as LEAK.
            glFilter.setMode(GlitchEffect.LEAK_2.getId());
            a = timestamp % 4000;
            ratio = a >= 2000 ? 4000 - a : a;
            glFilter.setParam1(ratio / 2000f);
        }

    }

    /**
     * Starts the 10 ms fixed-rate ticker unless one is already set. The MessageTicker is reused
     * across restarts, so a message code of 3 set during a save survives a pause and resume.
     */
    private void startProgressTimer() {
        if (progressExecutor != null) {
            Log.e(getClass().getSimpleName(), "Another executor is still active");
            return;
        } else {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (progressTask == null) {
            progressTask = new MessageTicker(1);
        }
        progressExecutor.scheduleAtFixedRate(progressTask, 10, 10, TimeUnit.MILLISECONDS);
    }

    private void hideDownloadLoading() {
        findViewById(R.id.downloadAudioLoadingView).setVisibility(View.GONE);
    }

    /**
     * Tracks connectivity in offline. The first broadcast marks the screen offline. After that,
     * offline is cleared only when Wi-Fi or mobile data is available and PremiumStatus reports
     * premium, so a non-premium user stays offline after the first broadcast.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (firstEvent) {
                firstEvent = false;
                offline = true;
            }
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // A device without a given radio reports no network info for it
            if ((mWifi != null && mWifi.isAvailable()) || (mMobile != null && mMobile.isAvailable())) {
                if (PremiumStatus.isPremium(context)) {
                    offline = false;
                }
            }
        }
    }

    /**
     * Runs on the executor thread and only posts an empty message with the current code to
     * handler, which does the work on the main thread. Code 1 means playback ticks and code 3
     * means save progress.
     */
    private class MessageTicker implements Runnable {
        int messageWhat = 1;

        MessageTicker(int w) {
            messageWhat = w;
        }

        public void setMessageWhat(int messageWhat) {
            this.messageWhat = messageWhat;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(messageWhat);
        }
    }
}
