/*
 * Home screen that turns each of three layout-bound button clicks into an explicit Intent for one
 * prayer screen and starts it; all three handlers share one helper, so every screen is opened the
 * same way.
 */
package com.tornetia.kayasthvanshaj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Home screen, opened by the splash and by each prayer screen's Back. Its three buttons, bound
 * from the layout, open the prayer screens.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openAarti(View view) {
        open(aarti.class);
    }

    public void openChalisa(View view) {
        open(chalisa.class);
    }

    public void openVandana(View view) {
        open(vandana.class);
    }

    /**
     * The target is named by class, so no intent filter is needed and this activity stays on the
     * back stack beneath the new screen.
     */
    private void open(Class<?> screen) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, screen);
        startActivity(intent);
    }

}
