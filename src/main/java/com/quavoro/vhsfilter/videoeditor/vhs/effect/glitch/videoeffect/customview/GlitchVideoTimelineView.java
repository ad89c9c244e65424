/*
 * The host feeds this view through setters. The clip list sets the time scale, while the segment
 * list and the pending segment are only stored and appear on the next redraw; setCurrentTime moves
 * the playhead and redraws. Drawing and touch read clip 0 only, and both do nothing until its
 * duration is positive. Trim drags write straight into clip 0's ThumbnailStripBuilder, so the trim
 * window lives in that object, not in the view. The view keeps the caller's lists as given, so
 * changes made to them show on the next draw.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.ThumbnailStripBuilder;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.TimeSegment;

import java.util.List;

/**
 * The editor's timeline. It draws clip 0's thumbnail strip over the whole width, the recorded
 * effect segments and the pending one as coloured bars, and the playhead. Time maps to x as
 * x / width * getDurationMs(). In EFFECT mode a drag scrubs through the SyncPlayback callback; in
 * TRIM mode two handles move clip 0's window, getTrimStartMs() (left) to getTrimEndMs() (right).
 */
public class GlitchVideoTimelineView extends View {
    public enum TimelineMode { EFFECT, TRIM }

    /**
     * Width in raw pixels of each trim handle bar; both bars are drawn just inside the window
     * edges.
     */
    private static final int HANDLE_WIDTH = 16;
    private final Paint paint = new Paint();
    private List<ThumbnailStripBuilder> mediaList;
    private List<TimeSegment> filterUsedList;
    private TimeSegment filterUsedTemp;
    private SyncPlayback callback;
    private TimelineMode mode = TimelineMode.EFFECT;
    /**
     * Playhead time in ms, set by setCurrentTime and by EFFECT-mode drags; values from
     * setCurrentTime are not clamped here.
     */
    private long currentTime;
    // TRIM mode: true while the finger holds the left handle, false for the right one.
    private boolean draggingLeft;

    public GlitchVideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaList(List<ThumbnailStripBuilder> mediaList) {
        this.mediaList = mediaList;
        invalidate();
    }

    public void setFilterUsedList(List<TimeSegment> filterUsedList) {
        // No invalidate here: the new bars appear on the next redraw, such as the one
        // setCurrentTime asks for.
        this.filterUsedList = filterUsedList;
    }

    public void setFilterUsedTemp(TimeSegment filterUsedTemp) {
        // Also stored without a redraw; the pending bar changes on the next invalidate.
        this.filterUsedTemp = filterUsedTemp;
    }

    public void setCallback(SyncPlayback callback) {
        this.callback = callback;
    }

    public void setMode(TimelineMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setCurrentTime(long ms) {
        currentTime = ms;
        invalidate();
    }

    // 0 until the clip list is set, so nothing is drawn or touched before that.
    private long duration() {
        return mediaList == null || mediaList.isEmpty() ? 0 : mediaList.get(0).getDurationMs();
    }

    /**
     * Example: width 1000 px, duration 20000 ms and time 5000 ms give x = 250. Callers reach this
     * only after their duration() > 0 check.
     */
    private float timeToX(long time) {
        return (float) time / duration() * getWidth();
    }

    // The finger's x is held within the view, so the time stays within 0..duration.
    private long xToTime(float x) {
        // Example with width 1000 and duration 20000: x = -30 clamps to 0 and gives 0 ms, x = 1200
        // clamps to 1000 and gives 20000 ms, and x = 250 gives 5000 ms. The cast truncates toward
        // zero.
        return (long) (Math.max(0, Math.min(x, getWidth())) / getWidth() * duration());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This early return also keeps timeToX from running with a zero duration.
        if (duration() <= 0) return;
        ThumbnailStripBuilder clip = mediaList.get(0);
        int w = getWidth();
        int h = getHeight();
        Bitmap strip = clip.getResult();
        // A null source rect scales the whole strip bitmap to fill the view. When getResult() is
        // null the strip is skipped, and the bars and playhead are still drawn.
        if (strip != null) canvas.drawBitmap(strip, null, new Rect(0, 0, w, h), null);

        // Segments are bars along the bottom quarter; the hue follows the effect index.
        if (filterUsedList != null) {
            for (TimeSegment segment : filterUsedList) drawSegment(canvas, segment, h);
        }
        // start and end of -1 mark "no effect held", which hides the pending segment.
        if (filterUsedTemp != null && filterUsedTemp.getStart() != -1 && filterUsedTemp.getEnd() != -1) {
            drawSegment(canvas, filterUsedTemp, h);
        }

        // Drawn after the segments so the shade dims them too: translucent black covers the parts
        // cut from the clip, left of the start and right of the end.
        if (mode == TimelineMode.TRIM) {
            float left = timeToX(clip.getTrimStartMs());
            float right = timeToX(clip.getTrimEndMs());
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, left, h, paint);
            canvas.drawRect(right, 0, w, h, paint);
            paint.setColor(Color.parseColor("#FEA82F"));
            // Both handles sit inside the window: the left one spans left..left+16 and the right
            // one spans right-16..right.
            canvas.drawRect(left, 0, left + HANDLE_WIDTH, h, paint);
            canvas.drawRect(right - HANDLE_WIDTH, 0, right, h, paint);
        }

        // The playhead is drawn last so it stays on top, as a 4 px white bar centred on x.
        float x = timeToX(currentTime);
        paint.setColor(Color.WHITE);
        canvas.drawRect(x - 2, 0, x + 2, h, paint);
    }

    private void drawSegment(Canvas canvas, TimeSegment segment, int h) {
        // The hue is index × 18 degrees at alpha 0xCC: index 0 gives hue 0 (red) and index 10
        // gives 180 (cyan), so 20 indices span the colour wheel.
        paint.setColor(Color.HSVToColor(0xCC, new float[]{segment.getIndex() * 18f, 0.8f, 1f}));
        // Bars run from 0.75 × height to the bottom edge, between the segment's start and end
        // times.
        canvas.drawRect(timeToX(segment.getStart()), h * 0.75f, timeToX(segment.getEnd()), h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before a clip is set leaves the touch for other views.
        if (duration() <= 0) return false;
        ThumbnailStripBuilder clip = mediaList.get(0);
        // xToTime has already clamped the time to 0..duration before either mode uses it.
        long time = xToTime(event.getX());
        int action = event.getActionMasked();
        if (mode == TimelineMode.TRIM) {
            if (action == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN only chooses the nearer handle, and a tie goes to the left. Example:
                // with trim 2000..8000 ms, a touch at 5000 gives 3000 ≤ 3000, so the left handle
                // is taken; no handle moves until the next event.
                draggingLeft = Math.abs(time - clip.getTrimStartMs())
                        <= Math.abs(time - clip.getTrimEndMs());
            } else if (draggingLeft) {
                // Clamping to the other handle keeps trimStart ≤ trimEnd, so a drag past it stops
                // there instead of crossing.
                clip.setTrimStartMs(Math.min(time, clip.getTrimEndMs()));
            } else {
                clip.setTrimEndMs(Math.max(time, clip.getTrimStartMs()));
            }
        } else {
            // Moves between down and up only move the playhead, and the callback hears just the
            // start and end of the scrub. The callback must be set before EFFECT-mode touches
            // arrive.
            currentTime = time;
            if (action == MotionEvent.ACTION_DOWN) callback.beginSeek(time);
            // SyncPlayback wants beginSeek and endSeek as a pair, so a cancel ends the seek too.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) callback.endSeek(time);
        }
        invalidate();
        // Consuming ACTION_DOWN makes Android deliver the rest of the gesture to this view.
        return true;
    }
}
