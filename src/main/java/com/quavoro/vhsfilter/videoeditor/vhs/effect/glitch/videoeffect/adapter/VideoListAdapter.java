/*
 * Shows videos as cards, each with a duration label and a Glide thumbnail loaded from the video
 * path. Tapping a card reports its bind-time position to an OnVideoClickListener. Creating view
 * holders also reads the requestVideo extra from the host activity's intent. For non-premium users
 * it registers one connectivity receiver that updates offline, and that receiver is unregistered
 * when the adapter is detached.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.VideoModel;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only NetworkReceiver writes this flag. It becomes true on the receiver's first broadcast and
     * returns to false only when a network is available and the user is premium.
     */
    public boolean offline = false;
    private OnVideoClickListener listener;
    Context context;
    /**
     * Re-read from the activity's requestVideo intent extra each time a view holder is created;
     * defaults to 0 when the extra is missing.
     */
    int requestVideo = 0;
    private NetworkReceiver networkReceiver;
    /**
     * The caller's list object, read by position. This adapter never changes it.
     */
    private final List<VideoModel> videos;

    public VideoListAdapter(Context context, List<VideoModel> videoList, OnVideoClickListener onVideoClickListener) {
        this.context = context;
        this.videos = videoList;
        this.listener = onVideoClickListener;
    }

    /**
     * One receiver serves the adapter: later calls keep it, and it is unregistered when the
     * adapter leaves its RecyclerView.
     */
    public void registerNetworkReceiver(Context con) {
        if (networkReceiver != null) return;
        try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the exception is swallowed and networkReceiver stays set, so
            // later calls return early and do not retry.
            con.registerReceiver(networkReceiver, filter);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (networkReceiver != null) {
            // Unregisters through this.context, the same context onCreateViewHolder passes to
            // registerNetworkReceiver.
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public int getItemCount() {
        return this.videos.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        getItemViewType(i);
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        VideoModel videoModel = this.videos.get(i);
        videoViewHolder.duration.setText(videoModel.getDuration());
        Log.e("duration", videoModel.getDuration());
        videoViewHolder.card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                VideoListAdapter.this.listener.onVideoClick(i);
            }
        });
        // The stored path string goes to Glide as is, and Glide resolves it into the thumbnail
        // image.
        Glide.with(this.context).load(this.videos.get(i).getPath()).into(videoViewHolder.thumbnail);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_list_item, viewGroup, false);
        // Casts the context to Activity, so the adapter must be built with an Activity context or
        // this throws ClassCastException.
        Intent intent = ((Activity) this.context).getIntent();
        if (intent != null) {
            this.requestVideo = intent.getIntExtra("requestVideo", 0);
        }
        // Premium users get no receiver, so offline stays false. For others, the first view
        // holder created registers the adapter's receiver.
        if (!PremiumStatus.isPremium(context)) {
            registerNetworkReceiver(context);
        }
        return new VideoViewHolder(view);
    }

    public interface OnVideoClickListener {
        void onVideoClick(int i);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView duration;
        ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            this.card = view.findViewById(R.id.cardItem);
            this.thumbnail = view.findViewById(R.id.ivVideoItem);
            this.duration = view.findViewById(R.id.ivduration);
        }
    }

    /**
     * Each instance sets offline to true on its first broadcast. On every broadcast it resets
     * offline to false only when Wi-Fi or mobile is available and PremiumStatus reports premium.
     * Example: a non-premium user on mobile data gets offline true after the first broadcast, and
     * it stays true.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        public void onReceive(Context context, Intent intent) {
            if (this.firstEvent) {
                this.firstEvent = false;
                VideoListAdapter.this.offline = true;
            }
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo1 = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Either network type may be missing on the device
            if (((networkInfo != null && networkInfo.isAvailable()) || (networkInfo1 != null && networkInfo1.isAvailable()))
                    && PremiumStatus.isPremium(context)) {
                VideoListAdapter.this.offline = false;
            }
        }
    }
}
