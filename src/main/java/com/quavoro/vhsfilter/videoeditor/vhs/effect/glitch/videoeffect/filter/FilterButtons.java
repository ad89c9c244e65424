/*
 * Builds the row of twenty effect buttons inside the activity's effect container and turns touches
 * on them into preview and stop calls on an AspectRatioListener. populateFilterButtons inflates
 * one button per entry of filterLabelIds, loads its thumbnail from a raw resource, and wires up a
 * touch listener. A press goes through a GestureDetector whose FilterGestureListener records the
 * start X in the shared static startX, starts the preview and highlights the button. Lifting or
 * cancelling is caught before the detector, restores the grey look and reports how far the finger
 * moved horizontally.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilterButtons {
    /**
     * Indexed by button position: entry i labels the button whose thumbnail comes from raw
     * resource "iconfilter" + i and whose index is passed to the listener. The loop below reads
     * exactly these 20 entries.
     */
    public static  int[] filterLabelIds={R.string.effect_none, R.string.effect_jitter, R.string.effect_jitter_2, R.string.effect_lines, R.string.effect_line_waves, R.string.effect_vhs, R.string.effect_vhs_2, R.string.effect_soul, R.string.effect_hbeat, R.string.effect_hbeat_2, R.string.effect_curves, R.string.effect_curves_2, R.string.effect_whites, R.string.effect_whites_2, R.string.effect_shake, R.string.effect_shake_2, R.string.effect_old_cinema, R.string.effect_old_cinema_2, R.string.effect_leak, R.string.effect_leak_2};

    /**
     * Handles the press half of a button's touch sequence. The release is handled by the touch
     * listener in populateFilterButtons, which sees ACTION_UP and ACTION_CANCEL before this
     * detector does.
     */
    static class FilterGestureListener extends GestureDetector.SimpleOnGestureListener {
       AspectRatioListener listener;
        int index;
        View itemView;
        /**
         * Receives the button's click overlay image rather than the filter thumbnail, so onDown
         * shows the overlay.
         */
        ImageView thumbnail;
        TextView label;
        LinearLayout bottomBar;

        public FilterGestureListener(AspectRatioListener listener, int index, View itemView, ImageView thumbnail, TextView label, LinearLayout bottomBar) {
            this.listener = listener;
            this.index = index;
            this.itemView = itemView;
            this.thumbnail = thumbnail;
            this.label = label;
            this.bottomBar=bottomBar;

        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.i("TAG", "");
            return true; // Consume the event
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Stored in the static field shared by every button, so only the most recent press's
            // start X is kept for the drag distance computed on release.
            startX=event.getX();
            listener.onEffectPreview(index);
            thumbnail.setVisibility(View.VISIBLE);
            bottomBar.setBackgroundColor(Color.parseColor("#FEA82F"));
            label.setBackgroundColor(Color.parseColor("#FEA82F"));
            label.setTextColor(Color.parseColor("#ffffff"));

            // Returning true for the down event lets the view keep receiving the move and up
            // events of this touch through onTouch.
            return true; // Consume the event
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            Log.d("TAG", "onFling: ");
            return true; // Consume the event

        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.i("TAG", "onLongPress: ");
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            Log.i("TAG", "onScroll: ");
            return true; // Consume the event
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.i("TAG", "onSingleTapConfirmed: ");
            return true; // Consume the event
        }
    }

    // X position where the current touch on a filter button started
    private static float startX;
    public static void populateFilterButtons(Activity activity, final AspectRatioListener listener) {
        LinearLayout buttonFilterContainer = activity.findViewById(R.id.buttonEffectContainer);
        // Clearing the container first means a second call rebuilds the buttons instead of
        // appending another 20.
        buttonFilterContainer.removeAllViews();
        for (int i = 0; i <= 19; i++) {
            View buttonFilter = activity.getLayoutInflater().inflate(R.layout.button_filter, null);
            ImageView thumbnail = buttonFilter.findViewById(R.id.filter_image);
            ImageView clickBtn = buttonFilter.findViewById(R.id.clickbtn);
            clickBtn.setVisibility(View.GONE);
            LinearLayout lnBottom=buttonFilter.findViewById(R.id.lnBottom);

            final TextView label = buttonFilter.findViewById(R.id.filter_text);
            label.setBackgroundResource(R.drawable.rounded_text);
            label.setText(filterLabelIds[i]);
            Bitmap bitmap = null;
            // The resource name is built from the index, so index 3 reads raw "iconfilter3". If
            // decoding fails or an IOException is thrown, bitmap stays null and the thumbnail
            // shows no image.
            try (InputStream is = new BufferedInputStream(activity.getResources().openRawResource(activity.getResources().getIdentifier("iconfilter" + i, "raw", activity.getPackageName())))) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            thumbnail.setImageBitmap(bitmap);
            buttonFilterContainer.addView(buttonFilter);
            // Each button gets its own detector, bound to that button's index, overlay, label and
            // bottom bar.
            GestureDetector gestureDetector = new GestureDetector(activity, new FilterGestureListener(listener, i, buttonFilter, clickBtn,label,lnBottom));
            final int index=i;
            buttonFilter.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Release or cancel is handled here and never forwarded to the detector. It
                    // hides the overlay, reports the stop and resets the colours to the grey idle
                    // look.
                    if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==(MotionEvent.ACTION_CANCEL)){
                        Log.e("bbb", "realeased"  );
                        clickBtn.setVisibility(View.GONE);
                        Log.e("motion event x"+event.getX(), "first x" +"  "+startX );
                        // Passes the signed horizontal movement since the press. A touch starting
                        // at x=40 and lifted at x=100 reports 60, and a leftward drag gives a
                        // negative value; both X values are relative to the button view.
                        listener.onEffectStopped(index,event.getX()-startX);
                        label.setBackgroundResource(R.drawable.rounded_text);
                        label.setTextColor(Color.parseColor("#757575"));
                        label.setBackgroundColor(Color.parseColor("#E0E0E0"));
                        lnBottom.setBackgroundColor(Color.parseColor("#E0E0E0"));

                        return true;
                    }
                    // Down and move events go to the detector, whose return value decides whether
                    // this view keeps the touch.
                    return gestureDetector.onTouchEvent(event);

                }
            });


        }
    }
}
