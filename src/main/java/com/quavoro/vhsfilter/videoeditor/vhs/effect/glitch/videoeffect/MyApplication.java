/*
 * Sets up app-wide services when the process starts. onCreate initializes the preference store
 * with the application context, turns off app-open resume for the splash activity and sets the ad
 * show count to zero. It then calls setupAds, which fills the ad configuration and starts the ads
 * manager with it.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import android.content.Context;

import ads.sdk.core.application.AdsApplication;
import ads.sdk.core.manager.AdsManager;

import com.ads.sapp.admob.AdmobManager;
import com.ads.sapp.admob.AppOpenManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.SplashScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.PreferenceStore;

public class MyApplication extends AdsApplication {
    /**
     * Fills the adsConfig field inherited from AdsApplication and only then passes it to
     * AdsManager.init, so every setting is on the object before init receives it.
     */
    private void setupAds() {
        adsConfig.setIntervalMode(0);
        adsConfig.setResumeAppOpenGlobal(Boolean.TRUE);
        adsConfig.setResumeAdId(getString(R.string.resume));
        adsConfig.setTestDeviceIds(testDeviceIds);
        adsConfig.setAdGroup(1);
        AdsManager.getInstance().init(this, adsConfig, Boolean.FALSE);
        AdmobManager.getInstance().setOpenActivityAfterShowInterAds(true);
        AdmobManager.getInstance().setDisableResumeOnAdClick(true);
    }
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.getInstance().init(getApplicationContext());
        AppOpenManager.getInstance().disableAppResumeWithActivity(SplashScreenActivity.class);
        AdmobManager.getInstance().setNumToShowAds(0);
        setupAds();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
