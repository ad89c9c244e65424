/*
 * Interpolates linearly; lerp(2, 6, 0.5) returns 4, and amt outside 0 to 1 extrapolates.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

public class MathUtils {

    public static float lerp(float start, float stop, float amt) {
        return start + ((stop - start) * amt);
    }

}
