/*
 * selectedLanguage alone decides the check marks: every bind compares a row's code with it, so
 * setSelectedLanguage rebinds all rows to move the mark. A tap updates that state first and tells
 * the listener second, so the list is already marked when the listener runs. The list and listener
 * are kept as the caller passed them.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.listener.LanguageSelectListener;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.model.LanguageItem;

import java.util.List;

/**
 * One row per language; the row whose code is the selected one shows the check mark. A tap
 * selects the row and reports its code.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final List<LanguageItem> languages;
    private final LanguageSelectListener listener;
    private final Context context;
    /**
     * Null until set, which leaves every row unchecked, since no code equals null.
     */
    private String selectedLanguage;

    public LanguageAdapter(List<LanguageItem> languages, LanguageSelectListener listener, Context context) {
        this.languages = languages;
        this.listener = listener;
        this.context = context;
    }

    public void setSelectedLanguage(String code) {
        selectedLanguage = code;
        // A full rebind is needed because the previously checked row is not tracked on its own.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageItem item = languages.get(position);
        holder.nameText.setText(item.getName());
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when the selection moves.
        holder.selectedImage.setVisibility(item.getCode().equals(selectedLanguage) ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind so a recycled holder reports its current item, not
        // an earlier one.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedLanguage(item.getCode());
                listener.onLanguageSelected(item.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;
        ImageView selectedImage;

        ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layoutItem);
            nameText = view.findViewById(R.id.tvLanguageName);
            selectedImage = view.findViewById(R.id.imgSelected);
        }
    }
}
