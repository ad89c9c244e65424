/*
 * Mutable holder for an indexed start and end time. Nothing here checks that start is less than or
 * equal to end, so callers keep that order themselves.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media;

public class TimeSegment {
    int index;
    long start;
    long end;

    public TimeSegment(int index, long start, long end) {
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public int getIndex() {
        return this.index;
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
