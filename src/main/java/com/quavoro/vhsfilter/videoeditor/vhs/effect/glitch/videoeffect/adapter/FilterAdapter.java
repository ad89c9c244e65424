/*
 * Shows a row of filter buttons, each with an image and name taken from a FilterItem. The selected
 * button gets a check icon, an orange bar and white text. A click first tells the
 * FilterSelectListener the position, then stores it both locally and in
 * VideoMainScreenActivity.selectedFilter, then rebinds every row so the highlight moves.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoMainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the filter buttons with one highlighted. The selection is mirrored in
 * VideoMainScreenActivity.selectedFilter, so a new adapter starts with the same filter marked.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * -1 means the selection has not been read yet. The first bind fills it from
     * VideoMainScreenActivity.selectedFilter.
     */
    int selectedPosition = -1;
    /**
     * The constructor replaces this empty list with the caller's list, and keeps that same object
     * rather than a copy.
     */
    private List<FilterItem> items = new ArrayList<>();
    private Context context;
    /**
     * Called on every button click, before the selection changes. It must not be null, or the
     * click throws NullPointerException.
     */
    private FilterSelectListener listener;

    public FilterAdapter(List<FilterItem> filterItems, Context context, FilterSelectListener listener) {
        this.items = filterItems;
        this.context = context;
        this.listener = listener;
        Log.d("FilterAdapterCheck", "FilterAdapter: "+this.items.size());
    }


    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, @SuppressLint("RecyclerView") int position) {
         
        Log.e("FilterAdapterCheck", "onBindViewHolder: " + position);
        holder.image.setImageResource(items.get(position).imageRes);
        holder.label.setText(items.get(position).name);
        // Only the first bind copies selectedFilter. After that, only clicks change the selection.
        if(selectedPosition==-1)
        {
            this.selectedPosition= VideoMainScreenActivity.selectedFilter;
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectedPosition and selectedFilter change, so anything
                // it reads from them still shows the previous choice.
                listener.onFilterSelected(position);
                selectedPosition=position;
                VideoMainScreenActivity.selectedFilter=position;
                // Rebinds every row: the previously selected row loses its highlight and the
                // clicked row gains it.
                notifyDataSetChanged();
            }
        });

        // Example: with selection 2, row 2 shows the check, the #FEA82F bar and white text, while
        // every other row hides the check and uses the grey bar and grey text. A selection outside
        // 0..count-1 marks no row.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.bottom.setBackgroundColor(Color.parseColor("#FEA82F"));
            holder.label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.bottom.setBackgroundColor(Color.parseColor("#E0E0E0"));
            holder.label.setTextColor(Color.parseColor("#757575"));
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image, checkIcon;
        TextView label;
        LinearLayout bottom;
        CardView card;

        public FilterViewHolder(@NonNull View convertView) {
            super(convertView);
            card = convertView.findViewById(R.id.btnCard);
            image = convertView.findViewById(R.id.filter_image);
            checkIcon = convertView.findViewById(R.id.clickbtn);
            bottom = convertView.findViewById(R.id.lnBottom);
            label = convertView.findViewById(R.id.filter_text);
        }
    }

    /**
     * index is the adapter position of the clicked button, which matches the order of the
     * FilterItem list.
     */
    public interface FilterSelectListener {
        void onFilterSelected(int index);
    }
}
