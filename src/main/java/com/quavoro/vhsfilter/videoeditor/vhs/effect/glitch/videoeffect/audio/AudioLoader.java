/*
 * Reads the device's audio entries from MediaStore's external audio collection and turns each row
 * into an AudioFileInfo holding a path Uri, display name, duration, size, artist and title. The
 * query has no filter or sort, so all rows come back in the provider's default order. The cursor
 * is closed before the list is returned, and a null or empty cursor gives an empty list.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudioLoader {
    public List<AudioFileInfo> queryAudioFiles(Context context) {
        // The projection limits the cursor to these columns; each is looked up by name below.
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
        };

        // Only the external volume's audio collection is queried.
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        List<AudioLoader.AudioFileInfo> audioFiles = new ArrayList<AudioLoader.AudioFileInfo>();

        ContentResolver contentResolver = context.getContentResolver();

        // Null selection, arguments and sort order ask for every audio row in the provider's
        // default order.
        Cursor cursor = contentResolver.query(
                queryUri,
                projection,
                null,
                null,
                null
        );
        // moveToFirst returns false for an empty cursor, so the loop body runs only when there is
        // at least one row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column indices are looked up again on every row; getColumnIndexOrThrow throws
                // IllegalArgumentException if a column is absent from the cursor.
                int idColumn = cursor.getColumnIndexOrThrow(
                        MediaStore.Audio.AudioColumns._ID
                );
                int nameColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                int durationColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
                int sizeColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
                int artistColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
                int titleColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
                // Unlike the lookups above, getColumnIndex returns -1 for a missing column instead
                // of throwing.
                int pathColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);

                // DATA holds a file-system path, so parsing it yields a Uri with no scheme, for
                // example "/storage/emulated/0/Music/a.mp3".
                Uri pathUri = Uri.parse(cursor.getString(pathColumn));
                // Logs each path at error level.
                Log.e("audio path", pathUri.toString());
                AudioLoader.AudioFileInfo audioFileInfo = new AudioLoader.AudioFileInfo(
                        // File path of the audio, parsed as a Uri.
                        pathUri,

                        // This is the name of the audio file.
                        cursor.getString(nameColumn),

                        cursor.getInt(durationColumn),

                        cursor.getInt(sizeColumn),

                        cursor.getString(artistColumn),
                        cursor.getString(titleColumn)

                );

                // One entry per cursor row, in cursor order.
                audioFiles.add(audioFileInfo);
            } while (cursor.moveToNext());
        }
        // Closed on both the empty and the non-empty path once reading ends.
        if (cursor != null) {
            cursor.close();
        }
        return audioFiles;
    }

    /**
     * Immutable holder for one cursor row; non-static, so each instance is tied to the AudioLoader
     * that created it.
     */
    class AudioFileInfo {
        private final Uri uri;
        private final String displayName;
        private final int duration;
        private final int size;
        private final String artist;
        private final String title;

        public AudioFileInfo(
                Uri uri,
                String displayName,
                int duration,
                int size,
                String artist,
                String title
        ) {
            this.uri = uri;
            this.displayName = displayName;
            this.duration = duration;
            this.size = size;
            this.artist = artist;
            this.title = title;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getSize() {
            return size;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
