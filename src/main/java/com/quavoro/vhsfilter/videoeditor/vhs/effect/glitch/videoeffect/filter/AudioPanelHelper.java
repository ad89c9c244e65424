/*
 * Inflates list_ratio_edit, paints its seven ratio tiles from the shared
 * VideoMainScreenActivity.selectedRatio, and gives each tile a click handler. A tap passes the
 * matching AspectRatioHelper.AspectRatio to the caller's AudioListener and writes the tile index
 * back to the static field, so the next call paints the same highlight. Each tile's look comes
 * from two parallel icon arrays, ICON2 for the selected tile and ICON1 for the rest, plus a
 * highlight or idle label color. The finished panel replaces whatever buttonEffectContainer held,
 * the same container that TrimPanelHelper empties.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.VideoMainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.AspectRatioHelper;

/**
 * Builds the seven-tile aspect ratio panel into buttonEffectContainer and keeps the selected tile
 * in VideoMainScreenActivity.selectedRatio.
 */
public class AudioPanelHelper {
    /**
     * Must run on the UI thread with an activity whose current layout contains
     * buttonEffectContainer. listener is captured by every tile handler, so it must be non-null by
     * the time a tile is tapped.
     */
    public static void showAspectRatioPanel(Activity activity, AudioListener listener) {
        // Order must match b1 to b7, the ICON1 and ICON2 indices and the selectedRatio values 0 to
        // 6; reorder one and the others must follow.
        AspectRatioHelper.AspectRatio[] ratios = {AspectRatioHelper.AspectRatio.r_ori,
                AspectRatioHelper.AspectRatio.r_1_1,
                AspectRatioHelper.AspectRatio.r_16_9,
                AspectRatioHelper.AspectRatio.r_9_16,
                AspectRatioHelper.AspectRatio.r_4_3,
                AspectRatioHelper.AspectRatio.r_3_4,
                AspectRatioHelper.AspectRatio.r_4_5};
        // Read once, for the initial paint only; the click handlers never consult this local copy,
        // so it can go stale without effect.
        int selectedRatio = VideoMainScreenActivity.selectedRatio;
        // ICON1[k] is tile k's idle icon and ICON2[k] is its selected icon. Both arrays need seven
        // entries, lined up with tiles i1 to i7.
        int[] ICON1 = {R.raw.ratio1, R.raw.ratio2, R.raw.ratio3, R.raw.ratio4, R.raw.ratio5, R.raw.ratio6, R.raw.ratio7};
        int[] ICON2 = {R.raw.rati1, R.raw.rati2, R.raw.rati3, R.raw.rati4, R.raw.rati5, R.raw.rati6, R.raw.rati7};

        // Looked up in the activity's current content view; if the id is absent, button is null
        // and the next line throws.
        LinearLayout button = activity.findViewById(R.id.buttonEffectContainer);
        // Clearing first means repeated calls swap the panel in place instead of stacking copies
        // in the container.
        button.removeAllViews();
        // Inflated with no parent, so the root's layout_ attributes are ignored and the
        // container's default layout params apply when the panel is added at the end.
        View bottomLayout = activity.getLayoutInflater().inflate(R.layout.list_ratio_edit, null);

        // Every id here must exist in list_ratio_edit; a missing one returns null and causes a
        // NullPointerException at its first setter call below.
        ConstraintLayout b1 = bottomLayout.findViewById(R.id.bori);
        ConstraintLayout b2 = bottomLayout.findViewById(R.id.b11);
        ConstraintLayout b3 = bottomLayout.findViewById(R.id.b169);
        ConstraintLayout b4 = bottomLayout.findViewById(R.id.b916);
        ConstraintLayout b5 = bottomLayout.findViewById(R.id.b43);
        ConstraintLayout b6 = bottomLayout.findViewById(R.id.b34);
        ConstraintLayout b7 = bottomLayout.findViewById(R.id.b45);
        // Tile k is the triple bk, ik and tk: bk takes the tap, ik shows the icon, and tk is the
        // label whose color marks the selection.
        ImageView i1 = bottomLayout.findViewById(R.id.iori);
        ImageView i2 = bottomLayout.findViewById(R.id.i11);
        ImageView i3 = bottomLayout.findViewById(R.id.i169);
        ImageView i4 = bottomLayout.findViewById(R.id.i916);
        ImageView i5 = bottomLayout.findViewById(R.id.i43);
        ImageView i6 = bottomLayout.findViewById(R.id.i34);
        ImageView i7 = bottomLayout.findViewById(R.id.i45);
        TextView t1 = bottomLayout.findViewById(R.id.tori);
        TextView t2 = bottomLayout.findViewById(R.id.t11);
        TextView t3 = bottomLayout.findViewById(R.id.t169);
        TextView t4 = bottomLayout.findViewById(R.id.t916);
        TextView t5 = bottomLayout.findViewById(R.id.t43);
        TextView t6 = bottomLayout.findViewById(R.id.t34);
        TextView t7 = bottomLayout.findViewById(R.id.t45);
        // selectedRatio 0 to 5 highlights that tile; any other value, including a negative one or
        // one above 6, falls through to the 4:5 tile.
        if (selectedRatio == 0) {
            // Worked case, selectedRatio 0: the r_ori tile i1 gets ICON2[0], while i2 to i7 get
            // ICON1[1] to ICON1[6].
            i1.setImageResource(ICON2[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON1[6]);
            // #F99201 is the selected label color and #757575 the idle one; in each branch exactly
            // one label gets the first.
            t1.setTextColor(Color.parseColor("#F99201"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else if (selectedRatio == 1) {
            // selectedRatio 1 (r_1_1): only i2 switches to its ICON2 icon and only t2 takes the
            // highlight color.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON2[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON1[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#F99201"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else if (selectedRatio == 2) {
            // Index 2 is the 16:9 tile b3, with the same pattern and the highlight moved to i3 and
            // t3.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON2[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON1[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#F99201"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else if (selectedRatio == 3) {
            // Index 3 puts the highlight on the 9:16 tile b4.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON2[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON1[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#F99201"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else if (selectedRatio == 4) {
            // Example: a value of 4 left by an earlier tap on b5 paints i5 with ICON2[4] and t5
            // with #F99201, and every other tile stays idle.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON2[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON1[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#F99201"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else if (selectedRatio == 5) {
            // Index 5 is the 3:4 tile, the value b6 stores when tapped.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON2[5]);
            i7.setImageResource(ICON1[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#F99201"));
            t7.setTextColor(Color.parseColor("#757575"));
        } else {
            // Index 6, as written by b7, arrives here. This painting matches b7's click handler
            // exactly, so a rebuilt panel looks the same as it did right after the tap.
            i1.setImageResource(ICON1[0]);
            i2.setImageResource(ICON1[1]);
            i3.setImageResource(ICON1[2]);
            i4.setImageResource(ICON1[3]);
            i5.setImageResource(ICON1[4]);
            i6.setImageResource(ICON1[5]);
            i7.setImageResource(ICON2[6]);
            t1.setTextColor(Color.parseColor("#757575"));
            t2.setTextColor(Color.parseColor("#757575"));
            t3.setTextColor(Color.parseColor("#757575"));
            t4.setTextColor(Color.parseColor("#757575"));
            t5.setTextColor(Color.parseColor("#757575"));
            t6.setTextColor(Color.parseColor("#757575"));
            t7.setTextColor(Color.parseColor("#F99201"));
        }


        // Each handler notifies the listener, then stores the index, then repaints all seven tiles
        // so the previous highlight is cleared. A listener that reads selectedRatio still sees the
        // old index.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on the UI thread at tap time. If the listener throws, the index is not
                // stored and the tiles are not repainted.
                listener.onAspectRatioChanged(ratios[0]);
                // Kept in the static field, so it outlives this panel and is the value the next
                // showAspectRatioPanel call reads for its initial paint.
                VideoMainScreenActivity.selectedRatio = 0;
                // This repaint mirrors the selectedRatio == 0 branch above; a change to one must
                // be copied to the other, or a rebuilt panel will differ from one that was just
                // tapped.
                i1.setImageResource(ICON2[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON1[6]);
                // Only t1 takes #F99201 here. The other six are reset because any one of them may
                // still hold the previous highlight.
                t1.setTextColor(Color.parseColor("#F99201"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#757575"));

            }
        });
        // Example: tapping b2 while b5 is selected sends r_1_1 to the listener and sets
        // selectedRatio to 1. i5 returns to ICON1[4] and t5 to #757575, while i2 gets ICON2[1].
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[1]);
                VideoMainScreenActivity.selectedRatio = 1;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON2[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON1[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#F99201"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#757575"));
            }
        });
        // b3 maps to ratios[2], r_16_9. Tapping a tile that is already selected still calls the
        // listener and repaints the same state.
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[2]);
                VideoMainScreenActivity.selectedRatio = 2;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON2[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON1[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#F99201"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#757575"));
            }
        });
        // b4 reports r_9_16 and stores 3.
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[3]);
                VideoMainScreenActivity.selectedRatio = 3;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON2[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON1[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#F99201"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#757575"));

            }
        });
        // b5 reports r_4_3 and stores 4.
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[4]);
                VideoMainScreenActivity.selectedRatio = 4;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON2[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON1[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#F99201"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#757575"));

            }
        });
        // b6 reports r_3_4 and stores 5.
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[5]);
                VideoMainScreenActivity.selectedRatio = 5;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON2[5]);
                i7.setImageResource(ICON1[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#F99201"));
                t7.setTextColor(Color.parseColor("#757575"));

            }
        });
        // b7 reports r_4_5 and stores 6, the in-range value that reaches the final else branch
        // when the panel is rebuilt.
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAspectRatioChanged(ratios[6]);
                VideoMainScreenActivity.selectedRatio = 6;
                i1.setImageResource(ICON1[0]);
                i2.setImageResource(ICON1[1]);
                i3.setImageResource(ICON1[2]);
                i4.setImageResource(ICON1[3]);
                i5.setImageResource(ICON1[4]);
                i6.setImageResource(ICON1[5]);
                i7.setImageResource(ICON2[6]);
                t1.setTextColor(Color.parseColor("#757575"));
                t2.setTextColor(Color.parseColor("#757575"));
                t3.setTextColor(Color.parseColor("#757575"));
                t4.setTextColor(Color.parseColor("#757575"));
                t5.setTextColor(Color.parseColor("#757575"));
                t6.setTextColor(Color.parseColor("#757575"));
                t7.setTextColor(Color.parseColor("#F99201"));
            }
        });

        // Added last with no explicit LayoutParams, so the container generates its default params
        // for the panel.
        button.addView(bottomLayout);
    }
}
