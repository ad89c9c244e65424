/*
 * Contract for pausing playback at the start of a seek and seeking at its end.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview;

public interface SyncPlayback {
    void beginSeek(long position);

    void endSeek(long position);
}
