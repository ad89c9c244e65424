/*
 * Keeps a context and one decode options set that asks for 32-bit ARGB_8888 bitmaps with no
 * density scaling and no dithering, so decoded images keep their pixel size.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOptionsHolder {
    BitmapFactory.Options options;
    Context context;

    public BitmapOptionsHolder(Context context) {
        this.context = context;
        this.options = new BitmapFactory.Options();
        this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.options.inScaled = false;
        this.options.inDither = false;
    }
}
