package com.tornetia.kayasthvanshaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void launcherAnimatesThenOpensHomeAfterFiveSeconds() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof splashh);
        assertNotNull(splash.findViewById(R.id.lin_lay).getAnimation());

        assertNull(Host.nextStarted(splash, 4000));
        Intent next = Host.nextStarted(splash, 4000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
