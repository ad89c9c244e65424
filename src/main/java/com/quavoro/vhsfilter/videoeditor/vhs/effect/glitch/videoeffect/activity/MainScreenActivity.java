/*
 * Home screen of the video editor. onCreate applies the saved locale, inflates the layout and
 * styles the status bar, then initViews binds the views, loads a native ad and preloads two
 * interstitial ads into the myVideoAd and newProjectAd fields. The two main tiles try to show
 * their preloaded interstitial before opening their screen, and the ad callbacks clear and reload
 * those shared fields. The drawer menu handles language, rating, sharing and about. Back presses
 * go either to a rating dialog or to an exit dialog, chosen by premium status and a stored
 * counter.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ads.callback.listener.AdLoadCallback;
import com.ads.sapp.admob.AppOpenManager;
import com.ads.sapp.admob.NativeAdManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.CommonAds;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.ExitDialog;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.RatingDialog;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.listener.ExitDialogListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.LanguageStartActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;

import ads.sdk.core.interstitial.AdLoadListener;
import ads.sdk.core.interstitial.InterstitialAdManager;
import ads.sdk.core.interstitial.model.AdError;
import ads.sdk.core.interstitial.model.InterstitialAdHolder;

public class MainScreenActivity extends AppCompatActivity {

    LinearLayout layoutVideo;
    LinearLayout layoutCreation;
    LinearLayout layoutRate;
    LinearLayout layoutMore;
    LinearLayout layoutShare;
    LinearLayout layoutAbout;
    LinearLayout layoutLanguage;
    DrawerLayout drawerLayout;
    private ExitDialog exitDialog;
    FrameLayout adsContainer;

    /**
     * Stays null until loadMyVideoAd gets a holder, and is set back to null once a shown ad closes
     * so a fresh one can be requested. newProjectAd follows the same pattern for the video tile.
     */
    InterstitialAdHolder myVideoAd = null;
    InterstitialAdHolder newProjectAd = null;
    /**
     * Kept as strings because onBackPressed tests membership with String.valueOf of the stored
     * count, so a count of 4 matches "4" but 3 or 12 do not.
     */
    ArrayList<String> exitCounts = new ArrayList<>(Arrays.asList("2", "4", "6", "8", "10"));
    /**
     * Stored in a field because the completion listener in onHighRating uses the same manager to
     * launch the review flow after the request returns.
     */
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;
    /**
     * Depends on setContentView having run, since every view is found by id. The native ad
     * container is hidden outright when there are no home native IDs; otherwise loadNativeAd
     * decides, and it may still hide the container when offline.
     */
    private void initViews() {
        layoutVideo = findViewById(R.id.layout_video);
        layoutCreation = findViewById(R.id.layout_creation);
        drawerLayout = findViewById(R.id.drawer_layout);
        layoutRate = findViewById(R.id.lnRate);
        layoutMore = findViewById(R.id.llmore);
        layoutShare = findViewById(R.id.llshare);
        layoutAbout = findViewById(R.id.llabout);
        layoutLanguage = findViewById(R.id.lnLang);
        adsContainer = findViewById(R.id.fr_ads_main);

        if(CommonAds.listIDAdsNHome.size() == 0){
            adsContainer.setVisibility(View.GONE);
        }else {
            loadNativeAd();
        }
        Log.e("hahaha","size id ads: "+CommonAds.listIDAdsNHome.size());

        loadNewProjectAd();
        loadMyVideoAd();
        // Premium users never see the rate entry, and the rate click handler repeats the same
        // check.
        if (PremiumStatus.isPremium(this)) {
            layoutRate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without doing anything while a holder already exists, so the repeated calls from the
     * click paths do not start extra requests. When offline or when the ID list is empty, the
     * field stays null.
     */
    private void loadMyVideoAd() {
        if (myVideoAd == null) {
            if (NetworkUtils.isConnectedToNetwork(this) && !(CommonAds.listIDAdsIMyVideo.size() == 0)) {
                myVideoAd = InterstitialAdManager.getInstance().loadInterstitialAd(this, CommonAds.listIDAdsIMyVideo);
            }
        }
    }

    private void loadNewProjectAd() {
        if (newProjectAd == null) {
            if (NetworkUtils.isConnectedToNetwork(this) && !(CommonAds.listIDAdsINewProject.size() == 0)) {
                newProjectAd = InterstitialAdManager.getInstance().loadInterstitialAd(this, CommonAds.listIDAdsINewProject);
            }
        }
    }

    /**
     * Builds a new dialog on every call. Its listener reads the exitDialog field, which is
     * assigned before show, so the callbacks always see this instance.
     */
    private void showExitDialog() {
        exitDialog = new ExitDialog(this,
                new ExitDialogListener() {
                    @Override
                    public void onCancel() {
                        if (exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onExit() {
                        if (exitDialog.isShowing()) {
                            exitDialog.dismiss();
                            // finishAffinity closes every activity in this task, not just the home
                            // screen, so the app exits fully.
                            finishAffinity();
                        }
                    }
                }
        );

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is 90% of the screen, for example 1080 px gives (int)(1080 * 0.9) = 972 px.
        // The height wraps its content.
        int wi = (int) ((double) displayMetrics.widthPixels * 0.9);
        exitDialog.getWindow().setLayout(wi, WindowManager.LayoutParams.WRAP_CONTENT);
        exitDialog.show();
    }


    /**
     * An action of 1 means the dialog came from a back press, so the app ends after the user's
     * choice. An action of 0 comes from the menu and keeps the app open. Only the paths that
     * complete a rating call incrementCounts, which moves the counter that onBackPressed checks.
     */
    private void showReviewDialog(int action) {
        RatingDialog ratingDialog = new RatingDialog(MainScreenActivity.this);
        ratingDialog.setListener(this, new RatingDialog.RatingListener() {
            @Override
            public void onNotNow() {
                ratingDialog.dismiss();
                if (action == 1) finishAffinity();
            }

            @Override
            public void onLowRating() {
                // Made before handing off to the mail app and re-enabled in onResume. The share
                // handler uses the same pairing.
                AppOpenManager.getInstance().disableAppResumeWithActivity(MainScreenActivity.class);
                ratingDialog.dismiss();
                // The subject and body carry the app name and the star value chosen in the dialog,
                // so the support mail records the rating without the user typing it.
                Uri uri = Uri.parse("mailto:" + ActivityUtils.supportEmail +
                        "?subject=Review for " + ActivityUtils.appName +
                        "&body=" + ActivityUtils.appName +
                        "\nRate : " + ratingDialog.getRatingValue() + "\nContent: ");
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri); //Khai báo phương thức Intent.ACTION_SENDTO
                // The entry is hidden before the chooser opens, so it stays hidden even if no mail
                // app is found.
                layoutRate.setVisibility(View.GONE);
                try {
                    // With action 1 the task is finished before the chooser is started.
                    // incrementCounts runs only if startActivity does not throw.
                    if (action == 1) finishAffinity();
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.Send_Email))); //Mở hộp thoại chọn ứng dụng gửi email
                    ActivityUtils.incrementCounts(MainScreenActivity.this);
                } catch (ActivityNotFoundException ex) { //Lỗi không tìm thấy ứng dụng gửi email
                    Toast.makeText(
                            MainScreenActivity.this,
                            getString(R.string.There_is_no),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onHighRating() {
                // This asks Google Play for an in-app review. launchReviewFlow needs the
                // ReviewInfo that the requestReviewFlow task returns, so the two calls are
                // chained.
                reviewManager = ReviewManagerFactory.create(MainScreenActivity.this);
                com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // The rate entry is hidden as soon as Play returns review info, before
                            // the flow itself finishes.
                            layoutRate.setVisibility(View.GONE);
                            reviewInfo = task.getResult();
                            Log.e("ReviewInfo", "" + reviewInfo);
                            com.google.android.play.core.tasks.Task<Void> flow = reviewManager.launchReviewFlow(MainScreenActivity.this, reviewInfo);
                            flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    ActivityUtils.incrementCounts(MainScreenActivity.this);
                                    ratingDialog.dismiss();
                                    if (action == 1) finishAffinity();

                                }
                            });
                        } else {
                            // When the request fails, the dialog only closes. The app is not
                            // finished even for action 1, and the counter is not incremented.
                            ratingDialog.dismiss();
                        }
                    }
                });
            }
        });
        try {
            // show throws BadTokenException if the activity window is no longer valid, for example
            // when the activity is finishing. In that case the dialog is skipped rather than
            // crashing.
            ratingDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both tiles follow one pattern. With a network and a ready ad, the target screen opens from
     * the ad's close or show-failure callback. In every other case it opens at once.
     */
    private void setClickListeners() {
        layoutCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnectedToNetwork(MainScreenActivity.this)) {
                    try {
                        // myVideoAd stays null when offline at load time or when its ID list is
                        // empty. The exception from isReady then falls to the catch below, which
                        // still opens the screen. Every path here ends on
                        // MyCreationScreenActivity.
                        if (myVideoAd.isReady()) {
                            InterstitialAdManager.getInstance().showInterstitialAd(MainScreenActivity.this, myVideoAd, new AdLoadListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // A shown ad is spent, so it is dropped and a new one loaded.
                                    myVideoAd = null;
                                    loadMyVideoAd();
                                    startActivity(new Intent(MainScreenActivity.this, MyCreationScreenActivity.class));
                                }

                                @Override
                                public void onAdFailedToShow(AdError adError) {
                                    super.onAdFailedToShow(adError);
                                    loadMyVideoAd();
                                    startActivity(new Intent(MainScreenActivity.this, MyCreationScreenActivity.class));
                                }
                            }, true);
                        } else {
                            loadMyVideoAd();
                            startActivity(new Intent(MainScreenActivity.this, MyCreationScreenActivity.class));
                        }
                    } catch (Exception ex) {
                        loadMyVideoAd();
                        startActivity(new Intent(MainScreenActivity.this, MyCreationScreenActivity.class));
                    }
                } else {
                    // When offline no ad is attempted and no reload is requested.
                    startActivity(new Intent(MainScreenActivity.this, MyCreationScreenActivity.class));
                }

            }
        });
        layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the creation tile but for newProjectAd. A null holder again falls
                // into the catch and still opens VideoListScreenActivity.
                if (NetworkUtils.isConnectedToNetwork(MainScreenActivity.this)) {
                    try {
                        if (newProjectAd.isReady()) {
                            InterstitialAdManager.getInstance().showInterstitialAd(MainScreenActivity.this, newProjectAd, new AdLoadListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Cleared before the reload so loadNewProjectAd actually makes
                                    // a new request instead of returning early.
                                    newProjectAd = null;
                                    loadNewProjectAd();
                                    startActivity(new Intent(MainScreenActivity.this, VideoListScreenActivity.class));
                                }

                                @Override
                                public void onAdFailedToShow(AdError adError) {
                                    super.onAdFailedToShow(adError);
                                    loadNewProjectAd();
                                    startActivity(new Intent(MainScreenActivity.this, VideoListScreenActivity.class));
                                }
                            }, true);
                        } else {
                            loadNewProjectAd();
                            startActivity(new Intent(MainScreenActivity.this, VideoListScreenActivity.class));
                        }
                    } catch (Exception ex) {
                        loadNewProjectAd();
                        startActivity(new Intent(MainScreenActivity.this, VideoListScreenActivity.class));
                    }
                } else {
                    startActivity(new Intent(MainScreenActivity.this, VideoListScreenActivity.class));
                }
            }
        });

        // A single button toggles the drawer from the start edge, which is left in left-to-right
        // layouts and right in right-to-left ones.
        findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }


    /**
     * Offline, the container is hidden and no request is made. A load failure or an exception only
     * empties the container and leaves its visibility unchanged.
     */
    public void loadNativeAd() {
        try {
            if (!NetworkUtils.isConnectedToNetwork(this)) {
                adsContainer.setVisibility(View.GONE);
                return;
            }
            NativeAdManager.getInstance().loadNativeAd(this, CommonAds.listIDAdsNHome, new AdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adsContainer.removeAllViews();
                }

                @Override
                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                    // Inflated with a null parent because it is added to adsContainer later,
                    // inside the delayed runnable.
                    NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(MainScreenActivity.this).inflate(R.layout.layout_native, null);
                    // The ad view is populated right away but attached only after 1500 ms.
                    // removeAllViews first ensures that the container holds only the newest ad
                    // view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adsContainer.removeAllViews();
                            adsContainer.addView(nativeAdView);
                        }
                    }, 1500);

                    NativeAdManager.getInstance().populateNativeAd(nativeAd, nativeAdView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            adsContainer.removeAllViews();
        }
    }

    /**
     * Must run after initViews, because each listener is set on a field that initViews assigns.
     */
    public void setMenuListeners() {
        layoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, LanguageStartActivity.class));
            }
        });

        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate entry is already hidden for premium users. This check also blocks a tap
                // if premium status changes while the screen is open.
                if (!PremiumStatus.isPremium(MainScreenActivity.this)) {
                    showReviewDialog(0);
                }
            }
        });

        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry only disables app-resume handling for this activity until the next
                // onResume.
                AppOpenManager.getInstance().disableAppResumeWithActivity(MainScreenActivity.class);
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The link is built from the runtime package name, so it points to the store page
                // of whichever package is installed.
                String shareMessage = "Download application :" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share with"));
                // Called after the chooser starts so that returning from the share target does not
                // trigger app-resume handling here. onResume restores it.
                AppOpenManager.getInstance().disableAppResumeWithActivity(MainScreenActivity.class);
            }
        });

        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreenActivity.this, AboutScreenActivity.class));
            }
        });
    }

    /**
     * For non-premium users, a stored count of 2, 4, 6, 8 or 10 shows the rating dialog with
     * action 1 instead of the exit dialog. For example, a count of 6 shows the rating dialog,
     * while 5 or 0 falls through to showExitDialog.
     */
    @Override
    public void onBackPressed() {
        if (!PremiumStatus.isPremium(MainScreenActivity.this)) {
            String cout = String.valueOf(ActivityUtils.getCounts(MainScreenActivity.this));
            Log.e("abcdg", "Cout: " + cout);
            if (exitCounts.contains(cout)) {
                showReviewDialog(1);
                return;
            }
        }
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with strings in the saved language.
        AppInitializer.applySavedLocale(MainScreenActivity.this);
        setContentView(R.layout.activity_main);
        // A white status bar needs dark icons to stay readable. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // only takes effect from API 23, so on API 21 and 22 the bar turns white but keeps light
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = window.getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // The order matters: initViews assigns the view fields that both listener setup methods
        // use.
        initViews();
        setClickListeners();
        setMenuListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables what the rate, share and more handlers disabled, so app-resume handling is
        // active again whenever this screen returns to the foreground.
        AppOpenManager.getInstance().enableAppResumeWithActivity(MainScreenActivity.class);

    }
}
