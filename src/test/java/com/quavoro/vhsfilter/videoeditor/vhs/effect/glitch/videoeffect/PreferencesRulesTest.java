/*
 * Checks rules the app keeps in SharedPreferences through ActivityUtils, AppInitializer and
 * PremiumStatus, each time by reading back the stored or applied value. The locale test changes
 * the JVM-wide default Locale. The default is captured when the test instance is built and
 * restored after every test, so later tests do not inherit a changed language.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.MainScreenActivity;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.ExitDialog;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.ActivityUtils;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.media.PremiumStatus;

import host.Host;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rules kept in preferences: the start and exit counters, the saved language, the premium flag. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesRulesTest {
    private final Locale initial = Locale.getDefault();
    private Context context;

    @Before
    public void setUp() {
        Host.start(false);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Locale.setDefault(initial);
    }

    /** Unset exit count reads 1 and the first increment stores 1; the first-start count is kept apart. */
    @Test
    public void activityCounters() {
        // getCounts reads 1 while nothing is stored, and the first increment also leaves it at 1.
        // Across two increments the reads go 1, 1, 2.
        assertEquals(1, ActivityUtils.getCounts(context));
        ActivityUtils.incrementCounts(context);
        assertEquals(1, ActivityUtils.getCounts(context));
        ActivityUtils.incrementCounts(context);
        assertEquals(2, ActivityUtils.getCounts(context));
        // The first-start counter starts at 0 and moves on its own; incrementing it leaves the
        // exit count at 2.
        assertEquals(0, ActivityUtils.getFirst(context));
        ActivityUtils.incrementFirst(context);
        assertEquals(1, ActivityUtils.getFirst(context));
        assertEquals(2, ActivityUtils.getCounts(context));
    }

    /** Default "en" is applied and saved; empty codes are neither saved nor applied; a stored "" keeps the default locale. */
    @Test
    public void localeRules() {
        // The default is set to German to show that, with no saved language, "en" is chosen,
        // applied to the default Locale, and written under KEY_LANGUAGE in the "data" preferences.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("en", AppInitializer.getSavedLanguage(context));
        AppInitializer.applySavedLocale(context);
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", context.getSharedPreferences("data", 0).getString("KEY_LANGUAGE", null));

        AppInitializer.saveLanguage(context, "pt");
        // Empty and null codes are ignored on save, so "pt" stays stored. setLocale with ""
        // changes nothing, and "en" stays in force until the saved "pt" is applied to both the
        // default Locale and the resource configuration.
        AppInitializer.saveLanguage(context, "");
        AppInitializer.saveLanguage(context, null);
        AppInitializer.setLocale("", context);
        assertEquals("en", Locale.getDefault().getLanguage());
        AppInitializer.applySavedLocale(context);
        assertEquals("pt", Locale.getDefault().getLanguage());
        assertEquals("pt", context.getResources().getConfiguration().locale.getLanguage());

        Locale.setDefault(Locale.FRANCE);
        // A stored empty string is returned as-is by getSavedLanguage, and applySavedLocale then
        // leaves the current default, France, untouched in both the Locale and the configuration.
        context.getSharedPreferences("data", 0).edit().putString("KEY_LANGUAGE", "").commit();
        AppInitializer.applySavedLocale(context);
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertEquals(Locale.FRANCE, context.getResources().getConfiguration().locale);
        assertEquals("", AppInitializer.getSavedLanguage(context));
    }

    /** Nothing in the app sets the flag; when set it is read: no Rate row, and back at a checkpoint shows the exit dialog. */
    @Test
    public void premiumStaysFalseAndIsRead() {
        // Tapping Rate and pressing back on a fresh main screen must not write anything to the
        // premium preferences: they stay empty, the flag reads false, and the Rate row stays
        // visible.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.findViewById(R.id.lnRate).performClick();
        main.onBackPressed();
        assertFalse(PremiumStatus.isPremium(main));
        assertTrue(context.getSharedPreferences(PremiumStatus.PREFS_NAME, 0).getAll().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnRate).getVisibility());

        // With the flag set by hand and two more exit-count increments, a new main screen hides
        // the Rate row, and back now shows an ExitDialog.
        context.getSharedPreferences(PremiumStatus.PREFS_NAME, 0).edit().putBoolean(PremiumStatus.KEY_PREMIUM, true).commit();
        ActivityUtils.incrementCounts(context);
        ActivityUtils.incrementCounts(context);
        main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.lnRate).getVisibility());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }
}
