/*
 * Plain stand-in for Google Mobile Ads' LoadAdError, which no served package has. No ad ever fills.
 */
package com.google.android.gms.ads;

/**
 * Why an ad failed to load: a code and a message.
 */
public class LoadAdError {
    /**
     * There are no getters here, unlike the Google Mobile Ads class, whose getCode and getMessage
     * return these values.
     */
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
