/*
 * Plain stand-in for the ad SDK, which can't be had here. No ad ever fills: every "no ad /
 * failed / closed / next" path of the callers runs.
 */
package com.ads.sapp.admob;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the activities for which the app-open ad on resume is turned off; no app-open ad is
 * ever shown.
 */
public class AppOpenManager {
    private static final AppOpenManager INSTANCE = new AppOpenManager();
    public final Set<Class<?>> disabledActivities = new HashSet<>();

    public static AppOpenManager getInstance() {
        return INSTANCE;
    }

    public void disableAppResumeWithActivity(Class<?> activityClass) {
        disabledActivities.add(activityClass);
    }

    public void enableAppResumeWithActivity(Class<?> activityClass) {
        disabledActivities.remove(activityClass);
    }
}
