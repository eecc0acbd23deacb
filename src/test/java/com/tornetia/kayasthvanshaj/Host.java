/*
 * Drives the app under Robolectric for both the command-line start and the tests. setUp() installs
 * a fake media decoder, launch() and open() turn an Intent into a created, started and resumed
 * activity, and nextStarted() polls for the next screen while running queued main-thread work.
 * main() runs the nested Start test through JUnit and exits with its result, so Start walks the
 * whole path from launcher to home screen.
 */
package com.tornetia.kayasthvanshaj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's host here: Robolectric stands in for the device. setUp() is the one host setup that
 * the start and the tests use; main() is the README's start.
 */
public class Host {

    /** Length of each placeholder track in assets/music, as soxi -D reads it. */
    static final int TRACK_MS = 10152;

    /**
     * Call this before any player reads a track: the provider answers every data source with the
     * same length and a zero preparation delay, and the tests compare seek bars against TRACK_MS.
     */
    static void setUp() {
        // Stand-in for the device's decoder: it reports the placeholder tracks' length.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
    }

    /** Starts the launcher activity that the manifest names. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * The class is rebuilt from the intent's component name, so the intent must be explicit.
     * setup() drives create, start and resume before the activity is returned.
     */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits up to ms milliseconds of real time for activity to start another one, running the
     * main thread's due tasks meanwhile.
     */
    static Intent nextStarted(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each 50 ms pass runs the main looper's due tasks and then checks again; if the time runs
        // out this returns null.
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Depth-first walk that appends each TextView's text in brackets. A TextView's own children
     * are not visited, and views of other kinds add nothing.
     */
    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append("[").append(((TextView) view).getText()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed, so a calling script can check the
        // status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher, lets the splash hand over and prints what the home screen shows. */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            setUp();
            Activity splash = launch();
            System.out.println("started " + splash.getLocalClassName() + ", waiting for it");
            // If nothing is started within ten seconds, open() gets a null intent and the test
            // errors.
            Activity home = open(nextStarted(splash, 10000));
            StringBuilder shown = new StringBuilder();
            texts(home.findViewById(android.R.id.content), shown);
            System.out.println(home.getLocalClassName() + " \"" + home.getTitle() + "\" shows "
                    + shown);
        }
    }
}
