/*
 * Checks ListaSudokusActivity: tapping a puzzle opens GameActivity with its id and difficulty, a
 * game in progress offers resume, new game and clear in a popup, and the list is read again on
 * resume only once the lista_actualizada preference is false. A writable connection opens before
 * and closes after each test; tests change rows directly with it, and row reads a puzzle's state,
 * saved data and start time back.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.support.SudokuDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ui.grid.SudokuListAdapter;

/** The puzzle list: opening a puzzle, the choices for a game in progress, and the stale flag. */
@RunWith(RobolectricTestRunner.class)
public class ListaSudokusActivityTest {

    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        db = new SudokuDatabase(RuntimeEnvironment.getApplication(), "sudokus", null, 1).getWritableDatabase();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    private ActivityController<ListaSudokusActivity> start(String difficulty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListaSudokusActivity.class);
        intent.putExtra("dificultad", difficulty);
        return Robolectric.buildActivity(ListaSudokusActivity.class, intent).setup();
    }

    private void tap(ListaSudokusActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridSudokus);
        // No view is passed; position and item id are the same number.
        grid.performItemClick(null, position, position);
    }

    private void choose(int buttonId) {
        // Buttons are pressed in the latest popup window the application shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(buttonId).performClick();
    }

    private String[] row(int id) {
        Cursor c = db.rawQuery("SELECT estado,data_juego_empezado,tiempo_empezado FROM sudokus WHERE id=?",
                new String[]{String.valueOf(id)});
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        return row;
    }

    private void assertOpened(ListaSudokusActivity activity, String id, String difficulty) {
        // getNextStartedActivity removes the intent it returns, so each call checks only what was
        // started since the last one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id_sudoku"));
        assertEquals(difficulty, next.getStringExtra("dificultad"));
    }

    @Test
    public void tappingAPuzzleOpensTheGameWithItsIdAndDifficulty() {
        ListaSudokusActivity activity = start("2").get();
        // The normal level owns ids 101 to 200, so its fifth puzzle is 105.
        tap(activity, 4);
        assertOpened(activity, "105", "2");
    }

    @Test
    public void aGameInProgressCanBeResumedStartedAnewOrCleared() {
        String saved = "{\"00\":5}";
        db.execSQL("UPDATE sudokus SET estado='playing',data_juego_empezado=?,tiempo_empezado=-5000 WHERE id IN (3,4)",
                new Object[]{saved});
        db.execSQL("UPDATE sudokus SET tiempo_final=90000 WHERE id=4");
        ListaSudokusActivity activity = start("1").get();

        // Position 2 of level 1 is puzzle 3.
        tap(activity, 2);
        choose(R.id.btnResumePart);
        assertOpened(activity, "3", "1");
        assertEquals("playing", row(3)[0]);
        // Resuming leaves the row and its saved board untouched.
        assertEquals(saved, row(3)[1]);

        // Puzzle 4 was won before, so starting it anew keeps it completed.
        tap(activity, 3);
        choose(R.id.btnNuevaPart);
        assertOpened(activity, "4", "1");
        assertEquals("completed", row(4)[0]);
        assertEquals("", row(4)[1]);
        // Starting anew clears the saved board to "" and the start time to 0.
        assertEquals("0", row(4)[2]);

        tap(activity, 2);
        choose(R.id.btnClearPart);
        // Clearing opens no game.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("not_played", row(3)[0]);
        assertEquals("", row(3)[1]);
        assertEquals("0", row(3)[2]);
        SudokuListAdapter adapter = (SudokuListAdapter) ((GridView) activity.findViewById(R.id.gridSudokus)).getAdapter();
        // The adapter's state for the tapped position is updated in place, without a reload.
        assertEquals("not_played", adapter.getStates().get(2));
    }

    @Test
    public void aStaleListIsReadAgainOnResume() {
        ActivityController<ListaSudokusActivity> controller = start("1");
        ListAdapter adapter = ((GridView) controller.get().findViewById(R.id.gridSudokus)).getAdapter();
        // An unplayed puzzle shows --:-- instead of a time.
        assertEquals("--:--", adapter.getItem(0));

        db.execSQL("UPDATE sudokus SET estado='completed',tiempo_final=3725000,estrellas=2 WHERE id=1");
        controller.pause().resume();
        // A plain pause and resume does not read the table again, so the new result is not shown
        // yet.
        assertEquals("--:--", adapter.getItem(0));

        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean("lista_actualizada", false).commit();
        controller.pause().resume();
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("01:02:05", adapter.getItem(0));
        // Reloading sets the flag back to true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("lista_actualizada", false));
    }
}
