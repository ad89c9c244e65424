package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model;

import android.media.MediaMetadataRetriever;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MyCreationScreenActivity;

import java.io.File;

/**
 * Duration, thumbnail and size are stored as strings with no null checks, so callers must format
 * or parse them; fields are public as well as exposed through getters.
 */
public class VideoItem {
    public String path;
    public String name;
    public String duration;
    public String thumbnail;
    public String size;
    // Set by prepare(): whether path names an existing file for the two steps below to read.
    private boolean ready;

    public VideoItem(String path, String name, String duration, String thumbnail, String size) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.size = size;
    }

    public void prepare() {
        ready = new File(path).isFile();
    }

    /**
     * Fills a missing duration from the file's metadata, in MyCreationScreenActivity.formatDuration
     * form; it stays null if the file has none.
     */
    public void calculateDuration() {
        if (!ready || duration != null) return;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = MyCreationScreenActivity.formatDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail source is the video file itself: Glide decodes a frame from its path.
     */
    public void generateThumbnail() {
        if (ready) thumbnail = path;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
