/*
 * Checks MusicService as SettingsActivity and GameActivity drive it, using Robolectric's
 * ShadowMediaPlayer. Before each test every data source gets media info so players can prepare and
 * play, each created player's shadow is recorded, a created MusicService's binder is registered
 * for bindService, and "sonido" is set false. music() returns the newest player, so a track change
 * that creates a new player is followed.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/** The background music as the settings screen drives it, with a player that Robolectric can play. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Shadows in creation order; calling music() before any player exists throws.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void bindPlayableMusic() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(null));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("sonido", false).commit();
    }

    private ShadowMediaPlayer music() {
        return players.get(players.size() - 1);
    }

    private ActivityController<SettingsActivity> openSettings() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Opening settings must already be playing the first track.
        assertEquals(State.STARTED, music().getState());
        assertEquals(R.raw.cancion1, music().getSourceResId());
        return settings;
    }

    @Test
    public void musicButtonStopsAndStartsMusic() {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.btnMusica).performClick();
        // Turning music off leaves the player in END, i.e. released.
        assertEquals(State.END, music().getState());

        settings.findViewById(R.id.btnMusica).performClick();
        // Turning it on again starts a new player, which music() now returns.
        assertEquals(State.STARTED, music().getState());
    }

    @Test
    public void trackButtonsSwitchTrackAndWrapAround() {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.btnSigCancion).performClick();
        // Next moves from track 1 to track 2.
        assertEquals(R.raw.cancion2, music().getSourceResId());

        settings.findViewById(R.id.btnAntCancion).performClick();
        settings.findViewById(R.id.btnAntCancion).performClick();
        // Previous twice from track 2: 2 to 1, then 1 wraps to 3.
        assertEquals(R.raw.cancion3, music().getSourceResId());
        assertEquals(State.STARTED, music().getState());
        // The track is stored as a string.
        assertEquals("3", prefs.getString("num_cancion", null));
    }

    @Test
    public void trackButtonsWithMusicOffOnlyStoreTheTrack() {
        prefs.edit().putBoolean("musica", false).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnSigCancion).performClick();
        settings.findViewById(R.id.btnAntCancion).performClick();
        settings.findViewById(R.id.btnAntCancion).performClick();
        // With music off the track still moves, 1 to 2 to 1 to 3, and is stored.
        assertEquals("3", prefs.getString("num_cancion", null));

        Intent puzzle1 = new Intent().putExtra("id_sudoku", "1").putExtra("dificultad", "1");
        // Next on the game screen wraps from track 3 to 1.
        Robolectric.buildActivity(GameActivity.class, puzzle1).setup().get().findViewById(R.id.btnSigCancion).performClick();
        assertEquals("1", prefs.getString("num_cancion", null));
        // No player was ever created while music was off.
        assertEquals(0, players.size());
    }

    @Test
    public void backgroundPausesMusicOnlyWhenMusicIsOn() {
        ActivityController<SettingsActivity> settings = openSettings();
        prefs.edit().putBoolean("musica", false).commit();
        settings.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // With the preference off when the app is hidden, the player keeps playing.
        assertEquals(State.STARTED, music().getState());

        prefs.edit().putBoolean("musica", true).commit();
        // The preference is turned on before a pause and resume, and only then does hiding the app
        // pause the player.
        settings.pause().resume();
        settings.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(State.PAUSED, music().getState());

        settings.pause().resume();
        // Coming back to the foreground starts the paused player again.
        assertEquals(State.STARTED, music().getState());
    }

    @Test
    public void aClosedScreenLeavesNoBackgroundTrackerBehind() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the application's private list of activity lifecycle callbacks.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        int before = callbacks.size();
        openSettings().pause().stop().destroy();
        // After the full lifecycle the list is back to its size before, so nothing the screen
        // registered stays behind.
        assertEquals(before, callbacks.size());
    }
}
