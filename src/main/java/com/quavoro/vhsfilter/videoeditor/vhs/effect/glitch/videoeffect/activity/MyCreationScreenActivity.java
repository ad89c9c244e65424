/*
 * Lists the .mp4 and .gif files in StoragePaths.photoDir as a three-column grid, newest first, and
 * deletes them on request. onResume calls setupRecyclerView, which builds a CreationAdapter from
 * loadVideos; that scan sorts the directory by modification time and reads each file's duration
 * and size. deleteVideo removes a file through the MediaStore when the file has a row there, or
 * straight from disk when it has none. On Android 10 and up a RecoverableSecurityException opens
 * the system prompt, and onActivityResult then calls deleteVideo again with the static
 * selectedPath. The adapter's static items list and deletedPosition are shared with this class and
 * must match the grid being shown.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.sapp.admob.AppOpenManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter.CreationAdapter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.StoragePaths;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.VideoItem;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class MyCreationScreenActivity extends AppCompatActivity {
    RelativeLayout backButton;
    /**
     * This screen's own view, so each instance toggles its own; the adapter reaches it through its
     * activity. It is assigned in onCreate, so it stays null until onCreate has run.
     */
    public LinearLayout emptyView = null;
    /**
     * Static, so every instance shares it and it outlives this one. onActivityResult passes it to
     * deleteVideo, so it must hold the pending file's path when a delete confirmation returns.
     */
    public static String selectedPath;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    CreationAdapter adapter;

    /**
     * Request code for the confirmation prompt started in deleteVideo. onActivityResult compares
     * against the literal 1003, not this field, so a change here must also be made there.
     */
    int requestCode = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_my_creation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appColor));
        }

        recyclerView = findViewById(R.id.pictures_recyclerView);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyView = findViewById(R.id.lnNoVideo);

        // On Android 6 and up, asks for camera and storage access under code 922 when either
        // storage permission is missing. The grid is built in onResume whatever the answer, and
        // the dialog pauses this screen, so onResume runs again and rescans once the user replies.
        if ((ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    922);
        }
    }

    /**
     * Turns milliseconds into h:m:ss and leaves out the hour part when it is zero; only the
     * seconds get a leading zero. For 65000 ms: hours 0, minutes 1, seconds 5, giving "1:05". For
     * 3725000 ms: hours 1, remainder 125000, minutes 2, seconds 5, giving "1:2:05".
     */
    public static String formatDuration(long millis) {
        int hours = (int) (millis / 3600000);
        millis = millis % 3600000;
        // The cast applies to millis before the division, which works because after the modulo
        // above millis is below 3600000 and fits in an int.
        int minutes = (int) millis / 60000;
        int seconds = (int) (millis % 60000 / 1000);

        String formattedDuration = "";

        if (hours > 0) {
            formattedDuration += hours + ":";
        }
        formattedDuration += minutes + ":";

        if (seconds < 10) {
            formattedDuration += "0" + seconds;
        } else {
            formattedDuration += seconds + "";
        }

        return formattedDuration;
    }


    /**
     * Scans one directory without recursion and returns a VideoItem for each matching file in
     * sorted order. A directory that is missing or cannot be listed gives null from listFiles, and
     * so an empty list.
     */
    public static ArrayList<VideoItem> loadVideos(File effectDir) {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        ArrayList<File> effectFiles = new ArrayList<>();
        File[] files = effectDir.listFiles();
        if (files != null) {
            System.out.println("Descending order.");
            Log.d("cccccccc", "Descending order.");
            // Newest modification time comes first, so the latest saved creation lands in the
            // first grid cell.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (File file2 : files) {
                // Size in mebibytes, the byte count divided by 1024 twice. For 5,242,880 bytes
                // that is 5.0, which the 0.00 pattern below shows as "5.00 MB" using the default
                // locale's decimal separator.
                double length = ((double) file2.length()) / 1024.0d;
                double bytes = length / 1024.0d;
                // The match on the name's ending is case-sensitive, so a file ending in .MP4 is
                // left out.
                if (file2.getName().endsWith(".mp4") || file2.getName().endsWith(".gif")) {
                    if (!effectFiles.contains(file2)) {
                        effectFiles.add(file2);

                        String durationInMillis = null;
                        // If the retriever cannot open the file or reports no duration, the
                        // exception is only printed and durationInMillis stays null. Parsing a
                        // null string throws here too. The item is still added, with a null
                        // duration.
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(file2.getAbsolutePath());
                            durationInMillis = formatDuration(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("<<<<<<<<<<<<<<<<<<<<", "duration :::   " + durationInMillis);


                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String size = decimalFormat.format(bytes).concat(" MB");


                        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                        VideoItem videoItem = new VideoItem(file2.getAbsolutePath(), file2.getName(), durationInMillis, null, size);
                        videoItems.add(videoItem);
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "size" + size);
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getName()" + file2.getName());
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getAbsolutePath()" + file2.getAbsolutePath());
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "After Format : " + formatter.format(file2.lastModified()));

                    }
                }
            }
        }
        return videoItems;
    }


    /**
     * Looks the path up in the MediaStore files table, which holds videos and images alike. If a
     * row matches, the file is deleted through its content URI and the list is rebuilt. Otherwise
     * it is deleted straight from disk and removed from the adapter's list.
     */
    public void deleteVideo(String str) {
        String[] strArr = {"_id"};
        String[] strArr2 = new String[]{str};

        ContentResolver contentResolver = getContentResolver();
        // Only the _id column is needed, to build the content URI for the delete.
        Cursor query = contentResolver.query(MediaStore.Files.getContentUri("external"), strArr, "_data = ?", strArr2, null);

        // Only the first matching row is deleted. Other rows with the same path stay.
        if (query.moveToFirst()) {
            try {
                contentResolver.delete(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
                // The grid is rebuilt from a fresh directory scan instead of removing one entry,
                // so CreationAdapter.deletedPosition is not used on this path.
                setupRecyclerView();
                Toast.makeText(this, R.string.delete_sucessfully, Toast.LENGTH_LONG).show();
            } catch (Exception e) {

                // Below Android 10 there is no recoverable prompt, so any failure is rethrown
                // unchecked. The cursor is closed first because the throw skips the close at the
                // end.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    query.close();
                    throw new RuntimeException(e.getMessage(), e);
                } else if (e instanceof RecoverableSecurityException) {
                    // Ask the user for permission to delete a file owned by another app
                    IntentSender intentSender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                    try {
                        // The system confirmation returns to onActivityResult with 1003, which
                        // runs deleteVideo again with selectedPath, so the delete completes only
                        // on that second call. A failure to launch the prompt is only printed.
                        startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    query.close();
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        } else {
            try {
                // A file that is still there after a failed delete goes to the catch below, so
                // its row stays and no success is shown.
                if (!(new File(str)).delete() && new File(str).exists()) {
                    throw new IOException("Could not delete " + str);
                }
                // Removes the entry at CreationAdapter.deletedPosition, so that index must still
                // point at the file that was just deleted.
                CreationAdapter.items.remove(CreationAdapter.deletedPosition);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, R.string.delete_sucessfully, Toast.LENGTH_LONG).show();
                if (CreationAdapter.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path that does not throw, including after the prompt is launched, so
        // the cursor is closed before the result comes back.
        query.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both confirmations come back here: the adapter's MediaStore delete request (1111) and
        // deleteVideo's own request (1003). Any result but RESULT_CANCELED retries the delete of
        // selectedPath.
        if ((requestCode == 1111 || requestCode == 1003) && resultCode != RESULT_CANCELED) {
            deleteVideo(selectedPath);
        }
    }

    public void setupRecyclerView() {
        // Each call makes a new layout manager and adapter, so each onResume and each MediaStore
        // delete replaces the previous adapter entirely.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreationAdapter(this, loadVideos(StoragePaths.photoDir), this);
        recyclerView.setAdapter(adapter);

        // This empty check runs loadVideos a second time instead of counting the adapter's list,
        // so the directory is scanned twice per call.
        if (loadVideos(StoragePaths.photoDir).size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppOpenManager.getInstance().enableAppResumeWithActivity(MyCreationScreenActivity.class);
        // Rebuilding here picks up files saved while this screen was in the background. After a
        // delete prompt, onActivityResult runs before onResume, so the grid is rebuilt once more
        // after the retried delete.
        setupRecyclerView();
    }

    /**
     * Detaching the adapter unregisters its network receiver.
     */
    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

}
