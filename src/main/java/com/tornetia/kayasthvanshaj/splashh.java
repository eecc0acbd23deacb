package com.tornetia.kayasthvanshaj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Splash screen that waits AUTOSTART_TIME ms on a background thread, then opens MainActivity.
 */
public class splashh extends ActionBarActivity {

    // Sets the amount of time to delay before starting a new
    // Activity, in this case 5 seconds.
    static final int AUTOSTART_TIME = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        /* Set a timer that waits AUTOSTART_TIME milliseconds, then calls
         * a method to start the next activity.
         */
        Thread mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait() needs the monitor of the object it is called on, here the thread
                    // itself, or it throws IllegalMonitorStateException.
                    synchronized (this) {

                        // Animate the loading of our splash layout, on the UI thread that owns
                        // its views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StartAnimations();
                            }
                        });

                        // Wait AUTOSTART_TIME milliseconds before
                        // going on to the next activity.
                        wait(AUTOSTART_TIME);
                    }
                } catch (InterruptedException ignored) {
                }

                // Runs after the wait or after an interrupt alike, so MainActivity is always
                // opened.
                Intent intent = new Intent();
                intent.setClass(splashh.this, MainActivity.class);
                startActivity(intent);
                // Finishing keeps Back from returning to the splash.
                finish();
            }
        };
        mSplashThread.start();
    }

    // Animating of our splashlayout
    private void StartAnimations() {
        Animation anim;
        LinearLayout layout = (LinearLayout) findViewById(R.id.lin_lay);
        anim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        anim.reset();
        layout.clearAnimation();
        layout.startAnimation(anim);

        // A second startAnimation on the same view replaces the first, so fadein is the one that
        // plays.
        anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim.reset();
        layout.clearAnimation();
        layout.startAnimation(anim);
    }

}
