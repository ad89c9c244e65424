/*
 * Video view that tells one optional listener when playback starts or pauses through its own start
 * and pause calls, after the base class has acted.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    OnPlayPauseListener listener;

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnPlayPauseListner(OnPlayPauseListener listner) {
        this.listener = listner;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onVideoPlay();
        }
    }
}
