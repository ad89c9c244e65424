/*
 * Shows a first-run language picker: a list of eight languages with the device's language moved to
 * the top, a preselected entry and an optional native ad. onCreate builds the list through
 * loadLanguages and hands it to LanguageAdapter, whose callback updates selectedLanguage. The done
 * button saves that choice, counts the launch and moves on to the intro screen. The ad is
 * requested only when CommonAds.listIDAdsNLanguage has ids and the device is online; otherwise the
 * ad container is hidden.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.callback.listener.AdLoadCallback;
import com.ads.sapp.admob.NativeAdManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds.CommonAds;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.IntroScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.adapter.LanguageAdapter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.model.LanguageItem;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.listener.LanguageSelectListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network.NetworkUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageStartActivity extends AppCompatActivity {
    /**
     * Filled by loadLanguages before the adapter is created in onCreate; the order here is the
     * display order.
     */
    List<LanguageItem> languages;
    RecyclerView recyclerView;
    RelativeLayout doneButton;
    /**
     * Language code that the done button saves. It starts as the device locale's language, is
     * cleared when that language is not among the checked codes, and is replaced whenever the
     * adapter reports a selection.
     */
    String selectedLanguage;

    FrameLayout adContainer;

    @Override
    public void onBackPressed() {
        // Back closes every activity in this task, so the app exits instead of returning to an
        // earlier screen.
        finishAffinity();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_start);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appColor));
            View decorView = window.getDecorView();
        }
        adContainer = findViewById(R.id.fr_ads_lang);

        // With no ad ids no request is made, and the container takes no space.
        if (CommonAds.listIDAdsNLanguage.size() == 0) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadNativeAd();
        }
        Log.e("hahaha", CommonAds.listIDAdsNLanguage.size()+"");

        recyclerView = findViewById(R.id.recyclerView);
        doneButton = findViewById(R.id.done);
        selectedLanguage = Locale.getDefault().getLanguage();
        // Must run before the adapter is built, since the adapter receives the languages list.
        loadLanguages();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        LanguageAdapter languageAdapter = new LanguageAdapter(languages, new LanguageSelectListener() {
            @Override
            public void onLanguageSelected(String str) {
                selectedLanguage = str;

            }
        }, this);
        String deviceLanguage = Locale.getDefault().getLanguage();
        // This local list shadows the field and checks the device language against the seven
        // non-English codes offered. "en" is absent, so a device set to English also ends with an
        // empty selection.
        List<String> languages = Arrays.asList(new String[]{"zh", "fr", "de", "hi", "id", "pt", "es"});
        if (!languages.contains(deviceLanguage)) {
            selectedLanguage = "";
        }
        languageAdapter.setSelectedLanguage(selectedLanguage);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(languageAdapter);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch counter and the saved language are written before the intro screen
                // starts, and finish removes this screen from the back stack.
                ActivityUtils.incrementFirst(LanguageStartActivity.this);
                AppInitializer.saveLanguage(getBaseContext(), selectedLanguage);
                startActivity(new Intent(LanguageStartActivity.this, IntroScreenActivity.class).putExtra("INTRO_FROM_SPLASH", true));
                finish();

            }
        });
    }



    private void loadLanguages() {
        languages = (new ArrayList<>());
        String currentLanguage = Locale.getDefault().getLanguage();
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("China", "zh"));
        languages.add(new LanguageItem("French", "fr"));
        languages.add(new LanguageItem("German", "de"));
        languages.add(new LanguageItem("Hindi", "hi"));
        languages.add(new LanguageItem("Indonesia", "id"));
        languages.add(new LanguageItem("Portuguese", "pt"));
        languages.add(new LanguageItem("Spanish", "es"));
        // Move the device's language to the top of the list
        for (int i = 0; i < languages.size(); i++) {
            // Codes are unique, so at most one item moves. On a French device "fr" at index 2 is
            // inserted at 0, which shifts the original to index 3, and remove(i + 1) deletes that
            // copy, giving fr, en, zh, de and so on. On an English device "en" is copied onto
            // itself and the order is unchanged.
            if (languages.get(i).getCode().equals(currentLanguage)) {
                languages.add(0, languages.get(i));
                languages.remove(i + 1);
            }
        }
    }

    public void loadNativeAd() {
        try {
            // Offline devices get the container hidden and no request is sent.
            if (NetworkUtils.isConnectedToNetwork(this)) {
                NativeAdManager.getInstance()
                        .loadNativeAd(this, CommonAds.listIDAdsNLanguage, new AdLoadCallback

                                () {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load leaves the container empty but still visible.
                                adContainer.removeAllViews();



                            }

                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // The ad view is filled right away but attached only 1.5 seconds
                                // later, replacing whatever the container held before.
                                NativeAdView adChoice = (NativeAdView) LayoutInflater.from(LanguageStartActivity.this).inflate(R.layout.layout_native, null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adContainer.removeAllViews();
                                        adContainer.addView(adChoice);                                   }
                                }, 1500);
                                NativeAdManager.getInstance().populateNativeAd(nativeAd, adChoice);

                            }
                        });
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception during the request clears the container, so no partly built ad view
            // stays on screen.
            e.printStackTrace();
            adContainer.removeAllViews();

        }
    }


}
