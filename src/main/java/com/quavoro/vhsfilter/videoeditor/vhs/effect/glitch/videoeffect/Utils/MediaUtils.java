/*
 * Helpers for listing photo albums from the media store. buildAlbumMap packs one album's fields
 * into a string map under fixed keys. formatTimestamp turns a millisecond string into a day/month
 * time label. countAlbumItems counts the images in a named album and returns the count as a
 * string.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MediaUtils {
    public static HashMap<String, String> buildAlbumMap(String albumName, String albumPath, String timestamp, String date, String countItem) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", albumName);
        map.put("path", albumPath);
        map.put("timestamp", timestamp);
        map.put("date", date);
        map.put("count", countItem);
        return map;
    }

    public static String formatTimestamp(String timestamp) {
        // Long.parseLong throws NumberFormatException on a non-numeric string; the pattern drops
        // the year, so dates in different years can print the same.
        return new SimpleDateFormat("dd/MM HH:mm:ss").format(new Date(Long.parseLong(timestamp)));
    }



    public static String countAlbumItems(Context context, String albumName) {
        Uri externalImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri internalImages = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        // Only the row count is used, so the projection just limits what each query returns; the
        // album is matched by exact bucket display name.
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        // Sums matching rows from the external and internal image stores, so 3 plus 2 gives "5".
        // Closing the merged cursor closes both queries.
        try (Cursor merged = new MergeCursor(new Cursor[]{context.getContentResolver().query(externalImages, projection, "bucket_display_name = ?", new String[]{String.valueOf(albumName)}, null), context.getContentResolver().query(internalImages, projection, "bucket_display_name = ?", new String[]{String.valueOf(albumName)}, null)})) {
            return Integer.valueOf(merged.getCount()).toString();
        }
    }
}
