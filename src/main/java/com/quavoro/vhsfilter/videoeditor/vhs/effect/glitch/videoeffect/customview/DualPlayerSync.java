package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Runs the same seek steps on a required primary player and an optional secondary one, which may
 * be null or replaced between calls.
 */
public class DualPlayerSync implements SyncPlayback {
    private boolean wasPlaying;
    SimpleExoPlayer player;
    SimpleExoPlayer secondaryPlayer;

    public DualPlayerSync(SimpleExoPlayer player, SimpleExoPlayer secondaryPlayer) {
        this.player = player;
        this.secondaryPlayer = secondaryPlayer;
    }

    @Override
    public void beginSeek(long position) {
        // Captured before the setPlayWhenReady(false) calls so endSeek can restore the state from
        // before the seek; position is unused here.
        this.wasPlaying = this.player.getPlayWhenReady();
        this.player.setPlayWhenReady(false);
        if (this.secondaryPlayer != null) {
            this.secondaryPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void endSeek(long position) {
        // If beginSeek was never called, wasPlaying is still false and the setPlayWhenReady(true)
        // calls are skipped.
        this.player.seekTo(position);
        if (this.secondaryPlayer != null) {
            this.secondaryPlayer.seekTo(position);
        }
        // resume both players only if they were playing before the seek
        if (this.wasPlaying) {
            this.player.setPlayWhenReady(true);
            if (this.secondaryPlayer != null) {
                this.secondaryPlayer.setPlayWhenReady(true);
            }
        }
    }

    public void setSecondaryPlayer(SimpleExoPlayer secondaryPlayer) {
        this.secondaryPlayer = secondaryPlayer;
    }
}
