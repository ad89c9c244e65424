package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.g;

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


    public VideoItem(String path, String name, String duration, String thumbnail, String size) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.size = size;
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
