/*
 * Plays one MP3 bundled in the app's assets next to a prayer text whose size the user changes with
 * two buttons. onCreate wires the size buttons, then player() prepares the audio and sizes the
 * seek bar, then audio focus is requested. play(), pause(), forward() and rewind() each take a
 * View argument, the shape Android uses for click handlers named in a layout. timeElapsed,
 * finalTime and the seek bar all count milliseconds, and timeElapsed is refreshed by the loop that
 * play() starts and is then read by forward() and rewind(). Playback pauses on lost focus or when
 * the user leaves, and the player is released in onDestroy.
 */
package com.tornetia.kayasthvanshaj;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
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

public class aarti extends ActionBarActivity implements OnAudioFocusChangeListener {

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    private MediaPlayer mediaPlayer;
    /**
     * Both in milliseconds, kept as doubles and cast to int for the seek bar and the player;
     * finalTime is the track length, read once after prepare.
     */
    private double timeElapsed = 0.0, finalTime = 0.0;
    String filename;
    /**
     * Jump sizes for forward() and rewind() in milliseconds, so 2000 is two seconds.
     */
    private int forwardTime = 2000, backwardTime = 2000;
    /**
     * Built during construction on the main thread, so the runnable it posts runs on the UI
     * thread, where it may update the seek bar and label.
     */
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    public TextView duration;
    private TextView prayerText;
    private Button increaseButton, decreaseButton;
    /**
     * Boxed and null until the first size tap; resized tells whether it holds a value, and
     * unboxing it while null would throw.
     */
    private Float currentsize;
    private boolean resized;
    private AudioManager am;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aarti);

        prayerText = (TextView) findViewById(R.id.aarti_desc);
        decreaseButton = (Button) findViewById(R.id.textsizedecrease);
        increaseButton = (Button) findViewById(R.id.textsizeincrease);
        // Starts false so that the first tap reads the size from the view instead of the
        // still-null currentsize.
        resized = false;

        // Each tap on increaseButton makes the text 1 sp larger.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (resized) {
                    currentsize = currentsize + 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    prayerText.setGravity(Gravity.CENTER);
                } else {
                    // getTextSize() returns pixels, and scaledDensity of them make 1 sp: at 2 px per sp,
                    // 36 px becomes 18 sp, then 19 sp after the step.
                    currentsize = prayerText.getTextSize() / getResources().getDisplayMetrics().scaledDensity + 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    resized = true;
                    prayerText.setGravity(Gravity.CENTER);
                }
            }
        });
        // Each tap on decreaseButton makes the text 1 sp smaller.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (resized) {
                    // No lower limit is checked, so each further tap keeps subtracting 1 sp.
                    currentsize = currentsize - 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    // Each setGravity call replaces the whole gravity value, so only the last one,
                    // CENTER, stays in effect.
                    prayerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    prayerText.setGravity(Gravity.CENTER_VERTICAL);
                    prayerText.setGravity(Gravity.CENTER);
                } else {
                    // Same pixel-to-sp conversion as the increase path, one step down: 36 px at 2
                    // px per sp gives 17 sp.
                    currentsize = prayerText.getTextSize() / getResources().getDisplayMetrics().scaledDensity - 1;
                    prayerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentsize);
                    resized = true;
                    prayerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    prayerText.setGravity(Gravity.CENTER_VERTICAL);
                    prayerText.setGravity(Gravity.CENTER);
                }
            }
        });

        // Must run before the focus request, because the focus handler called just below uses
        // mediaPlayer.
        player();
        am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED (1) or AUDIOFOCUS_REQUEST_FAILED
        // (0), not a focus-change code.
        int audiofocus = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A grant has the same value as AUDIOFOCUS_GAIN and lands in its empty case, and a failure
        // matches no case, so this call pauses nothing.
        onAudioFocusChange(audiofocus);

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient loss pause; gain and duck leave playback as it is, and nothing
        // resumes it when focus returns.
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


    //mediaplayer
    public void player() {
        mediaPlayer = new MediaPlayer();

        try {
            // The offset and length pick the MP3's bytes out of the descriptor that openFd opens
            // into the app package.
            AssetFileDescriptor afd = getAssets().openFd("music/aarti.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player no longer needs the descriptor once setDataSource returns, so closing it
            // here keeps playback working.
            afd.close();
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Read after prepare, in milliseconds, e.g. 245000 for a 4 min 5 s track.
        finalTime = mediaPlayer.getDuration();
        duration = (TextView) findViewById(R.id.songDuration_aarti);
        seekbar = (SeekBar) findViewById(R.id.seekBar);
        // The bar's range equals the track length in ms, so progress and player position share
        // units and seekTo(progress) needs no conversion.
        seekbar.setMax((int) finalTime);
        seekbar.setClickable(false);
    }

    public void play(View view) {
        mediaPlayer.start();
        // Reading the position right after start syncs the bar at once, before the first 100 ms
        // tick.
        timeElapsed = mediaPlayer.getCurrentPosition();
        seekbar.setProgress((int) timeElapsed);
        // Replaces any listener set by an earlier tap on play.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the loop's own setProgress calls arrive with fromUser
                // false, so they don't feed back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        // Starts the 100 ms update loop. The runnable reposts itself, so it keeps running while
        // paused, until the screen is destroyed.
        durationHandler.postDelayed(updateSeekBarTime, 100);

    }

    private Runnable updateSeekBarTime = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            timeElapsed = mediaPlayer.getCurrentPosition();
            seekbar.setProgress((int) timeElapsed);
            // Shows time left, not time played: finalTime 245000 and position 60500 leave 184500
            // ms, truncated to 184 s, that is 0 h, 3 min and 4 s, shown as 00:03:04.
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
        // Reads timeElapsed from the last tick, up to 100 ms old; a jump past the end is dropped,
        // not clamped: at 244000 of 245000, 246000 is over, so nothing happens.
        if ((timeElapsed + forwardTime) <= finalTime) {
            // Updating timeElapsed now lets quick repeated taps add up before the next tick
            // overwrites it.
            timeElapsed = timeElapsed + forwardTime;
            mediaPlayer.seekTo((int) timeElapsed);
        }

    }

    public void rewind(View view) {
        // Strictly greater than zero, so from 2000 ms or less the rewind is skipped instead of
        // going to 0.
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


        // The settings item is consumed with no action; other items get the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves on purpose, such as with Home; the player is paused, not
        // released, so it can go on later.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        // Pauses before leaving, since the player would keep sounding after this screen finishes;
        // it is released only when the screen is destroyed.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Starts MainActivity explicitly with no flags, then finishes this screen, which leads to
        // onDestroy.
        Intent intent = new Intent();
        intent.setClass(aarti.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the update loop and frees the player and the audio focus once the screen is gone.
        durationHandler.removeCallbacks(updateSeekBarTime);
        // Runs after removeCallbacks so no tick reaches getCurrentPosition on a released player.
        mediaPlayer.release();
        am.abandonAudioFocus(this);
        super.onDestroy();
    }

}
