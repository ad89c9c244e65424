/*
 * Empties buttonEffectContainer, the same container that AudioPanelHelper fills with its ratio
 * panel, leaving the panel area blank.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter;

import android.app.Activity;
import android.widget.LinearLayout;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

public class TrimPanelHelper {
    public static void clearPanel(Activity activity) {
        LinearLayout button = activity.findViewById(R.id.buttonEffectContainer);
        button.removeAllViews();
    }
}
