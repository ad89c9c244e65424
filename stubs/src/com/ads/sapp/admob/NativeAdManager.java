/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package com.ads.sapp.admob;

import android.app.Activity;

import com.ads.callback.listener.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * No ad fills: reports a failed load at once.
     */
    public void loadNativeAd(Activity activity, List<String> ids, AdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
    }
}
