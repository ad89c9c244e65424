/*
 * Dims a touched view to half opacity on press and restores it on release or cancel; returning
 * false lets the view still handle its clicks.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.view.MotionEvent;
import android.view.View;

public class PressAlphaListener implements View.OnTouchListener {
    private float pressedAlpha = 1.0f;


    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With pressedAlpha at 1.0 this gives 0.5.
                float f = this.pressedAlpha / 2.0f;
                view.setAlpha(f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(this.pressedAlpha);
                break;
            default:
                return false;
        }
        return false;
    }
}
