/*
 * Runs the same checks against each prayer screen: the parameter table supplies the screen class,
 * its text view, its duration label and its expected text, and the runner makes one instance per
 * row. Each test builds a fresh activity through controller() and advances the paused main looper
 * with idle(). Player positions therefore follow the looper clock and the fake track length from
 * Host.setUp(), which @Before installs first.
 */
package com.tornetia.kayasthvanshaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 to 6 on each of the three prayer screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PrayerScreenTest {

    /**
     * Each row is name, screen class, text view id, remaining-time label id and expected string
     * id, in constructor order; the name labels the run.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"aarti", aarti.class, R.id.aarti_desc, R.id.songDuration_aarti,
                        R.string.aarti_text},
                {"chalisa", chalisa.class, R.id.chalisa_desc, R.id.songDuration_vandana,
                        R.string.chalisa_text},
                {"vandana", vandana.class, R.id.vandana_desc, R.id.songDuration_vandana,
                        R.string.vandana_text},
        });
    }

    private final Class<? extends Activity> screen;
    /**
     * Resource ids taken from the row: desc is the prayer text view, duration the remaining-time
     * label, and text the expected string.
     */
    private final int desc;
    private final int duration;
    private final int text;

    public PrayerScreenTest(String name, Class<? extends Activity> screen, int desc, int duration,
                            int text) {
        this.screen = screen;
        this.desc = desc;
        this.duration = duration;
        this.text = text;
    }

    @Before
    public void setUp() {
        Host.setUp();
    }

    private ActivityController<? extends Activity> controller() {
        return Robolectric.buildActivity(screen).setup();
    }

    /**
     * Divides the pixel size by scaledDensity to get sp back, so one step compares as 1.0 whatever
     * the emulated density.
     */
    private float sp(Activity activity) {
        return ((TextView) activity.findViewById(desc)).getTextSize()
                / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Advances the paused looper clock by ms and runs everything that falls due along the way.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int position(Activity activity) {
        return ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress();
    }

    @Test
    public void showsTextAndEachSizeButtonStepsOneSp() {
        Activity activity = controller().get();
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(desc)).getText());
        float start = sp(activity);
        click(activity, R.id.textsizeincrease);
        assertEquals(start + 1, sp(activity), 0.01);
        click(activity, R.id.textsizeincrease);
        assertEquals(start + 2, sp(activity), 0.01);
        click(activity, R.id.textsizedecrease);
        assertEquals(start + 1, sp(activity), 0.01);

        // A fresh activity starts again at the default size, so one decrease lands one below the
        // first reading; the size does not carry over between activities.
        activity = controller().get();
        click(activity, R.id.textsizedecrease);
        assertEquals(start - 1, sp(activity), 0.01);
    }

    @Test
    public void playsAndCountsDownAndSeeksAndPauses() {
        Activity activity = controller().get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // The bar's max already equals the fake decoder's length before play is pressed.
        assertEquals(Host.TRACK_MS, seekBar.getMax());

        click(activity, R.id.play);
        idle(1000);
        assertEquals(1000, position(activity));
        // 10152 − 1000 = 9152 ms remain, and whole seconds are shown, so the label reads 9
        // seconds.
        assertEquals("00:00:09", ((TextView) activity.findViewById(duration)).getText().toString());

        click(activity, R.id.forward);
        idle(100);
        // Forward jumps 2000 ms from 1000, and the following 100 ms of play gives 3100.
        assertEquals(3100, position(activity));
        click(activity, R.id.rewind);
        idle(100);
        // Rewind takes 2000 ms off 3100, leaving 1100, and the following 100 ms of play gives
        // 1200.
        assertEquals(1200, position(activity));

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
        idle(100);
        // A user change at 5000 seeks there; 100 ms of play gives 5100.
        assertEquals(5100, position(activity));

        click(activity, R.id.pause);
        idle(1000);
        // While paused, a second of looper time leaves the position unchanged.
        assertEquals(5100, position(activity));
    }

    @Test
    public void forwardAndRewindStayInsideTheTrack() {
        Activity activity = controller().get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        click(activity, R.id.play);
        idle(100);
        click(activity, R.id.rewind);
        idle(100);
        // At 100 a 2000 ms rewind would go below zero, and the expected 200 shows it is skipped
        // rather than clamped: play just continues from 100.
        assertEquals(200, position(activity));

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 8200, true);
        idle(100);
        click(activity, R.id.forward);
        idle(100);
        // 8300 + 2000 = 10300 would pass 10152, so forward is skipped and play goes on from 8300
        // to 8400.
        assertEquals(8400, position(activity));
    }

    @Test
    public void backHomeAndLostFocusPauseAndLeavingReleases() {
        ActivityController<? extends Activity> controller = controller();
        Activity activity = controller.get();
        click(activity, R.id.play);
        idle(500);
        activity.onBackPressed();
        idle(500);
        // Back must pause at once, so the half second after it adds nothing.
        assertEquals(500, position(activity));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        idle(500);
        // After destroy, nothing may be left queued on the main looper; a leftover progress tick
        // would show up here.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Focus is abandoned with the activity itself as the listener, so the activity is what
        // receives focus changes.
        assertEquals(activity, shadowOf(am).getLastAbandonedAudioFocusListener());

        controller = controller();
        activity = controller.get();
        click(activity, R.id.play);
        idle(500);
        // userLeaving stands for the Home key and must pause in the same way as Back.
        controller.userLeaving();
        idle(500);
        assertEquals(500, position(activity));

        activity = controller().get();
        click(activity, R.id.play);
        idle(500);
        // Losing audio focus through the listener from the last request must pause too.
        shadowOf(am).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle(500);
        assertEquals(500, position(activity));
    }

    @Test
    public void settingsItemIsShownAndConsumed() {
        Activity activity = controller().get();
        Menu menu = new RoboMenu(activity);
        // The menu must be shown and hold the settings item with its string title; clicking it
        // must report the click as handled.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.action_settings),
                menu.findItem(R.id.action_settings).getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
