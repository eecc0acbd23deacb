/*
 * Launches the manifest's launcher activity and checks the splash handoff. Nothing starts in the
 * first four seconds while the animation is still set on its layout; within four more the home
 * screen is started and the splash is finishing.
 */
package com.tornetia.kayasthvanshaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void launcherAnimatesThenOpensHomeAfterFiveSeconds() throws Exception {
        // Frames wait for the test, so the animation stays on the view.
        ShadowChoreographer.setPaused(true);
        Activity splash = Host.launch();
        assertTrue(splash instanceof splashh);
        // Four real seconds falls short of the five-second handoff, so no intent should have been
        // started yet.
        assertNull(Host.nextStarted(splash, 4000));
        assertNotNull(splash.findViewById(R.id.lin_lay).getAnimation());

        // The second wait picks up from the first one, so the handoff lands between four and eight
        // seconds after launch.
        Intent next = Host.nextStarted(splash, 4000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
