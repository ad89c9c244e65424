/*
 * Each pass of launch starts from SplashScreenActivity with a fresh ACTION_MAIN intent and follows
 * started intents one screen at a time, building each with Robolectric's full setup. Only the
 * splash is waited on; any other screen ends the chain and is returned. Both passes run in one
 * application, so state stored on the first pass is what routes the second.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity.SplashScreenActivity;

import host.Host;
import host.media.ShadowFfmpegRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app in its host, as the launcher would: Robolectric creates the real MyApplication
 * from the manifest, this launches SplashScreenActivity, lets its timers run and prints each
 * screen it reaches. A first start ends on the language picker; Done there picks a language, and
 * a second start ends on the intro. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFfmpegRetriever.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.start(true);
        // The argument only labels the printed lines.
        Activity picker = launch(1);
        picker.findViewById(R.id.done).performClick();
        System.out.println("Done pressed on " + picker.getClass().getSimpleName());
        launch(2);
    }

    /** Follows the screens from the splash until one waits for the user; returns that one. */
    private static Activity launch(int start) throws InterruptedException {
        // setClass gives the intent an explicit component, which classOf needs.
        Intent next = new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Activity screen = null;
        while (next != null) {
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            System.out.println("start " + start + ": " + screen.getClass().getSimpleName());
            // Cleared before polling, so a screen that starts nothing ends the loop.
            next = null;
            // The splash routes on after its ad-config call and timers; wait up to 15 s for it.
            for (int i = 0; i < 30 && next == null && screen instanceof SplashScreenActivity; i++) {
                // Each round sleeps 100 ms of real time for background work, then advances the
                // paused main looper by one second of virtual time so posted timers fire.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // getNextStartedActivity pops the intent, so each started screen is followed only
                // once.
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Needs an explicit component; the class name is turned back into a class so
            // buildActivity can create that screen.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped as an unchecked exception so launch need not declare it; a missing class
            // stops the run.
            throw new IllegalStateException(e);
        }
    }
}
