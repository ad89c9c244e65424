/*
 * Plain stand-in for Google Mobile Ads' NativeAdView, which no served package has. No ad ever fills.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the native ad layouts; a plain FrameLayout.
 */
public class NativeAdView extends FrameLayout {
    /**
     * Unlike the Google Mobile Ads view, this one has no setNativeAd or asset setters such as
     * setHeadlineView.
     */
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
