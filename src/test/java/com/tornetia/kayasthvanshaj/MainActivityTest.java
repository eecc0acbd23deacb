/*
 * Clicks each home button in turn and checks that the next started intent names the matching
 * screen class. The button and screen arrays are paired by index, so their orders must match.
 */
package com.tornetia.kayasthvanshaj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsPrayerScreen() {
        Activity home = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.open_aarti, R.id.open_chalisa, R.id.open_vandana};
        Class<?>[] screens = {aarti.class, chalisa.class, vandana.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity consumes the intent, so each check sees only the intent from
            // the latest click.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
