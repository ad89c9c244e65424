/*
 * Plain stand-in for Google Mobile Ads' NativeAd, which no served package has. No ad ever fills.
 */
package com.google.android.gms.ads.nativead;

/**
 * The class is abstract with no methods, unlike the Google Mobile Ads class, which declares
 * getters such as getHeadline, and destroy.
 */
public abstract class NativeAd {
}
