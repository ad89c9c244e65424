/*
 * Walks the first screens a user meets: the splash, the language picker and the three intro pages.
 * For each, it asserts which activity is started next and that the screen finishes itself. Network
 * state is switched with Host.network before a splash is built. Picking a language changes the JVM
 * default Locale, which tearDown restores.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.sapp.admob.AppOpenManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.IntroScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.SplashScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.LanguageStartActivity;

import host.Host;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-3: splash routing, the language picker and the intro pages. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Locale initial = Locale.getDefault();

    @Before
    public void setUp() {
        Host.start(false);
    }

    @After
    public void tearDown() {
        Locale.setDefault(initial);
    }

    /**
     * Takes and removes the next intent the activity started, or returns null if it started none
     * since the last read.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 1: online first start -> failed ad-config call -> language picker; after that, offline -> intro at once. */
    @Test
    public void splashRoutesToLanguagePickerOnFirstStartAndToIntroAfter() throws Exception {
        // The tests run under the app's MyApplication, and the splash must already be among the
        // AppOpenManager's disabled activities before any splash is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(AppOpenManager.getInstance().disabledActivities.contains(SplashScreenActivity.class));
        Host.network(true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Building the splash raises the exit count to 1, and with the network up it does not
        // route at once.
        assertEquals(1, ActivityUtils.getCounts(splash));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The loop sleeps in real time so background work can finish, and advances the main looper
        // 500 ms per round, for at most 300 rounds, until an intent appears. Routing must come
        // only after at least 3000 ms of looper time.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(LanguageStartActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once the first start is marked done and the network is off, the next splash routes
        // straight to the intro and the exit count reaches 2.
        ActivityUtils.incrementFirst(splash);
        Host.network(false);
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(IntroScreenActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(2, ActivityUtils.getCounts(again));
    }

    /** Job 2: pick French, Done -> "fr" saved, first-start count set, intro opens and applies it. */
    @Test
    public void languagePickerSavesPickedLanguageAndOpensIntro() {
        Locale.setDefault(Locale.US);
        LanguageStartActivity picker = Robolectric.buildActivity(LanguageStartActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        View french = null;
        // At the start no row shows the selected mark; the same pass finds the row whose name
        // reads French.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.imgSelected).getVisibility());
            if ("French".contentEquals(((TextView) row.findViewById(R.id.tvLanguageName)).getText())) french = row;
        }
        french.findViewById(R.id.layoutItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click, the child at position 2 shows the selected mark, so this check assumes
        // French is the third row on screen.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imgSelected).getVisibility());

        // Done saves "fr" under KEY_LANGUAGE, sets the first-start count to 1, and opens the intro
        // with INTRO_FROM_SPLASH true while finishing the picker.
        picker.findViewById(R.id.done).performClick();
        Intent intro = next(picker);
        assertEquals(IntroScreenActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("INTRO_FROM_SPLASH", false));
        assertTrue(picker.isFinishing());
        assertEquals("fr", picker.getSharedPreferences("data", 0).getString("KEY_LANGUAGE", null));
        assertEquals(1, ActivityUtils.getFirst(picker));

        // Building the intro from that intent applies the saved "fr" to both the default Locale
        // and the resources.
        IntroScreenActivity screen = Robolectric.buildActivity(IntroScreenActivity.class, intro).setup().get();
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", screen.getResources().getConfiguration().locale.getLanguage());
    }

    /** Job 3: next through the three pages (texts, dots, arrow/text button) -> main screen. */
    @Test
    public void introPagesThroughToMainScreen() {
        IntroScreenActivity intro = Robolectric.buildActivity(IntroScreenActivity.class).setup().get();
        TextView title = intro.findViewById(R.id.tv_title);
        View button = intro.findViewById(R.id.btnNext);
        // Titles and dot ids are indexed by page, so page N must show title N with only dot N
        // drawn as selected.
        int[] titles = {R.string.title1, R.string.title2, R.string.title3};
        int[] dots = {R.id.cricle_1, R.id.cricle_2, R.id.cricle_3};
        for (int page = 0; page < 3; page++) {
            assertEquals(intro.getString(titles[page]), title.getText().toString());
            for (int d = 0; d < 3; d++) {
                assertEquals(d == page ? R.drawable.ic_dot_selected : R.drawable.ic_dot_not_select, shadowOf(
                        ((ImageView) intro.findViewById(dots[d])).getDrawable()).getCreatedFromResId());
            }
            // The arrow image shows on the first two pages, and the text button shows only on the
            // last.
            assertEquals(page == 2 ? View.GONE : View.VISIBLE, intro.findViewById(R.id.img_next).getVisibility());
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, intro.findViewById(R.id.tv_next).getVisibility());
            // Nothing is started before the last click. Idling after each click lets the page
            // change settle before the next round reads the views.
            assertNull(next(intro));
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The third click leaves the intro for the main screen and finishes the intro.
        assertEquals(MainScreenActivity.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
