/*
 * Callback that AudioPanelHelper calls with the AspectRatio of each tapped ratio tile.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.AspectRatioHelper;

public interface AudioListener {
    void onAspectRatioChanged(AspectRatioHelper.AspectRatio newRatio);
}
