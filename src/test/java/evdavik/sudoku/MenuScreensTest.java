/*
 * For MainActivity and MenuNivelPartidaActivity, checks that each button starts its screen only
 * after an exit animation: choose waits 3 s for the buttons to slide in, presses one, requires
 * that nothing has started after 100 ms, then waits 2 s and returns the intent that started. Some
 * buttons are pressed by raw touch and others by performClick, as the cases list says. Back on the
 * level menu must also wait for the animation, and the help screen opens once MusicService can be
 * bound.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu, the level menu and the help screen: each choice leaves only once the buttons have slid out. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private static void idle(long millis) {
        // Runs the paused main looper forward, with any delayed work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The menu buttons answer raw touches inside their on-screen bounds. */
    private static void tap(View button) {
        int[] xy = new int[2];
        button.getLocationOnScreen(xy);
        float x = xy[0] + button.getWidth() / 2f;
        // Centre of the button in screen coordinates, as the raw touch handlers need.
        float y = xy[1] + button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the activity, lets the buttons slide in, presses one and returns what it started after the exit. */
    private static Intent choose(Class<? extends Activity> menu, int buttonId, boolean touch) {
        Activity activity = Robolectric.buildActivity(menu).setup().get();
        idle(3000);
        // Drops intents started during setup, so only the pressed button's intent is returned.
        shadowOf(activity).clearNextStartedActivities();
        View button = activity.findViewById(buttonId);
        if (touch) {
            tap(button);
        } else {
            button.performClick();
        }
        idle(100);
        assertNull("started before the exit animation", shadowOf(activity).getNextStartedActivity());
        idle(2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainMenuButtonsReachTheirScreens() {
        // Each row holds the button id, whether to press it by touch, and the activity it must
        // start.
        Object[][] cases = {
            {R.id.btnMenu1, true, MenuNivelPartidaActivity.class},
            {R.id.btnMenu2, true, EstadisticasActivity.class},
            {R.id.btnAjustes, false, SettingsActivity.class},
            {R.id.btnAyuda, false, AyudaActivity.class},
        };
        for (Object[] c : cases) {
            Intent next = choose(MainActivity.class, (Integer) c[0], (Boolean) c[1]);
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void levelButtonsOpenTheListWithTheirDifficulty() {
        int[] buttons = {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3, R.id.btnMenu4};
        for (int i = 0; i < buttons.length; i++) {
            Intent next = choose(MenuNivelPartidaActivity.class, buttons[i], true);
            assertEquals(ListaSudokusActivity.class.getName(), next.getComponent().getClassName());
            // Button i opens the list with difficulty i + 1, e.g. the third button gives "3".
            assertEquals(String.valueOf(i + 1), next.getStringExtra("dificultad"));
        }
    }

    @Test
    public void levelMenuBackLeavesAfterTheExitAnimation() {
        MenuNivelPartidaActivity activity = Robolectric.buildActivity(MenuNivelPartidaActivity.class).setup().get();
        idle(3000);
        shadowOf(activity).setIsTaskRoot(false);
        activity.onBackPressed();
        // Right after back the activity is not finishing yet; it finishes only after the animation
        // below.
        assertFalse(activity.isFinishing());
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpScreenOpens() {
        // Robolectric hands a bound service's binder on only when told which one it is.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        AyudaActivity activity = Robolectric.buildActivity(AyudaActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.txtComoJugar);
        assertTrue(title.isShown());
        assertEquals(activity.getString(R.string.como_jugar), title.getText().toString());
    }
}
