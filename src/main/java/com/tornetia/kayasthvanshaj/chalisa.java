/*
 * Plays a bundled MP3 from the app's assets while showing a prayer text that two buttons make
 * larger or smaller. All setup happens in onCreate: the size buttons, the prepared player, the
 * seek bar sized to the track, and an audio focus request, so the public play, pause, forward and
 * rewind handlers, each taking a View, have a ready player. play() starts the sound and a 100 ms
 * loop that writes the position into timeElapsed, moves the seek bar and counts down the remaining
 * time, and forward() and rewind() step from that stored position. Losing focus, leaving the
 * screen or pressing Back pauses, and onDestroy stops the loop and releases the player.
 */
package com.tornetia.kayasthvanshaj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class chalisa extends ActionBarActivity implements OnAudioFocusChangeListener {

    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds as doubles; finalTime is set once from the prepared track and timeElapsed by
     * play(), the loop and the jump handlers.
     */
    private double timeElapsed = 0, finalTime = 0;
    String filename;
    /**
     * Step sizes in ms for forward() and rewind(): two seconds each way.
     */
    private int forwardTime = 2000, backwardTime = 2000;
    /**
     * Made on the main thread while the activity is built, so posted runnables run where the views
     * may be touched.
     */
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    public TextView duration;
    private TextView prayerText;
    private Button increaseButton, decreaseButton;
    /**
     * Stays null until the first size tap; resized guards it, since unboxing a null Float would
     * throw.
     */
    private Float currentsize;
    private boolean resized;
    private AudioManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chalisa);
        prayerText = (TextView) findViewById(R.id.chalisa_desc);
        decreaseButton = (Button) findViewById(R.id.textsizedecrease);
        increaseButton = (Button) findViewById(R.id.textsizeincrease);
        // False makes the first tap measure the view's current size rather than read currentsize.
        resized = false;

        // Each tap on increaseButton adds 1 sp.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (resized) {
                    currentsize = currentsize + 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    prayerText.setGravity(Gravity.CENTER);
                } else {
                    // getTextSize() is in pixels, and scaledDensity of them make 1 sp: at 2 px per sp,
                    // 40 px becomes 20 sp, then 21 sp.
                    currentsize = prayerText.getTextSize() / getResources().getDisplayMetrics().scaledDensity + 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    resized = true;
                    prayerText.setGravity(Gravity.CENTER);
                }
            }
        });
        // Each tap on decreaseButton takes 1 sp off.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (resized) {
                    // Nothing stops the size from going on down with more taps.
                    currentsize = currentsize - 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    // Every setGravity replaces the earlier value, so of these three only CENTER
                    // remains.
                    prayerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    prayerText.setGravity(Gravity.CENTER_VERTICAL);
                    prayerText.setGravity(Gravity.CENTER);
                } else {
                    // Same conversion as the increase path, minus one: 40 px at 2 px per sp gives
                    // 19 sp.
                    currentsize = prayerText.getTextSize() / getResources().getDisplayMetrics().scaledDensity - 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    resized = true;
                    prayerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    prayerText.setGravity(Gravity.CENTER_VERTICAL);
                    prayerText.setGravity(Gravity.CENTER);
                }
            }
        });

        mediaPlayer = new MediaPlayer();

        try {
            // openFd opens a descriptor into the app package; the offset and length mark where the
            // MP3 sits in it.
            AssetFileDescriptor afd = getAssets().openFd("music/chalisa.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource has finished with the descriptor by now, so it can be closed before
            // prepare.
            afd.close();
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Length in ms, valid only after prepare, e.g. 180000 for three minutes.
        finalTime = mediaPlayer.getDuration();
        duration = (TextView) findViewById(R.id.songDuration_vandana);
        // Zeros until play() starts the loop that fills in the remaining time.
        duration.setText("00:00:00");
        seekbar = (SeekBar) findViewById(R.id.seekBar);
        // Bar range equals the track length in ms, so seekTo(progress) uses the value as is.
        seekbar.setMax((int) finalTime);
        seekbar.setClickable(false);
        // Starting and pausing at once leaves the player paused near the beginning instead of only
        // prepared, and play() later resumes from there.
        mediaPlayer.start();
        mediaPlayer.pause();
        am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The return is AUDIOFOCUS_REQUEST_GRANTED (1) or AUDIOFOCUS_REQUEST_FAILED (0), not a
        // focus-change code.
        int audiofocus = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A grant equals AUDIOFOCUS_GAIN and hits its empty case, and a failure matches no case,
        // so nothing pauses here.
        onAudioFocusChange(audiofocus);

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only the two loss cases do anything; there is no resume when focus comes back.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            {
            }
            break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback
            {
                mediaPlayer.pause();
            }
            break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
            {
                mediaPlayer.pause();
            }
            break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
            {
            }
            break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user chooses to leave, such as with Home; the player is only paused and is
        // freed later in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onUserLeaveHint();
    }

    public void play(View view) {
        mediaPlayer.start();

        // Reading the position right away syncs the bar before the first tick.
        timeElapsed = mediaPlayer.getCurrentPosition();
        seekbar.setProgress((int) timeElapsed);
        // Each play tap replaces the previous listener.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by the update loop, which pass fromUser false, so only real
                // drags seek.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        durationHandler.postDelayed(updateSeekBarTime, 100);

    }

    /**
     * Reposts itself every 100 ms and keeps running while paused, until the screen is destroyed.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {

            timeElapsed = mediaPlayer.getCurrentPosition();
            seekbar.setProgress((int) timeElapsed);
            // Counts down: 180000 total minus 45300 played is 134700 ms, truncated to 134 s, or 0
            // h, 2 min, 14 s, shown as 00:02:14.
            double diff = finalTime - timeElapsed;
            int seconds = (int) (diff / 1000);
            int hours = seconds / 3600;
            int minutes = (seconds - 3600 * hours) / 60;
            seconds = seconds - 3600 * hours - 60 * minutes;
            duration.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            durationHandler.postDelayed(this, 100);
        }
    };

    public void pause(View view) {
        mediaPlayer.pause();
    }

    public void forward(View view) {
        // Uses the position from the last tick; a step that would pass the end is ignored rather
        // than clamped: at 179000 of 180000 nothing happens.
        if ((timeElapsed + forwardTime) <= finalTime) {
            // Stored now so quick repeated taps add up before the next tick.
            timeElapsed = timeElapsed + forwardTime;
            mediaPlayer.seekTo((int) timeElapsed);
        }

    }

    public void rewind(View view) {
        // Needs more than 2000 ms played, so from 2000 ms or less it doesn't move at all, instead
        // of going to 0.
        if ((timeElapsed - backwardTime) > 0) {
            timeElapsed = timeElapsed - backwardTime;
            mediaPlayer.seekTo((int) timeElapsed);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing; other items go to the default handler.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Pauses first, since the player would keep sounding until the screen is destroyed.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Starts MainActivity with no flags, then finishes, so onDestroy runs for this screen.
        Intent intent = new Intent();
        intent.setClass(chalisa.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the update loop and frees the player and the audio focus once the screen is gone.
        durationHandler.removeCallbacks(updateSeekBarTime);
        // After removeCallbacks, so no tick calls the released player.
        mediaPlayer.release();
        am.abandonAudioFocus(this);
        super.onDestroy();
    }

}
