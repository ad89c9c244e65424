/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.sdk.core.interstitial.model.AdError;
import ads.sdk.core.interstitial.model.InterstitialAdHolder;

import java.util.List;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * No ad fills: moves on at once, posted on the main looper so the caller isn't finished
     * inside its own callback.
     */
    public void loadSplashInterstitial(Activity activity, List<String> ids, long timeoutMs, long delayMs, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNextAction();
            }
        });
    }

    /**
     * Returns a holder that never becomes ready.
     */
    public InterstitialAdHolder loadInterstitialAd(Activity activity, List<String> ids) {
        return new InterstitialAdHolder();
    }

    public void showInterstitialAd(Activity activity, InterstitialAdHolder ad, AdLoadListener listener, boolean reload) {
        listener.onAdFailedToShow(new AdError("The ad is not ready."));
    }
}
