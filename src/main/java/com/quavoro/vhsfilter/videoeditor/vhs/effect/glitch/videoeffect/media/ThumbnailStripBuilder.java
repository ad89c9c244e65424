/*
 * Renders a video into one horizontal filmstrip bitmap, 200px high, with a thumbnail every stepMs
 * of playback, and stores it as the result. Values are set through the chained setters, then
 * buildNow or buildStrip runs synchronously and getResult returns the bitmap. The strip's pixel
 * scale comes from the first frame's aspect ratio, so the width in pixels grows linearly with the
 * duration.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class ThumbnailStripBuilder {
    private Context context;
    private long durationMs;
    private long trimStartMs;
    private long offsetMs;
    private String path;
    private Bitmap result;
    private Uri source;
    private long trimEndMs;

    public ThumbnailStripBuilder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public ThumbnailStripBuilder setTrimEndMs(long trimEndMs) {
        this.trimEndMs = trimEndMs;
        return this;
    }

    public ThumbnailStripBuilder setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    public ThumbnailStripBuilder setSource(Uri uri) {
        this.source = uri;
        return this;
    }

    public ThumbnailStripBuilder setResult(Bitmap bitmap) {
        this.result = bitmap;
        return this;
    }

    public ThumbnailStripBuilder setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
        return this;
    }

    public ThumbnailStripBuilder setTrimStartMs(long trimStartMs) {
        this.trimStartMs = trimStartMs;
        return this;
    }

    /**
     * Does decoding work on the calling thread, so callers should avoid running it on the UI
     * thread.
     */
    public ThumbnailStripBuilder buildNow() {
        buildStrip();
        return this;
    }

    /**
     * setSource and setDurationMs must be called first. If the duration is under one pixel's worth
     * of time, the strip width is 0, which Bitmap.createBitmap rejects.
     */
    public void buildStrip() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(this.context, getSource());
        // This frame is used only to measure the video's aspect ratio and is recycled inside
        // scaleToHeight.
        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        int scaledHeight = 200;
        Bitmap scaleToHeight = scaleToHeight(frameAtTime);

        // Worked example: a 1920x1080 video scales to 355x200, so scaledRatio is 1.775 and
        // scaledWidth is 355.
        float scaledRatio = (float) scaleToHeight.getWidth() / (float) scaleToHeight.getHeight();
        scaleToHeight.recycle();
        int scaledWidth = (int) (((float) scaledHeight) * scaledRatio);

        // time span covered by one thumbnail
        long stepMs = (long) (scaledRatio * 10000.0f);
        // 17750 ms over 355 px gives 50 ms per pixel, so a 60000 ms video yields a 1200 px wide
        // strip.
        float msPerPixelX = ((float) stepMs) / ((float) scaledWidth);

        int stripWidth = (int) (((float) getDurationMs()) / msPerPixelX);
        Bitmap createBitmap = Bitmap.createBitmap(stripWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // White is the colour left showing in the 2px borders.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0, 0, stripWidth, scaledHeight), paint);
        // draw one frame per step, each inset by a 2px border
        for (long j = 0L; j <= getDurationMs(); j += stepMs) {
            Bitmap scaleToHeight2 = scaleToHeight(mediaMetadataRetriever.getFrameAtTime(j * 1000));
            int left = (int) (((float) j) / msPerPixelX);
            Rect rect = new Rect(left + 2, 2, left + scaledWidth - 2, scaledHeight - 2);
            canvas.drawBitmap(scaleToHeight2, new Rect(0, 0, scaleToHeight2.getWidth(), scaleToHeight2.getHeight()), rect, null);
            scaleToHeight2.recycle();
        }
        try {
            // Frees the native retriever after the loop, once every frame has been fetched.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setResult(createBitmap);
    }

    public long getTrimEndMs() {
        return this.trimEndMs;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public Uri getSource() {
        return this.source;
    }

    public Bitmap getResult() {
        return this.result;
    }

    /**
     * Recycles the input bitmap, so callers must not use it after this call.
     */
    public Bitmap scaleToHeight(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float widthF = (float) width;
        float heightF = (float) height;

        // scale to a height of 200px, keeping the aspect ratio with a whole-pixel width
        Matrix matrix = new Matrix();
        // The x factor uses the truncated target width. For example, 1920x1080 gives (int) 355.55
        // = 355, so the x scale is 355/1920 and the y scale is 200/1080.
        matrix.postScale(((float) ((int) ((widthF / heightF) * 200.0f))) / widthF, 200.0f / heightF);

        Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return transformed;
    }

    public long getOffsetMs() {
        return this.offsetMs;
    }

    public long getTrimStartMs() {
        return this.trimStartMs;
    }
}
