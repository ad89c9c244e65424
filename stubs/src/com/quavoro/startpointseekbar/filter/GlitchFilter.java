/*
 * Plain stand-in for the GPU video library, which can't be had here: the glitch filter. It renders
 * nothing; it keeps each value it is given in a public field, named after what it is.
 */
package com.quavoro.startpointseekbar.filter;

import android.content.Context;

public class GlitchFilter {
    public int intensity;
    public float param1;
    public float param2;
    public float param3;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int mode;
    public String pattern;

    public GlitchFilter(Context context) {
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setParam1(float param1) {
        this.param1 = param1;
    }

    public void setParam2(float param2) {
        this.param2 = param2;
    }

    public void setParam3(float param3) {
        this.param3 = param3;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
