/*
 * Plays one saved video, whose path arrives in the "pathVideo" intent extra. The screen has a
 * play/pause button, a seek bar, elapsed and total time labels, share, home and my-videos buttons,
 * and a native ad. onCreate inflates the layout, wires the views and sets prepare and completion
 * listeners on the video view. Progress display runs through progressUpdater, which the shared
 * handler reposts every 100 ms until playback completes. onVideoPlay starts it, while pausing,
 * completion, seek-bar touches and onDestroy remove it. A connectivity receiver, registered only
 * for non-premium users, maintains the wasOffline flag.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ads.callback.listener.AdLoadCallback;
import com.ads.sapp.admob.AppOpenManager;
import com.ads.sapp.admob.NativeAdManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.MyVideoView;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.Collections;
import java.util.Random;

/**
 * Implements the seek bar callbacks and MyVideoView's play/pause callbacks, so both user dragging
 * and playback state changes decide whether progressUpdater is scheduled.
 */
public class VideoPlayScreenActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, MyVideoView.OnPlayPauseListener {
    public ImageView playPauseButton;
    public TextView startTimeText;
    public TextView endTimeText;
    public SeekBar seekBar;
    RelativeLayout backButton;
    public MyVideoView videoView;

    LinearLayout myVideosButton;

    /**
     * Set true by the completion listener and false when the play button starts the video; while
     * true, progressUpdater stops rescheduling itself.
     */
    public boolean isCompleted;
    LinearLayout shareButton;
    LinearLayout homeButton;
    RelativeLayout nativeAdContainer;
    /**
     * Grows by 100 on every updater tick, so it counts ticks rather than reading the real playback
     * position.
     */
    public Long elapsedMillis = 0L;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity, which is where progressUpdater then runs.
     */
    public Handler handler = new Handler();
    private String videoPath;
    private int videoKey = 0;
    private File videoFile;
    /**
     * Holds the position last sampled by progressUpdater, or the value computed by
     * percentToPosition after a seek.
     */
    public int currentPosition;
    public boolean wasOffline = false;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * The first broadcast it receives marks the screen as offline. Only a later broadcast that
     * finds Wi-Fi or mobile available while the user is premium clears that mark again.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Per-receiver flag, so only the first broadcast after registration sets wasOffline.
         */
        boolean isFirstChange = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFirstChange) {
                isFirstChange = false;
                wasOffline = true;
            }

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // devices without a given radio report no network info for it
            boolean isOnline = ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable()));

            // Both conditions are required; being online alone leaves wasOffline set.
            if (isOnline && PremiumStatus.isPremium(context)) {
                wasOffline = false;
            }
        }
    }

    /**
     * Listens for both Wi-Fi state changes and general connectivity changes. The field is assigned
     * before registering, so onDestroy's null check sees it even if registration throws.
     */
    public void registerNetworkReceiver(Context context) {
        try {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);

        } catch (Exception e) {
            // registration failures are ignored
        }

    }

    /**
     * Samples the video view, refreshes both time labels and moves the seek bar, then queues
     * itself again 100 ms later, forming one self-repeating chain on the handler.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isCompleted) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis += 100;
                startTimeText.setText(formatTime(videoView.getCurrentPosition()));
                endTimeText.setText(formatTime(videoView.getDuration()));
                // Progress is in milliseconds because onPrepared sets the seek bar's maximum to
                // the duration in whole seconds times 1000.
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Must run after setContentView. loadNativeAd comes last because its callbacks use
     * nativeAdContainer, which is assigned just before it.
     */
    private void initViews() {
        videoView = findViewById(R.id.MyvideoView);
        startTimeText = findViewById(R.id.tvStartDuration);
        endTimeText = findViewById(R.id.tvEndDuration);
        playPauseButton = findViewById(R.id.ivPlayPause);
        seekBar = findViewById(R.id.VideoSeekbar);
        seekBar.setOnSeekBarChangeListener(this);
        shareButton = findViewById(R.id.sharebtn);
        nativeAdContainer = findViewById(R.id.nativeShare);

        loadNativeAd();

    }


    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss once there is at least an hour. For example,
     * 125000 ms gives 125 s, 0 h and 2 min, so "02:05". 3725000 ms gives 1 h, 2 min and 5 s, so
     * "01:02:05".
     */
    public static String formatTime(long milliseconds) {
        Integer mSeconds = 0;
        // Anything under one second, including zero and negative values, prints "00:00".
        if (milliseconds < 1000) {
            return String.format("%02d:%02d", mSeconds, mSeconds);
        }
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        seconds -= hours * 3600;
        long minutes = seconds / 60;
        seconds -= minutes * 60;
        // Total minutes in the clip; this equals minutes whenever hours is 0, the only case that
        // uses it.
        final int numberOfMinutes = (int) (milliseconds / 60000);

        if (hours == 0) {
            return String.format("%02d:%02d", numberOfMinutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }


    String sharePath = "";

    /**
     * Does nothing if the file is missing. FileProvider requires the authority string to match a
     * provider declared for the app and the file to lie under that provider's configured paths.
     */
    private void shareFile(File file) {
        if (file.exists()) {
            String string = getResources().getString(R.string.app_name);

            Uri fromFile = FileProvider.getUriForFile(this, "com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, string);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, fromFile);
            intent.putExtra(Intent.EXTRA_TEXT, "video");
            startActivity(Intent.createChooser(intent, "Where to Share?"));
        }
    }


    /**
     * Calls disableAppResumeWithActivity before leaving for the share chooser; onResume makes the
     * matching enable call when the user comes back.
     */
    private void shareVideo(String mShareVideo) {
        File file;
        Log.d("TAG", "shareFileVideo: " + mShareVideo);
        AppOpenManager.getInstance().disableAppResumeWithActivity(VideoPlayScreenActivity.class);

        if (mShareVideo.contains("content://com.")) {
            shareFile(new File(Uri.parse(mShareVideo).getPath()));

        } else {

            if (mShareVideo.contains("content://")) {
                sharePath = "file://" + mShareVideo;

                file = new File(Uri.parse(sharePath).getPath());

            } else {
                sharePath = "file://" + mShareVideo;
                file = new File(Uri.parse(sharePath).getPath());


            }
            shareFile(file);

        }


    }

    private void setClickListeners() {
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    // Clearing isCompleted lets progressUpdater keep repeating after a finished
                    // clip is replayed.
                    isCompleted = false;

                } else {
                    videoView.pause();

                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(videoPath);
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that whatever it applies is in place when the layout is
        // inflated.
        AppInitializer.applySavedLocale(this);

        setContentView(R.layout.activity_creationvideo_play);
        initViews();

        // Premium status is checked once here. A receiver is created only in this branch, which is
        // why onDestroy unregisters only when the field is non-null.
        if (!PremiumStatus.isPremium(this)) {
            registerNetworkReceiver(this);
        }
        // The light status bar flag asks for dark status icons so they stay visible on the white
        // bar; the platform honours that flag from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        videoPath = getIntent().getStringExtra("pathVideo");
        // Defaults to 0 when the launching intent has no "key" extra.
        videoKey = getIntent().getIntExtra("key", 0);
        Log.d("<<<<<<<<<<<<<", "StrVideoPath ::  " + videoPath);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Random rand = new Random();
        int value = rand.nextInt(2);
        Log.e("eeeeeeeeeeeeeee", "random...........   " + value);
        if (value == 0) {
            prefs.getBoolean("rateus", false);
        }
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        homeButton = findViewById(R.id.homebtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(VideoPlayScreenActivity.this, MainScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });

        videoFile = new File(videoPath);


        // The listener registered next is how MyVideoView reports play and pause back to
        // onVideoPlay and onVideoPause.
        videoView.setVideoPath(videoPath);
        videoView.setOnPlayPauseListner(this);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starts the shown frame 100 ms in.
                mediaPlayer.seekTo(100);

                // Integer division drops the partial second. For a 7450 ms clip, durationSeconds
                // is 7 and the seek bar maximum is 7000, so the last 450 ms have no separate bar
                // position.
                durationSeconds = mediaPlayer.getDuration() / 1000;
                seekBar.setMax(durationSeconds * 1000);
                percentToPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                startTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
                endTimeText.setText(formatTime(mediaPlayer.getDuration()));

                Log.e("abc", "onPrepared: " + mediaPlayer.getDuration());
                Log.e("abc", "onPrepared: " + durationSeconds);

            }
        });


        // Stops the updater and shows the full duration in both labels, so the screen reads as
        // finished until playback restarts.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isCompleted = true;
                handler.removeCallbacks(progressUpdater);

                startTimeText.setText(formatTime(mediaPlayer.getDuration()));
                endTimeText.setText(formatTime(mediaPlayer.getDuration()));
            }
        });

        myVideosButton = findViewById(R.id.myvideobtn);
        myVideosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Playback is stopped before leaving, because finish alone would leave the video
                // running until onDestroy.
                videoView.stopPlayback();
                Intent intent = new Intent(VideoPlayScreenActivity.this, MyCreationScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });


        setClickListeners();

    }

    @Override
    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {

        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    /**
     * Stops the updater before teardown so no queued tick reaches the stopped video view, and
     * unregisters the network receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        handler.removeCallbacks(progressUpdater);
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    /**
     * Only pauses the video view; it does not remove progressUpdater itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Left empty: labels and position change only through progressUpdater and the stop-tracking
     * handler.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressPosition, boolean fromUser) {

    }

    @Override
    public void onResume() {
        super.onResume();
        AppOpenManager.getInstance().enableAppResumeWithActivity(VideoPlayScreenActivity.class);
    }

    /**
     * Stops the updater so its ticks do not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The progress value goes to seekTo directly because it is already in milliseconds.
        currentPosition = percentToPosition(seekBar.getProgress(), videoView.getDuration());
        videoView.seekTo(seekBar.getProgress());

        // The updater restarts only if the video is still playing; after a seek while paused it
        // stays stopped until onVideoPlay runs.
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Takes percent/100 of the duration's whole seconds, truncates that to an int and multiplies
     * by 1000. For percent 50 and duration 7450: 7450/1000 is 7, 0.5 × 7 is 3.5, truncated to 3,
     * giving 3000.
     */
    public int percentToPosition(int percent, int duration) {
        double d = (percent / 100.0D) * (duration / 1000);

        int margin = 1000;
        margin *= (int) d;

        return margin;
    }


    /**
     * Removing before posting keeps a single updater chain; posting twice would make the labels
     * tick at double rate. The first tick comes 100 ms after the call.
     */
    public void startProgressUpdates() {
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Whole seconds of the clip, set in onPrepared and used to size the seek bar.
     */
    int durationSeconds = 0;


    /**
     * Stops the updater and fades the play/pause button in over 500 ms; fillAfter keeps it fully
     * opaque once the fade ends.
     */
    @Override
    public void onVideoPause() {
        if (handler != null && progressUpdater != null)
            handler.removeCallbacks(progressUpdater);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Needed because onVideoPlay leaves the button GONE at the end of its fade-out.
                playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Starts the updater, then fades the button out over 500 ms and hides it completely when the
     * fade ends, so it no longer takes up space.
     */
    @Override
    public void onVideoPlay() {
        startProgressUpdates();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                playPauseButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPauseButton.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Stops playback and finishes without calling super, so back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        videoView.stopPlayback();
        finish();
    }

    /**
     * Requests an ad only when a network is connected; otherwise it hides the container. On
     * failure or on any exception, the container is emptied but keeps its visibility.
     */
    public void loadNativeAd() {
        try {
            if (NetworkUtils.isConnectedToNetwork(this)) {

                NativeAdManager.getInstance().loadNativeAd(this, Collections.singletonList(getString(R.string.native_sharevideo)), new AdLoadCallback() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad view is inflated and populated at once, but only placed in the
                        // container 1500 ms later, replacing whatever was there.
                        final NativeAdView b = (NativeAdView) LayoutInflater.from(VideoPlayScreenActivity.this).inflate(R.layout.layout_native_small, null);
                        // This Handler binds to the looper of the thread delivering the load
                        // callback, and the delayed attach runs on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nativeAdContainer.removeAllViews();
                                nativeAdContainer.addView(b);
                            }
                        }, 1500);


                        NativeAdManager.getInstance().populateNativeAd(nativeAd, b);
                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        nativeAdContainer.removeAllViews();

                    }
                });


            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            nativeAdContainer.removeAllViews();
        }
    }

}
