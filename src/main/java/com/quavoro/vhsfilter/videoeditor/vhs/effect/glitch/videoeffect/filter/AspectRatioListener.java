/*
 * Two callbacks keyed by an int effect id; onEffectStopped also carries a float drag x.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter;

public interface AspectRatioListener {
    void onEffectStopped(int effectId, float dragX);

    void onEffectPreview(int effectId);
}
