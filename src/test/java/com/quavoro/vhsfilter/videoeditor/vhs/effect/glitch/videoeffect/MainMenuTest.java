/*
 * Every test builds fresh MainScreenActivity instances and reads what they started through
 * Robolectric's shadow, which pops intents in order, so each check consumes the intent just
 * started. Dialogs are taken as the latest one Robolectric saw. The rating count kept by
 * ActivityUtils carries across activities built within one test, which is how the back-press test
 * reaches the count of 2 and then moves past it.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ads.sapp.admob.AppOpenManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.AboutScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.ExitDialog;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.RatingDialog;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.LanguageStartActivity;

import host.Host;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4-6: the main menu, the rating dialog from the Rate row, and back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Before
    public void setUp() {
        Host.start(false);
        // The share flow adds MainScreenActivity to this static set; clearing it keeps one test's
        // leftovers out of the next.
        AppOpenManager.getInstance().disabledActivities.clear();
    }

    private static MainScreenActivity main() {
        return Robolectric.buildActivity(MainScreenActivity.class).setup().get();
    }

    private static String next(Activity activity) {
        // Consumes the intent, so two calls in a row return two different starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the drawer button and lets the slide finish: no frames are drawn here, so the drawer's scroll step is run. */
    private static void toggle(Activity main, DrawerLayout drawer) {
        main.findViewById(R.id.btnSetting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    /** Shows the rating dialog (Rate row or back press) and sets the stars. */
    private static RatingDialog rate(MainScreenActivity main, boolean back, int stars) {
        if (back) main.onBackPressed(); else main.findViewById(R.id.lnRate).performClick();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rtb)).setRating(stars);
        return dialog;
    }

    /** The mail chooser: ACTION_CHOOSER wrapping ACTION_SENDTO mailto: with the stars. */
    private static void assertMailChooser(Activity activity, int stars) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().toString().contains(ActivityUtils.supportEmail));
        // The stars reach the mail text as a float, so 2 shows as "2.0".
        assertTrue(mail.getData().toString().contains("Rate : " + stars + ".0"));
    }

    /** Job 4: drawer toggle, share chooser, about screen (version, policy link, back), language row. */
    @Test
    public void mainMenuEntries() {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Called twice: the first call opens the start-side drawer and the second closes it.
        toggle(main, drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        toggle(main, drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.llshare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        // Opening the chooser puts MainScreenActivity in AppOpenManager's disabled set; the
        // pause/resume cycle on return takes it out again.
        assertTrue(AppOpenManager.getInstance().disabledActivities.contains(MainScreenActivity.class));
        controller.pause().resume();
        assertFalse(AppOpenManager.getInstance().disabledActivities.contains(MainScreenActivity.class));

        // Each click is checked right away by popping its own intent, which also shows the share
        // chooser was already taken off the queue.
        main.findViewById(R.id.lnLang).performClick();
        assertEquals(LanguageStartActivity.class.getName(), next(main));
        main.findViewById(R.id.llabout).performClick();
        assertEquals(AboutScreenActivity.class.getName(), next(main));

        // A separate AboutScreenActivity is built because starts are only recorded, not run.
        AboutScreenActivity about = Robolectric.buildActivity(AboutScreenActivity.class).setup().get();
        assertEquals("1.1.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.tvPolicy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());
        about.findViewById(R.id.back_home).performClick();
        // Back on the about screen starts the main screen rather than only finishing.
        assertEquals(MainScreenActivity.class.getName(), next(about));
    }

    /** Job 5: low stars -> mail chooser and count; high stars -> review requested; not now. */
    @Test
    public void ratingDialogFromRateRow() {
        MainScreenActivity main = main();
        RatingDialog low = rate(main, false, 2);
        // 2 stars is low: the dialog closes, the mail chooser opens, the count goes from 0 to 1
        // and the Rate row hides.
        low.findViewById(R.id.btnRateUs).performClick();
        assertFalse(low.isShowing());
        assertMailChooser(main, 2);
        assertEquals(1, ActivityUtils.getCounts(main));
        assertEquals(View.GONE, main.findViewById(R.id.lnRate).getVisibility());
        // Opened from the Rate row, the activity stays open; the back-press path is the one that
        // finishes it.
        assertFalse(main.isFinishing());

        // A new activity still sees count 1, so the count is stored outside the activity.
        MainScreenActivity other = main();
        RatingDialog high = rate(other, false, 5);
        high.findViewById(R.id.btnRateUs).performClick();
        idle();
        // 5 stars keeps the dialog open, starts no activity and leaves the count at 1.
        assertTrue(high.isShowing());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals(1, ActivityUtils.getCounts(other));

        RatingDialog later = rate(other, false, 0);
        // 0 stars followed by Not Now closes the dialog and leaves the activity running.
        later.findViewById(R.id.btnNotNow).performClick();
        assertFalse(later.isShowing());
        assertFalse(other.isFinishing());
    }

    /** Job 6: back -> exit dialog (cancel, exit); at checkpoint count 2 -> rating dialog that closes the app. */
    @Test
    public void backOnMainShowsExitDialogOrRatingAtCheckpoint() {
        MainScreenActivity main = main();
        // With the count at 0, back shows ExitDialog.
        main.onBackPressed();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit = (ExitDialog) ShadowDialog.getLatestDialog();
        // Only Exit finishes the activity; Cancel just closes the dialog.
        exit.findViewById(R.id.tv_exit).performClick();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());

        // Two increments reach the count of 2, at which back shows the rating dialog instead.
        ActivityUtils.incrementCounts(main);
        ActivityUtils.incrementCounts(main);
        MainScreenActivity checkpoint = main();
        // Not Now on the back-press rating dialog finishes the activity, unlike the Rate-row path.
        rate(checkpoint, true, 0).findViewById(R.id.btnNotNow).performClick();
        assertTrue(checkpoint.isFinishing());

        MainScreenActivity mail = main();
        // With the count still at 2, back shows the rating dialog again; 1 star mails, finishes
        // and moves the count to 3.
        rate(mail, true, 1).findViewById(R.id.btnRateUs).performClick();
        assertTrue(mail.isFinishing());
        assertMailChooser(mail, 1);
        assertEquals(3, ActivityUtils.getCounts(mail));
        mail = main();
        // At 3 back shows ExitDialog again, so the rating dialog on back belongs to count 2 only.
        mail.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }
}
