/*
 * Plain stand-in for the GPU video library, which can't be had here: the preview view. It keeps
 * its player, filter and sizes and draws nothing; no renderer is set, so onResume and onPause
 * leave GL alone (GLSurfaceView's own would throw without one).
 */
package com.quavoro.startpointseekbar.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Size;

import com.quavoro.startpointseekbar.filter.GlitchFilter;
import com.google.android.exoplayer2.ExoPlayer;

public class GPUPlayerView extends GLSurfaceView {
    public ExoPlayer player;
    public GlitchFilter filter;
    public Size videoSize;
    public Size previewSize;

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPUPlayerView setPlayer(ExoPlayer player) {
        this.player = player;
        return this;
    }

    public void setGlFilter(GlitchFilter filter) {
        this.filter = filter;
    }

    public void setVideoSize(Size videoSize, Size previewSize) {
        this.videoSize = videoSize;
        this.previewSize = previewSize;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
