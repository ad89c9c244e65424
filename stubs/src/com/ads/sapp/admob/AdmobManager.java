/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package com.ads.sapp.admob;

import android.app.Activity;

/**
 * Keeps the settings it is given; no banner ever fills.
 */
public class AdmobManager {
    private static final AdmobManager INSTANCE = new AdmobManager();
    public boolean openActivityAfterShowInterAds;
    public boolean disableResumeOnAdClick;
    public int numToShowAds;

    public static AdmobManager getInstance() {
        return INSTANCE;
    }

    public void setOpenActivityAfterShowInterAds(boolean open) {
        openActivityAfterShowInterAds = open;
    }

    public void setDisableResumeOnAdClick(boolean disable) {
        disableResumeOnAdClick = disable;
    }

    public void setNumToShowAds(int num) {
        numToShowAds = num;
    }

    public void loadBanner(Activity activity, String id) {
    }
}
