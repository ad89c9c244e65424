/*
 * Lists every video in the MediaStore that lasts at least one second, sorted by display name, in a
 * three-column grid. onResume calls setupList, which fills the list through getAllVideos and hands
 * it to a VideoListAdapter. The adapter's click handler opens VideoMainScreenActivity with the
 * chosen file path in the "uri" extra. A loading overlay is shown on a tap and hidden again in
 * onRestart, when the user comes back. Back leads to MainScreenActivity instead of the previous
 * screen.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter.VideoListAdapter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoListScreenActivity extends AppCompatActivity {
    Context context;
    RelativeLayout backButton;

    List<VideoModel> videoList;
    VideoListAdapter adapter;
    RecyclerView recyclerView;

    FrameLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_video_list);
        loadingLayout = findViewById(R.id.layoutLoading);
        // Hidden at start. Only a tap, handled in setupList's click handler, makes it visible.
        loadingLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appColor));
        }
        context = this;
        videoList = new ArrayList();
        recyclerView = findViewById(R.id.rvVideoList);

        // The permission dialog pauses this screen, so onResume runs again once the user answers,
        // and the list is rebuilt with whatever access was granted.
        if ((ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    922);
        }

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> {
            goBack(v);
        });
    }

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Formats a millisecond count as m:ss, with minutes never wrapped into hours. For "65000": 65
     * s, so y = 1 and x = 5, giving "1:05". For "3725000": 3725 s, giving "62:05".
     */
    private String formatDuration(String millis) {
        if (Integer.valueOf(millis) == null)
            return null;
        int x, y;
        x = Integer.parseInt(millis) / 1000;
        y = x / 60;
        x = x % 60;

        if (x < 10)
            return String.valueOf(y) + ":0" + String.valueOf(x);
        else
            return String.valueOf(y) + ":" + String.valueOf(x);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public List<VideoModel> getAllVideos(Context context) {
        List<VideoModel> tempVideoList = new ArrayList();

        // The projection order matters: DATA is read as column 0 and DURATION as column 1 below.
        Cursor cursor = getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null,
                MediaStore.Video.Media.DISPLAY_NAME + " ASC");


        // A null cursor or zero rows gives an empty list.
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    VideoModel videoModel = new VideoModel();
                    String data = cursor.getString(0);
                    String duration = formatDuration(String.valueOf(cursor.getLong(1)));

                    // Skip videos shorter than one second
                    if (Integer.parseInt(String.valueOf(cursor.getLong(1))) >= 1000) {
                        videoModel.setDuration(duration);
                        videoModel.setPath(data);
                        tempVideoList.add(videoModel);
                        Log.d("JORDAN", "getAllVideoFromDevice: " + tempVideoList.size());
                    }
                }
            }
            cursor.close();
        }
        return tempVideoList;
    }

    public void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        videoList = getAllVideos(this.getApplicationContext());
        // The click handler reads the videoList field at click time, which holds the list built in
        // this same call.
        adapter = new VideoListAdapter(this, videoList, position -> {
            loadingLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, VideoMainScreenActivity.class);
            intent.putExtra("uri", videoList.get(position).getPath());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        if (videoList.size() == 0) {
            findViewById(R.id.lnNoVideo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lnNoVideo).setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then MainScreenActivity is started explicitly,
        // so back always lands there, whichever screen launched this one.
        super.onBackPressed();
        startActivity(new Intent(this, MainScreenActivity.class));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the overlay shown on a tap when the user returns from VideoMainScreenActivity.
        // onRestart runs only after this screen was stopped, never on the first launch.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MediaStore is queried again on each resume, so videos added while the user was away
        // appear.
        setupList();
        Log.e("abcd", "resume");
    }

    /**
     * Detaching the adapter unregisters its network receiver.
     */
    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onNavigateUp() {
        // Unlike back and onSupportNavigateUp, this only finishes the screen and starts no
        // MainScreenActivity.
        finish();
        return true;
    }
}
