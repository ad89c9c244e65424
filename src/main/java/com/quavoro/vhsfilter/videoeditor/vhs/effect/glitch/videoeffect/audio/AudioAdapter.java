/*
 * Lists audio tracks in a RecyclerView, one row per track, each inflated from fragment_audio_item.
 * Each bind puts the track's title and a joined detail string into the row and attaches two click
 * handlers that call back into the listener supplied by the fragment. Tapping a row reports the
 * track as selected and hides the soft keyboard. Tapping its play button reports a play request
 * with that row's views, and the adapter records those views as the latest played row.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    /**
     * Play button and row layout from the most recent play tap; written only by the play-button
     * handler and null until the first tap.
     */
    ImageView lastPlayButton;
    ConstraintLayout lastItemLayout;
    /**
     * Held as passed in; the fragment gives either the full library list or a filtered search
     * list.
     */
    private final List<AudioLibrary.AudioTrack> items;
    private final AudioListFragment.AudioSelectionListener listener;
    /**
     * Used only to reach the input method service when a row is tapped.
     */
    private Context context;

    public AudioAdapter(List<AudioLibrary.AudioTrack> items, Context context, AudioListFragment.AudioSelectionListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AudioAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while the RecyclerView attaches it itself.
        return new AudioAdapter.AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AudioAdapter.AudioViewHolder holder, final int i) {
        // The track is stored on the holder and read at click time, so the handlers act on
        // whatever track the recycled holder was last bound to.
        holder.track = this.items.get(i);
        holder.titleView.setText(this.items.get(i).title);
        // Fields are joined with no separator, and the leading "" makes this string concatenation
        // rather than int addition; duration 2000, size 500, note "" and source "local" give
        // "2000500local".
        holder.artistView.setText("" + this.items.get(i).duration + this.items.get(i).size + this.items.get(i).note + this.items.get(i).source);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onTrackSelected(holder.track);
                // Hides any keyboard left open by the fragment's search field once a track is
                // chosen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hands the listener this row's own play button and layout along with the track.
                listener.onTrackPlay(holder.track, holder.playButton, holder.itemLayout);
                // Recorded after the listener call, so during that call these fields still refer
                // to the previously played row.
                AudioAdapter.this.lastPlayButton = holder.playButton;
                AudioAdapter.this.lastItemLayout = holder.itemLayout;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the row's child views once, and carries the track currently bound to the row.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView artistView;
        public final ImageView playButton;
        public final View rootView;
        public AudioLibrary.AudioTrack track;
        public final TextView titleView;

        public final ConstraintLayout itemLayout;


        /**
         * The ids come from fragment_audio_item; rootView is the same object as itemView.
         */
        public AudioViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = itemView.findViewById(R.id.titleText);
            this.artistView = itemView.findViewById(R.id.artistText);
            this.playButton = itemView.findViewById(R.id.imagePlayButton);
            this.itemLayout = itemView.findViewById(R.id.cs_item);

        }
    }
}
