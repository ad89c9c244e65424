/*
 * Keeps a collection of audio tracks as both an ordered list and a map by key. loadLocalTracks
 * fills them from a device-wide audio query through AudioLoader, skipping names that end in
 * ".ac3".
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioLibrary {
    public List<AudioLibrary.AudioTrack> tracks;
    public Map<String, AudioLibrary.AudioTrack> tracksByPath;

    /**
     * Keeps the list and map in step; a repeated key replaces the map entry, while the list keeps
     * both tracks.
     */
    private void addTrack(AudioLibrary.AudioTrack track) {
        this.tracks.add(track);
        this.tracksByPath.put(track.key, track);
    }

    public AudioLibrary() {
        this.tracksByPath = new HashMap();
        this.tracks = new ArrayList();
    }

    /**
     * Only the list is cleared here, so map entries from earlier loads stay in place.
     */
    public void loadLocalTracks(int direction, Context context) {
        List<AudioLoader.AudioFileInfo> list = new AudioLoader().queryAudioFiles(context);
        this.tracks.clear();
        for (AudioLoader.AudioFileInfo audioFileInfo : list) {
            // The suffix check is case-sensitive: "a.ac3" is skipped but "a.AC3" is kept.
            if (!audioFileInfo.getDisplayName().endsWith(".ac3")) {
                // The display name serves as both key and title, and every track loaded here gets
                // source "local".
                AudioLibrary.AudioTrack audioTrack = new AudioLibrary.AudioTrack(audioFileInfo.getDisplayName(), audioFileInfo.getDisplayName(), audioFileInfo.getArtist(), "local", audioFileInfo.getUri(), audioFileInfo.getSize(), audioFileInfo.getDuration());
                this.addTrack(audioTrack);
            }
        }
    }

    /**
     * An inner class, so every track holds a reference to the library that created it; note starts
     * as an empty string.
     */
    public class AudioTrack {
        public String artist;
        public int duration;
        public String key;
        public String note;
        public int size;
        public String source;
        public String title;
        public Uri uri;

        public AudioTrack(String key, String title, String artist, String source, Uri uri, int size, int duration) {
            this.note = "";
            this.key = key;
            this.title = title;
            this.artist = artist;
            this.source = source;
            this.uri = uri;
            this.size = size;
            this.duration = duration;
        }

        @Override
        public String toString() {
            // Returns the title, so adapters and logs show the file's display name.
            return this.title;
        }
    }
}
