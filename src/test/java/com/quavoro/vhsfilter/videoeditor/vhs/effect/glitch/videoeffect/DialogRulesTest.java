/*
 * Each test builds AboutScreenActivity only as a window for the dialogs, then drives the dialogs
 * with clicks and rating changes. It checks what is visible and what the listeners report. The
 * rating test records callbacks as strings and the confirm test records the ints DialogUtils
 * passes back. One list compared at the end therefore proves both which calls happened and their
 * order.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.DialogUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.AboutScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.RatingDialog;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of the two dialogs: RatingDialog's star branches and DialogUtils' confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        Host.start(false);
        // setup() runs create, start and resume, so the dialogs have a live window to attach to.
        activity = Robolectric.buildActivity(AboutScreenActivity.class).setup().get();
    }

    /** Whole stars relabel the button and hide Not Now, 0 restores; 0 stars does nothing, up to 3 is low, 4 up is high. */
    @Test
    public void ratingDialogStarBranches() {
        List<String> calls = new ArrayList<>();
        RatingDialog dialog = new RatingDialog(activity);
        dialog.setListener(activity, new RatingDialog.RatingListener() {
            public void onHighRating() { calls.add("high"); }
            public void onLowRating() { calls.add("low"); }
            public void onNotNow() { calls.add("not now"); }
        });
        dialog.show();
        RatingBar bar = dialog.findViewById(R.id.rtb);
        TextView rate = dialog.findViewById(R.id.btnRateUs);
        View notNow = dialog.findViewById(R.id.btnNotNow);
        ImageView icon = dialog.findViewById(R.id.imgIcon);
        int[] icons = {R.drawable.rating_0, R.drawable.rating_1, R.drawable.rating_2, R.drawable.rating_3,
                R.drawable.rating_4, R.drawable.rating_5};
        // Counting down ends on 0 stars, so the last pass checks that 0 restores the label and Not
        // Now after higher values changed them. icons[stars] ties each star count to its drawable.
        for (int stars = 5; stars >= 0; stars--) {
            bar.setRating(stars);
            assertEquals(activity.getString(stars == 0 ? R.string.txt_rate : R.string.Thankyou), rate.getText().toString());
            assertEquals(stars == 0 ? View.VISIBLE : View.GONE, notNow.getVisibility());
            assertEquals(icons[stars], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Clicked at 0 stars: nothing is reported, which the final list shows with no entry before
        // "low".
        rate.performClick();
        bar.setRating(3);
        // 3 stars reports low and hides the icon; 4 stars then reports high and shows the icon
        // again.
        rate.performClick();
        assertEquals(View.GONE, icon.getVisibility());
        bar.setRating(4);
        rate.performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        notNow.performClick();
        assertEquals(List.of("low", "high", "not now"), calls);
        // None of these branches closes the dialog.
        assertTrue(dialog.isShowing());
    }

    /** Shows its message, buttons coloured #E74C3C / #009fff reporting 1 / 0; a call while one shows is dropped. */
    @Test
    public void confirmDialogReportsButtons() {
        // activeDialog is static and outlives a test, so it is cleared first; a leftover dialog
        // could make the first call be dropped.
        DialogUtils.activeDialog = null;
        List<Integer> results = new ArrayList<>();
        DialogUtils.showDialog(activity, null, "Allow access", "Settings", "Cancel", results::add);
        // The dialog is read from activeDialog only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = DialogUtils.activeDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Allow access", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Color.parseColor("#E74C3C"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(Color.parseColor("#009fff"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        DialogUtils.showDialog(activity, null, "Other", "A", "B", results::add);
        // The same object stays in activeDialog, and the final list has no value from this call.
        assertSame(dialog, DialogUtils.activeDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button reports 1 and dismisses the dialog, which lets the next showDialog
        // call through.
        assertFalse(dialog.isShowing());

        DialogUtils.showDialog(activity, null, "Allow access", "Settings", "Cancel", results::add);
        // Negative reports 0; the list [1, 0] holds one value per dialog that was actually shown.
        DialogUtils.activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 0), results);
    }
}
