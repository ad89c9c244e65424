package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.g;

import java.io.Serializable;

/**
 * Implements Serializable; both fields are null until their setters are called.
 */
public class VideoModel implements Serializable {
    String path;
    String name;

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
}
