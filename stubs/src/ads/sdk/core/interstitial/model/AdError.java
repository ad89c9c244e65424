/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.interstitial.model;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}
