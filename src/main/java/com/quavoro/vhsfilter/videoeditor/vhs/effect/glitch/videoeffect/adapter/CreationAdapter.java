/*
 * Lists saved creation videos in a RecyclerView. Tapping a thumbnail plays the video in
 * VideoPlayScreenActivity, and a popup menu lets the user share or delete it. Every row reads from
 * the static items list, which each constructor replaces, so all instances and outside classes
 * share one list. Sharing turns the stored path into a File and sends it as a FileProvider content
 * URI through a chooser. Deleting removes the file at once on Android 10 and lower; on Android 11
 * and up it sends a MediaStore delete request that the user must confirm, with request code 1111
 * on the activity. For non-premium users a connectivity receiver also drives the offline flag.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.sapp.admob.AppOpenManager;
import com.bumptech.glide.Glide;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MyCreationScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoPlayScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.VideoItem;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    /**
     * Static, so the list handed to the most recently built adapter is the one every instance
     * shows. On older Android versions showDeleteDialog also removes items from it directly.
     */
    public static ArrayList<VideoItem> items;
    /**
     * Written with the confirmed row index when Yes is tapped, before either delete path runs. It
     * keeps that value until the next confirmed delete.
     */
    public static int deletedPosition;
    /**
     * Starts false and only NetworkReceiver writes it. Its first broadcast sets it true, and it
     * returns to false when Wi-Fi or mobile is available and the user is premium.
     */
    public boolean offline = false;
    /**
     * Reused for every delete request: it is cleared, then holds exactly one content URI when
     * requestDelete is called.
     */
    ArrayList<Uri> pendingUris = new ArrayList<>();
    /**
     * Overwritten on each bind, together with selectedPath, so after scrolling both hold the most
     * recently bound row, not the one the user tapped.
     */
    VideoItem selectedItem;
    String selectedPath;
    Activity activity;
    Context context;
    String lastPath = "";
    /**
     * Set when showDeleteDialog opens. The Yes handler reads this field, not a local copy, so
     * opening a second dialog before confirming replaces the target.
     */
    File selectedFile;
    /**
     * Non-null once registerNetworkReceiver has created a receiver. It is reset to null on detach,
     * which lets a later call register again.
     */
    private NetworkReceiver networkReceiver;

    /**
     * Replaces the shared static list with the caller's list object, so rows and deletions act on
     * that very object.
     */
    public CreationAdapter(Context context, ArrayList<VideoItem> items, Activity activity) {
        this.context = context;
        CreationAdapter.items = items;
        this.activity = activity;
    }

    // Looks up the MediaStore id of the file at the given path
    public static long getVideoId(String path, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Searches the external Files collection, whose DATA column holds absolute paths, for rows
        // with exactly this path.
        @SuppressLint("Recycle") Cursor c = contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{path},
                null);
        // Stays 0 when the cursor is null or no row matches. If several rows match, the loop keeps
        // the id of the last one.
        long id = 0;

        if (c != null) {
            while (c.moveToNext()) {
                id = Long.parseLong(c.getString(c.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            c.close();
        }
        return id;
    }

    /**
     * Does nothing when the file does not exist. getUriForFile throws IllegalArgumentException if
     * the file lies outside the paths configured for this provider authority.
     */
    private void shareFile(File mediaFile) {
        if (mediaFile.exists()) {
            Uri mediaFile2 = FileProvider.getUriForFile(this.context, "com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect" +
                    ".fileprovider", mediaFile);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));

            intent.setType("video/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, mediaFile2);

            intent.putExtra(Intent.EXTRA_TEXT, "video");
            this.context.startActivity(Intent.createChooser(intent, "Where to Share?"));
        }
    }

    // On Android 11+ the deletion has to be confirmed by the user through MediaStore
    private void requestDelete(ArrayList<Uri> arrayList) {
        // On Android 10 and lower this does nothing; showDeleteDialog deletes the file itself on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(this.activity.getContentResolver(), arrayList);
            try {
                // The user's answer comes back to the activity's onActivityResult under request
                // code 1111. The items list is not changed here.
                this.activity.startIntentSenderForResult(createDeleteRequest.getIntentSender(), 1111, null, 0, 0, 67108864);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    final void shareVideo(String path) {
        Log.d("TAG", "shareFileVideo: " + path);
        if (path.contains("content://com.")) {
            shareFile(new File(Uri.parse(path).getPath()));
        } else {
            File file;
            if (path.contains("content://")) {
                lastPath = path;
                lastPath = "file://" + path;
                file = new File(Uri.parse(lastPath).getPath());
            } else {
                lastPath = "file://" + path;
                file = new File(Uri.parse(lastPath).getPath());
            }
            shareFile(file);
        }
    }

    /**
     * pos indexes the static items list when the tap happens, so that index must still exist. The
     * extras are pathVideo (the row's path) and key set to 1.
     */
    public void openVideo(Class<?> cls, int pos) {
        Intent intent = new Intent(context, VideoPlayScreenActivity.class);
        intent.putExtra("pathVideo", items.get(pos).getPath());
        intent.putExtra("key", 1);
        this.activity.startActivity(intent);
    }

    /**
     * Any registration error is swallowed, leaving offline as it was. One receiver serves the
     * adapter: later calls keep it, and it is unregistered when the adapter leaves its
     * RecyclerView.
     */
    public void registerNetworkReceiver(Context con) {
        if (networkReceiver != null) return;
        try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            // Both the Wi-Fi state action and the connectivity change action reach the same
            // onReceive.
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            con.registerReceiver(networkReceiver, filter);
        } catch (Exception ignored) {

        }
    }

    /**
     * Unregisters through this.context, the same context onCreateViewHolder passes to
     * registerNetworkReceiver.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Each bind calls prepare, calculateDuration and generateThumbnail on the item, in that order,
     * before showing its name and thumbnail. Every click handler captures the bind-time index i
     * and calls items.get(i) only when clicked.
     */
    @Override
    public void onBindViewHolder(CreationViewHolder holder, @SuppressLint("RecyclerView") int i) {
        VideoItem videoModel = items.get(i);
        selectedItem = videoModel;
        videoModel.prepare();
        selectedItem.calculateDuration();
        selectedItem.generateThumbnail();
        selectedPath = selectedItem.getPath();
        holder.title.setText(selectedItem.getName());
        Glide.with(this.activity).load(Uri.fromFile(new File(selectedItem.getPath()))).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ORANGE1", "onBindViewHolder: " + videoModel.getPath());
                openVideo(VideoPlayScreenActivity.class, i);
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap. Because it is focusable and has a background
                // drawable, a tap outside dismisses it. It drops down from the more button,
                // shifted 100 px to the left.
                PopupWindow window = new PopupWindow(activity);
                View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_more_creation, null);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setContentView(popupView);
                window.setFocusable(true);
                window.showAsDropDown(holder.moreButton, -100, 0);

                ConstraintLayout share = popupView.findViewById(R.id.btnShare);
                ConstraintLayout delete = popupView.findViewById(R.id.btnDelete);

                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppOpenManager.getInstance().disableAppResumeWithActivity(MyCreationScreenActivity.class);
                        shareVideo(items.get(i).getPath());
                        window.dismiss();
                        Log.e("abcdf", "onClick: " + i + " - " + items.get(i).getPath());
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup closes before the confirmation dialog opens, so only one of
                        // them is on screen at a time.
                        window.dismiss();
                        showDeleteDialog(i, items.get(i).getPath());

                        Log.e("abcdf", "onClick: " + i + " - " + items.get(i).getPath());
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Premium users never get a receiver here, so offline stays false for them. For everyone
        // else, the first row view created registers the adapter's receiver.
        if (!PremiumStatus.isPremium(context)) {
            registerNetworkReceiver(context);
        }
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_status_adapter, parent, false));
    }

    /**
     * Shows a centred, full-width confirmation dialog whose No button just closes it. Yes records
     * the position, deletes the file or asks MediaStore to, and then sets the empty view from the
     * list size.
     */
    public void showDeleteDialog(int i, String Path) {
        Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout btnNo = dialog.findViewById(R.id.btnNo);
        RelativeLayout btnYes = dialog.findViewById(R.id.btnYes);

        selectedFile = new File(Path);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CreationAdapter.deletedPosition = i;
                // Android 10 and lower: the item is removed and the file deleted right away. The
                // whole list is then rebound so the rows after it pick up their new indices.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    items.remove(i);
                    selectedFile.delete();
                    notifyDataSetChanged();
                    Toast.makeText(activity, R.string.delete_sucessfully, Toast.LENGTH_LONG).show();

                } else {
                    Log.e("onClick: ", selectedFile.getAbsolutePath());
                    // Android 11 and up: the list stays unchanged here, and the absolute path is
                    // stored in MyCreationScreenActivity.selectedPath.
                    MyCreationScreenActivity.selectedPath = selectedFile.getAbsolutePath();
                    // If MediaStore has no row for the path, id is 0 and the content URI ends in
                    // /0.
                    long id = getVideoId(selectedFile.getAbsolutePath(), activity);
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.getContentUri("external"), id);
                    Log.e("onClick: ", contentUri.getPath());
                    pendingUris.clear();
                    pendingUris.add(contentUri);
                    requestDelete(pendingUris);
                }

                // Runs on both paths. On Android 11 and up the list has not shrunk yet, so the
                // empty view reflects the size before deletion. The cast throws ClassCastException
                // unless activity is a MyCreationScreenActivity.
                if (items.size() == 0) {
                    ((MyCreationScreenActivity) activity).emptyView.setVisibility(View.VISIBLE);
                } else {
                    ((MyCreationScreenActivity) activity).emptyView.setVisibility(View.GONE);
                }
            }
        });

        dialog.show();

    }

    /**
     * Looks up the row's views once, when video_status_adapter is inflated, so binds only set
     * their content.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView title;
        private RelativeLayout container;

        public CreationViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imgStatusThumbItemList);
            moreButton = view.findViewById(R.id.more);
            title = view.findViewById(R.id.tvStatusTitleItemList);
            container = view.findViewById(R.id.linear_main);
        }
    }

    /**
     * Each instance marks the adapter offline on its first broadcast. On that and every later
     * broadcast, offline goes back to false only if Wi-Fi or mobile is available and PremiumStatus
     * reports premium. Example: a non-premium user with Wi-Fi on gets offline true at the first
     * broadcast, and it stays true.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            if (firstEvent) {
                firstEvent = false;
                offline = true;
            }
            NetworkInfo networkInfo = ((ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo1 = ((ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Either network type may be missing on the device
            if (((networkInfo != null && networkInfo.isAvailable()) || (networkInfo1 != null && networkInfo1.isAvailable()))
                    && PremiumStatus.isPremium(aContext)) {
                offline = false;
            }
        }
    }
}
