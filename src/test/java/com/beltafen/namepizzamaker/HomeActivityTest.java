/*
 * Robolectric tests of the launcher screen and the music service. They check that the package's
 * launch intent resolves to HomeActivity and that its buttons open the two maker screens. They
 * check that the sound button writes the shared preference and starts or stops
 * BackgroundSoundService. They also check that the service plays a looping player and releases it.
 */
package com.beltafen.namepizzamaker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for a data source before a player can be prepared; a
        // 500 ms duration with no preparation delay lets MediaPlayer.create succeed.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private SharedPreferences preferences() {
        // Opens the same preference file as HomeActivity, by the same name resource, so the test
        // reads what the sound button wrote.
        return app.getSharedPreferences(app.getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE);
    }

    private static String serviceOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theLauncherStartsHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void homeOpensThePizzaMakerAndTheNameMaker() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.pizzaMakerButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.nameMakerButton.performClick();
        assertEquals(NameMaker.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSoundSwitchStartsAndStopsTheMusicThatTheOtherScreensFollow() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stored value the sound is off, so the button starts on the sound_off image.
        assertEquals(R.drawable.sound_off, shadowOf(home.soundButton.getDrawable()).getCreatedFromResId());

        home.soundButton.performClick();
        assertEquals("on", preferences().getString("sound", ""));
        assertEquals(BackgroundSoundService.class.getName(), serviceOf(shadowApp.getNextStartedService()));
        assertEquals(R.drawable.sound_on, shadowOf(home.soundButton.getDrawable()).getCreatedFromResId());

        // While the preference reads "on", building MainActivity is expected to start the service
        // once more.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(BackgroundSoundService.class.getName(), serviceOf(shadowApp.getNextStartedService()));

        home.soundButton.performClick();
        assertEquals("off", preferences().getString("sound", ""));
        assertEquals(BackgroundSoundService.class.getName(), serviceOf(shadowApp.getNextStoppedService()));
        assertEquals(R.drawable.sound_off, shadowOf(home.soundButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theServiceLoopsTheTuneUntilItIsStopped() {
        ServiceController<BackgroundSoundService> controller = Robolectric.buildService(BackgroundSoundService.class);
        // create runs onCreate, startCommand passes flags 0 and startId 1 to onStartCommand, and
        // get returns the service so its player field can be read.
        MediaPlayer player = controller.create().startCommand(0, 1).get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        controller.destroy();
        // After stop and release, the shadow player reports the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
