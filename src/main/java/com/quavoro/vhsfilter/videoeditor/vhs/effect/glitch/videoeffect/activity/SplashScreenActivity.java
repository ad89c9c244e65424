/*
 * Shows a loading animation while it fetches ad unit ids from a remote API, then tries a splash
 * interstitial before moving on. fetchSplashAds files each returned id into a CommonAds list by
 * its name. Three seconds later, showInterstitialAd passes the splash list and adCallback to
 * InterstitialAdManager. goToNextScreen is reached with no network at the start, on an empty
 * reply, three seconds after a failed call, 4.5 seconds after finding no network when the ad is
 * due, or from the ad manager's onNextAction. Back is ignored while this screen is up.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.AdsModel;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.ApiService;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.CommonAds;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.LanguageStartActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import ads.sdk.core.interstitial.AdLoadListener;
import ads.sdk.core.interstitial.InterstitialAdManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    ImageView loadingImage;

    /**
     * Assigned in onCreate after fetchSplashAds is called. That order works because it is read
     * only in showInterstitialAd, which runs from a callback posted at least three seconds later.
     */
    private AdLoadListener adCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        fetchSplashAds();

        adCallback = new AdLoadListener() {
            @Override
            public void onNextAction() {
                super.onNextAction();
                goToNextScreen();
            }
        };
        loadLoadingGif();
        ActivityUtils.incrementCounts(this);
    }

    @Override
    public void onBackPressed() {
    }


    private void fetchSplashAds() {
        if (NetworkUtils.isConnectedToNetwork(this)) {
            try {
                ApiService.apiService.callAdsSplash().enqueue(new Callback<List<AdsModel>>() {
                    @Override
                    public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {

                        // A null or empty body means there are no ad ids to use, so the next
                        // screen opens at once with no delay.
                        if (response.body() != null && response.body().size() != 0) {
                            ArrayList<String> list;

                            for (AdsModel adsModel : response.body()) {
                                // Names missing from the switch are skipped by continue. The
                                // CommonAds lists are appended to, not cleared, so they keep any
                                // ids already in them plus these.
                                switch (adsModel.getName()) {
                                    case "inter_intro":
                                        list = CommonAds.listIDAdsIIntro;
                                        break;
                                    case "inter_splash":
                                        list = CommonAds.listIDAdsISplash;
                                        break;
                                    case "native_language":
                                        list = CommonAds.listIDAdsNLanguage;
                                        break;
                                    case "native_home":
                                        list = CommonAds.listIDAdsNHome;
                                        break;
                                    case "inter_newproject":
                                        list = CommonAds.listIDAdsINewProject;
                                        break;
                                    case "inter_myvideo":
                                        list = CommonAds.listIDAdsIMyVideo;
                                        break;
                                    default:
                                        continue;
                                }
                                list.add(adsModel.getAds_id());
                            }

                            Log.e("call_api", "onResponse: " + CommonAds.listIDAdsISplash.size());
                            Log.e("call_api", "onResponse: " + CommonAds.listIDAdsNLanguage.size());

                            // new Handler() binds to the looper of the thread running this
                            // callback, and the interstitial is tried three seconds after the
                            // reply.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showInterstitialAd();
                                }
                            }, 3000);
                            Log.e("TAG", "onResponse: success");
                        } else {
                            goToNextScreen();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AdsModel>> call, Throwable throwable) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToNextScreen();
                            }
                        }, 3000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            goToNextScreen();
        }
    }


    private void loadLoadingGif() {
        // DiskCacheStrategy.ALL has Glide keep both the original and the transformed GIF in its
        // disk cache, so later launches can load it from there.
        loadingImage = findViewById(R.id.load_file);
        Glide
                .with(this)
                .load(R.drawable.gif_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(loadingImage);
    }

    private void showInterstitialAd() {
        // The network is checked again because the connection may have dropped during the
        // three-second wait.
        if (NetworkUtils.isConnectedToNetwork(SplashScreenActivity.this)) {
            InterstitialAdManager.getInstance()
                    .loadSplashInterstitial(
                            SplashScreenActivity.this,
                            CommonAds.listIDAdsISplash,
                            25_000, // 25s
                            5_000, // 5s
                            adCallback
                    );
        } else {
            // The main looper is named explicitly, so the delayed navigation runs on the UI
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 4500);
        }
    }

    public void goToNextScreen() {
        // A value of 0 from getFirst sends the user to LanguageStartActivity; any other value goes
        // to IntroScreenActivity.
        int n = ActivityUtils.getFirst(this);
        startActivity(n == 0 ?
                new Intent(this, LanguageStartActivity.class) :
                new Intent(this, IntroScreenActivity.class));
        // Finishing removes the splash from the back stack, so back on the next screen does not
        // return here.
        finish();
    }

}
