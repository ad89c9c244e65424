/*
 * Carries a video's path, name and duration as strings through plain getters and setters, with no
 * validation or formatting.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model;

import java.io.Serializable;

/**
 * Implements Serializable; all fields are null until their setters are called.
 */
public class VideoModel implements Serializable {
    String path;
    String name;
    /**
     * The length is kept as text, so callers do any formatting or parsing.
     */
    String duration;

    public VideoModel() {
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
