/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package ads.sdk.core.config;

import java.util.List;

/**
 * Keeps the values it is given.
 */
public class AdsConfig {
    public int intervalMode;
    public Boolean resumeAppOpenGlobal;
    public String resumeAdId;
    public List<String> testDeviceIds;
    public int adGroup;

    public void setIntervalMode(int intervalMode) {
        this.intervalMode = intervalMode;
    }

    public void setResumeAppOpenGlobal(Boolean resumeAppOpenGlobal) {
        this.resumeAppOpenGlobal = resumeAppOpenGlobal;
    }

    public void setResumeAdId(String resumeAdId) {
        this.resumeAdId = resumeAdId;
    }

    public void setTestDeviceIds(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public void setAdGroup(int adGroup) {
        this.adGroup = adGroup;
    }
}
