/*
 * Lets the user pick a video from the device's media store. Albums, one per folder, fill a list
 * that slides up over the grid, and the chosen album's videos fill a grid of square thumbnails;
 * tapping a thumbnail opens VideoMainScreenActivity with that file's path. On every resume with
 * storage permission, an AlbumLoadTask and a VideoLoadTask query MediaStore in the background,
 * then install fresh adapters on the UI thread and restore saved scroll positions. Choosing an
 * album sets currentAlbum and runs a VideoLoadTask that slides the list away once the grid is
 * rebuilt, while canToggle blocks taps until that slide ends. Shared static lists and two working
 * directories are reset in onCreate and released once by cleanup, called from finish or onDestroy.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.BitmapOptionsHolder;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.DialogUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.FileUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.MathUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.MediaUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.PreferenceWriter;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.PressAlphaListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.StoragePermissions;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VideoSelectionScreenActivity extends AppCompatActivity {
    // Album key that stands for the list of all videos
    static final String START_ALBUM_NAME = "0All1PhotosVimory0000";

    /**
     * Shared static lists, created fresh in onCreate and cleared then set to null by cleanup, so
     * they are released when this screen finishes rather than living on in the class.
     */
    public static List<View> viewList;
    public static List<String> pathList;
    public static List<Bitmap> bitmapList;
    public static VideoSelectionScreenActivity instance;
    /**
     * Static frame arrays that cleanup sets to null along with the lists.
     */
    public static Bitmap[] frameBitmaps;
    public static Bitmap[] frameBitmapsAlt;
    public BitmapOptionsHolder mediaHelper;

    public TextView noPhotosText;

    /**
     * Lets cleanup do its work just once, although both finish and onDestroy call it.
     */
    boolean cleanedUp = false;
    StoragePermissions permissions;
    String startStamp;
    GridView photosGrid;
    ListView albumList;
    RelativeLayout gridHolder;

    View albumButton;
    TextView albumNameText;
    ImageView albumToggle, backButton;
    /**
     * Y positions of the album list: shownY is 0, the top of its parent, and hiddenY is just past
     * the grid holder's bottom edge; both are set after the first layout in onCreate.
     */
    float shownY, hiddenY;
    /**
     * MediaStore bucket name of the album shown in the grid, or START_ALBUM_NAME for all videos;
     * both the video query and the list's highlight read it.
     */
    String currentAlbum;
    View rootView;

    /**
     * Side in pixels of each square grid cell: the screen width divided by gridColumns.
     */
    int thumbSize;
    PreferenceWriter preferences;

    int unusedCount = 1;
    /**
     * Saved scroll states: onPause stores the grid's and toggleAlbumList stores the list's, and
     * the next adapter install restores them. Choosing an album clears gridState so the new album
     * opens at the top.
     */
    Parcelable gridState;
    Parcelable albumListState;
    /**
     * One map per album row, replaced whole by each AlbumLoadTask when it finishes.
     */
    ArrayList<HashMap<String, String>> albumRows = new ArrayList<>();


    /**
     * Set when the request with code 201 returns, and reset at the end of the next onResume.
     */
    boolean returnedFromPicker = false;
    /**
     * True while the album list is off screen: the first toggle, starting from this initial true,
     * slides the list in and flips the flag to false.
     */
    boolean albumListVisible = true;
    /**
     * Cleared by a tap on the album button or an album row, and set again only when the slide
     * animation ends, so taps made during a slide are dropped.
     */
    boolean canToggle = true;
    int gridColumns = 3;

    boolean pendingFlag = false;


    public void closeActivity() {
        finish();
    }

    /**
     * Removes the two working directories, then empties and nulls the static lists and frame
     * arrays. The cleanedUp guard turns every later call into a no-op.
     */
    private void cleanup() {
        if (!cleanedUp) {
            FileUtils.deleteRecursive(new File(FileUtils.getSelectedPhotosDir(this)));
            FileUtils.deleteRecursive(new File(FileUtils.getTempPhotosDir(this)));
            if (viewList != null) {
                viewList.clear();
                viewList = null;
            }
            if (pathList != null) {
                pathList.clear();
                pathList = null;
            }
            if (bitmapList != null) {
                bitmapList.clear();
                bitmapList = null;
            }
            frameBitmaps = null;
            frameBitmapsAlt = null;
            cleanedUp = true;
        }
    }

    /**
     * Loads a file's bitmap with Glide into a view, centre-cropped and capped at 200 pixels,
     * caching on disk. For example, a 360-pixel cell asks for 200 and a 150-pixel cell asks for
     * 150. A load failure, or any exception while building the request, leaves the view as it was.
     */
    public void loadThumbnail(String path, final ImageView thumb) {
        try {
            RequestOptions options = new RequestOptions();
            options.override(thumbSize > 200 ? 200 : thumbSize);
            options.centerCrop();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).asBitmap().load(new File(path)).apply(options).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean z) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean z) {
                    // The background only turns white once a frame has arrived. Returning false
                    // lets Glide go on and set the bitmap into the view.
                    thumb.setBackgroundColor(Color.WHITE);
                    return false;
                }
            }).into(thumb);
        } catch (Exception e) {
        }
    }

    public void toggleAlbumList() {
        // Saved first so refreshAlbumList can restore the list's scroll position after it swaps in
        // a new adapter.
        albumListState = this.albumList.onSaveInstanceState();
        float startY, endY;
        float startRot, endRot;
        // Going from hidden to shown, the list moves from hiddenY up to shownY; going the other
        // way it moves back down.
        if (albumListVisible){
            startY = hiddenY;
            endY = shownY;
            startRot = 0;
            endRot = 180;
        }
        else {
            startY = shownY;
            endY = hiddenY;
            startRot = 180;
            endRot = 360;
        }
        // The animator runs a fraction from 0 to 1 over 400 ms, decelerating with factor 2, and
        // each frame maps it through MathUtils.lerp between the start and end Y.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator(2));
        float finalStartY = startY;
        float finalEndY = endY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = MathUtils.lerp(finalStartY, finalEndY, (float)animation.getAnimatedValue());
                albumList.setY(y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag flips here, at the end rather than the start, so it keeps telling where
                // the list was while it moves. Once it is true again the list has slid out and is
                // dropped from layout with GONE.
                albumListVisible = !albumListVisible;
                if (albumListVisible) albumList.setVisibility(View.GONE);
                canToggle = true;
                super.onAnimationEnd(animation);
            }
        });
        // Made visible before the slide so the list can be seen coming in; on the way out it stays
        // visible until the end callback hides it.
        albumList.setVisibility(View.VISIBLE);
        animator.start();
        // The arrow turns from 0 to 180 degrees as the list opens and from 180 to 360 as it
        // closes. setFillAfter keeps the end angle, so 360 looks the same as the starting 0.
        RotateAnimation rotateAnimation = new RotateAnimation(startRot, endRot, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        albumToggle.startAnimation(rotateAnimation);
    }

    /**
     * Builds a new adapter over the current albumRows so highlighting follows currentAlbum, then
     * puts back the saved scroll position; any exception here is ignored.
     */
    public void refreshAlbumList() {
        try {
            albumList.setAdapter(new AlbumListAdapter(this, albumRows));
            if (albumListState != null)
                albumList.onRestoreInstanceState(albumListState);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // cleanup runs before super.finish, so the directories and statics are released as soon as
        // the screen closes rather than only at onDestroy.
        cleanup();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 201 is noted, through returnedFromPicker; every other result is
        // ignored.
        switch (requestCode) {
            case 201:
                returnedFromPicker = true;
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_video_selection);
        instance = this;
        preferences = new PreferenceWriter(this);
        preferences.saveBoolean("everything_fresh_start", true);
        // The same two directories that cleanup removes are removed here at start too.
        FileUtils.deleteRecursive(new File(FileUtils.getSelectedPhotosDir(this)));
        FileUtils.deleteRecursive(new File(FileUtils.getTempPhotosDir(this)));
        rootView = findViewById(R.id.photo_selection_activity_root);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fresh shared lists for this screen; cleanup later sets them to null.
        viewList = new ArrayList<>();
        bitmapList = new ArrayList<>();
        pathList = new ArrayList<>();
        startStamp = "" + System.currentTimeMillis();
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();
            }
        });
        permissions = new StoragePermissions(this);
        mediaHelper = new BitmapOptionsHolder(this);
        currentAlbum = START_ALBUM_NAME;
        noPhotosText = findViewById(R.id.no_photos_message);
        albumNameText = findViewById(R.id.album_name);
        albumToggle = findViewById(R.id.album_toggle);
        albumButton = findViewById(R.id.album_button);
        albumNameText.setText("All Videos");
        // The button stays hidden until AlbumLoadTask finds at least one album row.
        albumButton.setOnTouchListener(new PressAlphaListener());
        albumButton.setVisibility(View.GONE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (canToggle) {
                    canToggle = false;
                    // When the list is about to slide in, its adapter is rebuilt first so the
                    // highlighted row matches currentAlbum.
                    if (albumListVisible) refreshAlbumList();
                    toggleAlbumList();
                }
            }
        });
        gridHolder = findViewById(R.id.photos_grid_list_holder);
        // Runs after layout, when getHeight is known; until then hiddenY is 0. For a holder 1500
        // pixels tall, hiddenY becomes 1503, just below its bottom edge.
        this.gridHolder.post(new Runnable() {
            public void run() {
                shownY = 0;
                hiddenY = ((float) gridHolder.getHeight()) + 3;
            }
        });
        albumList = findViewById(R.id.photo_album_list);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row's label for the header and its album_name value for currentAlbum.
                // The grid is then reloaded with openAfterLoad set, so the list slides away only
                // after the new videos are in. canToggle stays false until that slide ends, so a
                // second tap is ignored meanwhile.
                if (canToggle) {
                    canToggle = false;
                    albumNameText.setText(((TextView) view.findViewById(R.id.list_row_tv)).getText().toString());
                    currentAlbum = albumRows.get(position).get("album_name");
                    gridState = null;
                    new VideoLoadTask(true).execute(new String[0]);
                }
            }
        });
        photosGrid = findViewById(R.id.photos_grid_view);
        photosGrid.setNumColumns(gridColumns);
        // Each cell is a square of permissions.screenSize.x divided by the column count. For
        // example, 1080 / 3 gives 360.
        thumbSize = permissions.screenSize.x / gridColumns;
        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> gridView, View item, int position, long id) {
                // The tapped item's path comes from the adapter's own list; with no adapter it
                // stays null.
                String absolutePath = null;
                VideoGridAdapter videoGridAdapter = (VideoGridAdapter) photosGrid.getAdapter();
                if (videoGridAdapter != null) {
                    absolutePath = videoGridAdapter.items.get(position).get("path");
                }

                try {
                    // Only the bounds are decoded, so no pixels are kept. The press animation runs
                    // only once the thumbnail has arrived. Any exception in these steps shows the
                    // unusable-file toast instead.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(absolutePath, options);
                    if (((ImageView) item.findViewById(R.id.galleryImage)).getDrawable() != null) {
                        runGalleryItemClickAnimation(item);
                    }
                } catch (Exception e) {
                    Log.e("eeeeeeeeeeeeeee", "222............   " + e);
                    Toast.makeText(VideoSelectionScreenActivity.this, R.string.this_file_is_unusable, Toast.LENGTH_LONG).show();
                }
            }
        });
        debugText = findViewById(R.id.texttt);
    }

    public TextView debugText;

    public void onDestroy() {
        // If finish already ran cleanup, this call does nothing.
        cleanup();
        super.onDestroy();
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    public void onPause() {
        // Saved so the VideoLoadTask started on the next resume can put the grid back at the same
        // scroll position.
        this.gridState = this.photosGrid.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 101 go to the superclass. For 101, a grant needs no action and only a
        // denial is handled.
        if (requestCode != 101) {
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            } catch (Exception e) {
                return;
            }
        } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Before Android 6, or when the system would still show a rationale, a toast is
            // enough. Otherwise the prompt can no longer appear, so a dialog offers the app
            // settings, which open when the callback reports 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0])) {
                Toast.makeText(this, R.string.you_must_allow_vimory, Toast.LENGTH_LONG).show();
            } else {
                DialogUtils.showDialog(this, null, "You must allow Vimory to take pictures and record video from Settings", "Settings", "Cancel", new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 1) {
                            DialogUtils.openAppSettings(VideoSelectionScreenActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen at once without storage permission. Otherwise albums and the current
        // album's videos reload on every resume, so files added while away appear. With execute,
        // the two tasks run one after the other on AsyncTask's serial executor.
        if (!StoragePermissions.hasStoragePermission(this)) {
            finish();
            return;
        }
        new AlbumLoadTask().execute(new String[0]);
        new VideoLoadTask(false).execute(new String[0]);
        if (!returnedFromPicker) {
            viewList.size();
            bitmapList.size();
        }
        returnedFromPicker = false;
    }

    public void runGalleryItemClickAnimation(final View view) {
        // The view shrinks to 90% around its own centre for 90 ms, then the second animation
        // brings it back to full size.
        ScaleAnimation first = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        first.setFillAfter(true);
        first.setDuration(90);
        final ScaleAnimation second = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        second.setFillAfter(true);
        second.setDuration(90);
        // The listener starts the grow-back only after the shrink ends. Both animations keep their
        // end state through setFillAfter, so the view finishes at full size.
        first.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(second);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(first);
    }

    /**
     * Shows one row per map in the list it was given. The all-videos key is shown as All Videos,
     * and the current album's row is tinted and marked.
     */
    class AlbumListAdapter extends BaseAdapter {
        private final Activity activity;
        private final ArrayList<HashMap<String, String>> albums;

        public AlbumListAdapter(Activity activity, ArrayList<HashMap<String, String>> albums) {
            this.activity = activity;
            this.albums = albums;
        }

        public int getCount() {
            return this.albums.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, matching getViewTypeCount, and getView ignores
         * convertView, so every row is inflated new.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.photo_album_row, parent, false);
            ImageView iv = view.findViewById(R.id.list_row_iv);
            TextView tv = view.findViewById(R.id.list_row_tv);
            ImageView sel = view.findViewById(R.id.list_row_selected_iv);
            HashMap<String, String> map = this.albums.get(position);
            tv.setText(map.get("album_name").equals(START_ALBUM_NAME) ? "All Videos" : map.get("album_name"));
            // Rows for other albums keep the layout's own background and marker state.
            if (currentAlbum.equals(map.get("album_name"))) {
                view.setBackgroundColor(Color.parseColor("#78000000"));
                sel.setVisibility(View.VISIBLE);
            }
            // The row thumbnail is the map's path: the first accepted video found in that folder.
            VideoSelectionScreenActivity.this.loadThumbnail(map.get("path"), iv);
            return view;
        }

        public int getViewTypeCount() {
            return getCount();
        }
    }

    /**
     * Builds the album rows in the background: one row per folder that holds an accepted video,
     * sorted, with an all-videos row put in front, then hands them to the list on the UI thread.
     */
    public class AlbumLoadTask extends AsyncTask<String, Void, String> {
        public ArrayList<String> extensions = new VideoExtensionList();
        ArrayList<String> seenFolders = new ArrayList<>();
        // This load's own rows: built off the UI thread, they replace albumRows only in
        // onPostExecute, so the list on screen never changes under it.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        public boolean isFolderSeen(String path, ArrayList<String> arrayList) {
            // Gives the same result as contains alone, since an empty list can't contain the path.
            return !arrayList.isEmpty() && arrayList.contains(path);
        }

        class VideoExtensionList extends ArrayList<String> {
            VideoExtensionList() {
                add(".MP4");
                add(".3GP");
                add(".mp4");
                add(".3gp");
                add(".mkv");
                add(".MKV");
                add(".webm");
                add(".WEBM");
            }
        }

        public String doInBackground(String... params) {
            Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

            String[] projection = {"_data", "bucket_display_name", "date_modified"};

            Cursor externalCursor = getContentResolver()
                    .query(externalUri, projection,
                            null,
                            null,
                            null);
            while (externalCursor.moveToNext()) {
                String data = externalCursor.getString(externalCursor.getColumnIndexOrThrow("_data"));
                String name = externalCursor.getString(externalCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String modified = externalCursor.getString(externalCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                try {
                    File file = new File(data);
                    if (file.exists()) {
                        boolean acceptedFile = isAcceptedFile(file);
                        // A file is kept only if it is accepted and its parent folder is new. Each
                        // folder therefore yields one row, built from the first of its videos that
                        // the cursor returns, with the count MediaUtils.countAlbumItems gives for
                        // the bucket name.
                        if (!(isFolderSeen(file.getParent(), this.seenFolders) || !acceptedFile)) {
                            this.seenFolders.add(file.getParent());
                            rows.add(MediaUtils.buildAlbumMap(name, data, modified, MediaUtils.formatTimestamp(modified), MediaUtils.countAlbumItems(VideoSelectionScreenActivity.this, name)));
                        }
                    }
                } catch (Exception e) {
                }
            }
            externalCursor.close();

            // Album rows are sorted before the all-videos row goes in at index 0, so the sort
            // never moves that row.
            Collections.sort(rows, new HashMapSortComparator("timestamp", "dsc"));

            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data", "date_modified"},
                    null,
                    null,
                    null);
            // Only the first row that reads without error is used, as the thumbnail of the
            // all-videos entry with count "1". With no videos no such row is added, and with no
            // rows at all onPostExecute shows the empty message.
            boolean goForth = true;
            while (cursor.moveToNext() && goForth) {
                try {
                    String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    String modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    rows.add(0, MediaUtils.buildAlbumMap(START_ALBUM_NAME, data, modified, MediaUtils.formatTimestamp(modified), "1"));
                    goForth = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            return " ";
        }

        /**
         * Null is rejected, and anything that isn't a plain file, such as a folder, is accepted.
         * Names starting with a dot and empty files are rejected. The rest need one of the listed
         * endings, matched case-sensitively: clip.mp4 and clip.MP4 pass, while clip.Mp4 fails.
         */
        public boolean isAcceptedFile(File file) {
            if (file == null) {
                return false;
            }
            if (!file.isFile()) {
                return true;
            }
            String name = file.getName();
            if (name.startsWith(".") || file.length() == 0) {
                return false;
            }
            for (int i = 0; i < this.extensions.size(); i++) {
                if (name.endsWith(this.extensions.get(i))) {
                    return true;
                }
            }
            return false;
        }

        public void onPostExecute(String result) {
            // Swapping in the whole list on the UI thread means the list adapter never sees a
            // half-built set.
            albumRows = rows;
            refreshAlbumList();
            if (albumRows.size() >= 1) {
                albumButton.setVisibility(View.VISIBLE);
                noPhotosText.setVisibility(View.GONE);
            } else {
                noPhotosText.setVisibility(View.VISIBLE);
                albumButton.setVisibility(View.GONE);
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the videos of currentAlbum into a fresh grid adapter. openAfterLoad makes it slide the
     * album list afterwards, which is used when an album has just been chosen.
     */
    class VideoLoadTask extends AsyncTask<String, Void, String> {
        ArrayList<HashMap<String, String>> videoItems = new ArrayList<>();
        boolean openAfterLoad;

        VideoLoadTask(boolean open) {
            this.openAfterLoad = open;
        }

        public String doInBackground(String... params) {
            Cursor cursor;
            Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

            String[] projection = {"_data", "bucket_display_name", "date_modified"};
            // The all-videos key queries with no selection; any other value filters by bucket
            // display name. Both sort by date added in ascending order, and the list is reversed
            // after reading, so the newest video comes first.
            if (currentAlbum.equals(START_ALBUM_NAME)) {
                cursor = VideoSelectionScreenActivity.this.getContentResolver()
                        .query(externalUri, projection,
                                null,
                                null,
                                MediaStore.Video.Media.DATE_ADDED);
            } else {
                cursor = VideoSelectionScreenActivity.this.getContentResolver()
                        .query(externalUri, projection,
                                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                                new String[]{currentAlbum},
                                MediaStore.Video.Media.DATE_ADDED);
            }

            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                try {
                    // Grid items are built with the same helper as album rows but with no count.
                    HashMap<String, String> videoMap = MediaUtils.buildAlbumMap(name, data, modified, MediaUtils.formatTimestamp(modified), null);
                    this.videoItems.add(videoMap);
                } catch (Exception e) {
                }
            }
            cursor.close();
            Collections.reverse(this.videoItems);

            return null;
        }

        public void onPostExecute(String result) {
            // Runs on the UI thread, so the new adapter replaces the old one whole; the saved
            // scroll state is applied only after the adapter is set.
            VideoSelectionScreenActivity.this.photosGrid.setAdapter(new VideoGridAdapter(VideoSelectionScreenActivity.this, this.videoItems));
            if (gridState != null) {
                VideoSelectionScreenActivity.this.photosGrid.onRestoreInstanceState(gridState);
            }
            if (openAfterLoad) {
                toggleAlbumList();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shows each video of the given list as a square thumbnail cell that opens the editor screen
     * when tapped.
     */
    class VideoGridAdapter extends BaseAdapter {
        public Activity activity;
        public ArrayList<HashMap<String, String>> items;

        public VideoGridAdapter(Activity activity, ArrayList<HashMap<String, String>> files) {
            this.activity = activity;
            this.items = files;
            Log.e("eeeeeeeeeeeeeee", "data.......   " + files);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            Log.e("eeeeeeeeeeeeeee", "data.......   " + this.items);
            Log.e("eeeeeeeeeeeeeee", " data.get(i)).get.......   " + this.items.get(position).get("path"));
            View rowView = LayoutInflater.from(this.activity).inflate(R.layout.photos_grid_content, viewGroup, false);
            ImageView mediaImg = rowView.findViewById(R.id.galleryImage);
            // Width and height are forced to thumbSize, so every cell is the same square whatever
            // the layout file says.
            mediaImg.getLayoutParams().width = VideoSelectionScreenActivity.this.thumbSize;
            mediaImg.getLayoutParams().height = VideoSelectionScreenActivity.this.thumbSize;
            mediaImg.requestLayout();
            loadThumbnail(this.items.get(position).get("path"), mediaImg);
            mediaImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The final position captured here picks the path passed under the "uri" extra
                    // to VideoMainScreenActivity.
                    Intent intent = new Intent(VideoSelectionScreenActivity.this, VideoMainScreenActivity.class);
                    intent.putExtra("uri", items.get(position).get("path"));
                    activity.startActivity(intent);
                }
            });
            return rowView;
        }
    }
}
