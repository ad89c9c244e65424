/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.application;

import android.app.Application;

import ads.sdk.core.config.AdsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base that holds the ad config and test device ids the app fills in.
 */
public class AdsApplication extends Application {
    protected AdsConfig adsConfig = new AdsConfig();
    protected List<String> testDeviceIds = new ArrayList<>();
}
