/*
 * Maps an aspect ratio choice to a fixed output frame size in pixels. The short side is 720,
 * except for r_4_5.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media;

import android.util.Size;

public class AspectRatioHelper {
    public static Size sizeFor(AspectRatio aspectRatio) {
        int width;
        // Default height shared by the landscape and square cases. For example, r_4_3 gives
        // 960x720 and r_1_1 gives 720x720.
        int height = 720;
        switch (aspectRatio) {
            case r_16_9:
                width = 1280;
                break;
            case r_9_16:
                width = 720;
                height = 1280;
                break;
            case r_4_3:
                width = 960;
                break;
            case r_3_4:
                width = 720;
                height = 960;
                break;
            case r_1_1:
                width = 720;
                break;
            case r_4_5:
                width = 720;
                height = 900;
                break;
            // r_ori has no fixed size and lands here, so callers get a 1x1 placeholder size for
            // it.
            default:
                return new Size(1, 1);
        }
        return new Size(width, height);
    }

    public enum AspectRatio {
        r_ori(0),
        r_1_1(1),
        r_16_9(2),
        r_9_16(3),
        r_4_3(4),
        r_3_4(5),
        r_4_5(6);

        private final int value;

        AspectRatio(int value) {
            this.value = value;
        }
    }
}
