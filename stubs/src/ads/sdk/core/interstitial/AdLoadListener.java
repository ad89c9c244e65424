/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.interstitial;

import ads.sdk.core.interstitial.model.AdError;

public abstract class AdLoadListener {
    public void onNextAction() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToShow(AdError error) {
    }
}
