/*
 * Host stand-in for the device's media services: the MediaStore provider (authority "media"),
 * which the Robolectric host lacks. It answers the external video, audio, images and files tables
 * from the real files under Environment.getExternalStorageDirectory(), walked afresh on each call
 * (the internal volume is empty), with durations from Debian's ffprobe. delete(uri) deletes the
 * files, and MediaStore.createDeleteRequest is answered with a PendingIntent that asks nothing.
 */
package host.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaStoreProvider extends ContentProvider {
    static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "title", "artist", "_size",
            "duration", "bucket_display_name", "date_added", "date_modified");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "ac3", "flac");
    static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "gif", "webp");
    // One id per path for the life of the JVM, so an id read in one query still names the file later.
    static final Map<String, Long> IDS = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        boolean withDuration = Arrays.asList(columns).contains("duration");
        List<Object[]> rows = rows(uri, selection, selectionArgs, withDuration);
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            int column = COLUMNS.indexOf(order[0]);
            Comparator<Object[]> comparator = Comparator.comparing(row -> (Comparable) row[column],
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row[COLUMNS.indexOf(columns[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Object[] row : rows(uri, selection, selectionArgs, false)) {
            if (new File((String) row[1]).delete()) count++;
        }
        return count;
    }

    /**
     * MediaStore.createDeleteRequest calls "create_delete_request" with the uris as ClipData under
     * "clip_data" and reads the PendingIntent under "result". Firing it opens no screen; the
     * caller's onActivityResult carries the user's answer.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) return super.call(method, arg, extras);
        Intent confirm = new Intent("media.stand_in.CONFIRM_DELETE");
        confirm.setClipData(extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    // Rows of the table named by uri (content://media/<volume>/<video|audio|images>/media[/id] or
    // content://media/<volume>/file[/id]), kept when the id and the "column = ?" selection match.
    private List<Object[]> rows(Uri uri, String selection, String[] selectionArgs, boolean withDuration) {
        List<String> segments = uri.getPathSegments();
        List<Object[]> rows = new ArrayList<>();
        if (!"external".equals(segments.get(0))) return rows;
        String table = segments.get(1);
        List<String> extensions = table.equals("video") ? VIDEO : table.equals("audio") ? AUDIO
                : table.equals("images") ? IMAGES : null;
        String id = segments.size() > 2 && !segments.get(segments.size() - 1).equals("media")
                ? segments.get(segments.size() - 1) : null;
        // Only a single "column = ?" selection is understood, compared as a string against that
        // column, and the sort uses only its first column; MediaStore takes a full SQL WHERE
        // clause and ordering.
        int column = selection == null ? -1 : COLUMNS.indexOf(selection.replaceAll("\\s", "").replace("=?", ""));
        List<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (extensions != null && !extensions.contains(extension)) continue;
            boolean timed = VIDEO.contains(extension) || AUDIO.contains(extension);
            Object[] row = row(file, withDuration && timed);
            if (id != null && !id.equals(String.valueOf(row[0]))) continue;
            if (column >= 0 && !selectionArgs[0].equals(String.valueOf(row[column]))) continue;
            rows.add(row);
        }
        return rows;
    }

    private static Object[] row(File file, boolean withDuration) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        long id = IDS.computeIfAbsent(path, p -> (long) IDS.size() + 1);
        long seconds = file.lastModified() / 1000;
        Long duration = withDuration ? ShadowFfmpegRetriever.durationMs(path) : null;
        return new Object[]{id, path, name, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name,
                "<unknown>", file.length(), duration, file.getParentFile().getName(), seconds, seconds};
    }

    private static void walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) walk(child, out);
            else out.add(child);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any uri, unlike MediaStore, which names the type of its tables
        // and rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, unlike MediaStore, whose insert adds a row and returns
        // its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, unlike MediaStore, which updates the matching rows.
        return 0;
    }
}
