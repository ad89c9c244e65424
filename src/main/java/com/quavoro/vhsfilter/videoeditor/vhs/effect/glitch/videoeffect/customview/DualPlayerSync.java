package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview;

import c.d.a.b.c0;
import c.d.a.b.l1;

/**
 * Runs the same seek steps on a required primary player and an optional secondary one, which may
 * be null or replaced between calls.
 */
public class DualPlayerSync implements SyncPlayback {
    private boolean wasPlaying;
    l1 player;
    l1 secondaryPlayer;

    public DualPlayerSync(l1 player, l1 secondaryPlayer) {
        this.player = player;
        this.secondaryPlayer = secondaryPlayer;
    }

    @Override
    public void beginSeek(long position) {
        // Captured before the m0(false) calls so endSeek can restore the state from before the
        // seek; position is unused here.
        this.wasPlaying = this.player.a();
        this.player.m0(false);
        l1 secondary = this.secondaryPlayer;
        if (secondary != null) {
            secondary.m0(false);
        }
    }

    @Override
    public void endSeek(long position) {
        // If beginSeek was never called, wasPlaying is still false and the m0(true) calls are
        // skipped.
        this.player.n(position);
        c0 secondary = this.secondaryPlayer;
        if (secondary != null) {
            secondary.n(position);
        }
        // resume both players only if they were playing before the seek
        if (this.wasPlaying) {
            this.player.m0(true);
            l1 secondaryToResume = this.secondaryPlayer;
            if (secondaryToResume != null) {
                secondaryToResume.m0(true);
            }
        }
    }

    public void setSecondaryPlayer(l1 secondaryPlayer) {
        this.secondaryPlayer = secondaryPlayer;
    }
}
