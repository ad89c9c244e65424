/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.manager;

import android.app.Application;

import ads.sdk.core.config.AdsConfig;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to start: no ad network is reached.
     */
    public void init(Application application, AdsConfig config, Boolean debug) {
    }
}
