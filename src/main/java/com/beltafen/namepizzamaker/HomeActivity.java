/*
 * The music follows both the stored switch and this screen's visibility. A tap on the sound button
 * flips the preference and starts or stops BackgroundSoundService to match. While the preference
 * reads "on", onPause stops the service and onResume starts it again, so the music stops whenever
 * this screen is paused.
 */
package com.beltafen.namepizzamaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The launcher: opens the pizza maker and the name maker, and switches the background music,
 * stored as "sound" = "on" or "off" in the preferences that the other screens read.
 */
public class HomeActivity extends Activity {

    ImageView pizzaMakerButton, nameMakerButton, soundButton;
    SharedPreferences preferences;
    Intent svc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        preferences = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), MODE_PRIVATE);
        svc = new Intent(this, BackgroundSoundService.class);

        pizzaMakerButton = findViewById(R.id.pizzaMakerButton);
        nameMakerButton = findViewById(R.id.nameMakerButton);
        soundButton = findViewById(R.id.soundButton);

        pizzaMakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
            }
        });

        nameMakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, NameMaker.class));
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of the stored one, so the first tap, with nothing
                // stored yet, turns sound on.
                boolean on = !isSoundOn();
                // commit writes synchronously, so the showSoundState call below and any later
                // isSoundOn call read the new value.
                preferences.edit().putString("sound", on ? "on" : "off").commit();
                if (on)
                    startService(svc);
                else
                    stopService(svc);
                showSoundState();
            }
        });
        showSoundState();
    }

    private boolean isSoundOn() {
        // A missing key gives the empty string, which counts as off; the match ignores case.
        return preferences.getString("sound", "").equalsIgnoreCase("on");
    }

    private void showSoundState() {
        soundButton.setImageResource(isSoundOn() ? R.drawable.sound_on : R.drawable.sound_off);
    }

    @Override
    protected void onPause() {
        if (isSoundOn())
            stopService(svc);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isSoundOn())
            startService(svc);
        super.onResume();
    }
}
