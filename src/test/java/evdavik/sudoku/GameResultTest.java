/*
 * Checks what GameActivity does once the board is full: how it rewrites the puzzle's row, where
 * NEXT goes, and which achievements it unlocks. play opens puzzle 1, then overwrites its row with
 * a game in progress and a given earlier best, fills the board and returns the row as state, saved
 * data, start time, final time, stars and points joined by "|". finish writes each editable cell
 * through game.setCellValue and then idles so the end screen's delayed work runs.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.support.SudokuDatabase;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playgames.AchievementsClient;
import sudoku.Cell;

/** What the end screen does after a full board: the result row, NEXT and the achievements. */
@RunWith(RobolectricTestRunner.class)
public class GameResultTest {

    @Test
    public void onlyABetterWinReplacesTheStoredTimeStarsAndPoints() {
        // five seconds and a few frames of play
        assertTrue(play(999999, 0, 100, true).matches("completed\\|\\|0\\|50\\d\\d\\|3\\|9925"));
        // An earlier best of 4000 ms is faster than this solve, so all three stored values stay as
        // they were.
        assertEquals("completed||0|4000|3|9999", play(4000, 3, 9999, true));
    }

    @Test
    public void aFailureKeepsACompletedPuzzleCompletedAndSendsAnUnwonOneBackToNotPlayed() {
        assertEquals("completed||0|4000|3|9999", play(4000, 3, 9999, false));
        // A failure keeps a completed row as it was, but a never-won row goes back to not_played
        // with everything reset.
        assertEquals("not_played||0|0|0|0", play(0, 0, 0, false));
    }

    @Test
    public void nextAfterALevelsLastPuzzleOpensThatLevelsFirst() {
        // Id 400 is the last puzzle of the expert level (4).
        GameActivity expert100 = open("400", "4");
        finish(expert100, true);
        // Presses NEXT through PlayServicesTest's helper.
        PlayServicesTest.releaseOn(expert100.nextButton);
        idle(1);
        Intent next = shadowOf(expert100).getNextStartedActivity();
        GameActivity expert1 = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // The next game shows puzzle 1 of 100 at the same level, so the level wraps around instead
        // of moving on.
        assertEquals("#1/100", ((TextView) expert1.findViewById(R.id.txtNumPartida)).getText().toString());
        assertEquals(expert1.getString(R.string.experto), ((TextView) expert1.findViewById(R.id.txtNivel)).getText().toString());
    }

    @Test
    public void aSignedInWinCountsItsOwnStarsTowardsTheAchievements() throws Exception {
        Field field = AchievementsClient.class.getDeclaredField("unlocked");
        field.setAccessible(true);
        // The set is static (read with a null receiver), so it is cleared to keep earlier tests'
        // unlocks out of the check.
        Set<?> unlocked = (Set<?>) field.get(null);
        unlocked.clear();
        Context app = RuntimeEnvironment.getApplication();
        // A signed-in account and the google_play preference make isSignedIn true, as checked
        // below.
        GoogleSignIn.setLastSignedInAccount(app, new GoogleSignInAccount("player@example.com"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("google_play", true).commit();
        try (SQLiteDatabase db = db()) {
            // Puzzle 2 already holds 148 stars; the check then requires that puzzle 1's fresh win
            // adds to that total and unlocks only the beginner achievement.
            db.execSQL("UPDATE sudokus SET estrellas=? WHERE id=2", new Object[]{148});
        }
        GameActivity activity = open("1", "1");
        assertTrue(activity.isSignedIn());
        finish(activity, true);
        assertEquals(Collections.singleton(activity.getString(R.string.achievement_sudoku_beginner)), unlocked);
    }

    private static GameActivity open(String id, String difficulty) {
        Intent intent = new Intent().putExtra("id_sudoku", id).putExtra("dificultad", difficulty);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(5);
        return activity;
    }

    /**
     * Opens puzzle 1 as the list does, marks its row as a saved game over the given best result,
     * fills the board and returns the row that the end screen leaves.
     */
    private static String play(int time, int stars, int points, boolean solved) {
        GameActivity activity = open("1", "1");
        try (SQLiteDatabase db = db()) {
            // Written after the activity has opened, so it shapes what the end of the game finds
            // in the row, not what the board loads.
            db.execSQL("UPDATE sudokus SET estado='playing',data_juego_empezado='{}',tiempo_empezado=-5000,"
                    + "tiempo_final=?,estrellas=?,puntos=? WHERE id=1", new Object[]{time, stars, points});
        }
        finish(activity, solved);
        return row();
    }

    /** Fills every empty cell with its solution, the first one wrongly unless solved. */
    private static void finish(GameActivity activity, boolean solved) {
        boolean first = true;
        for (Cell[] cells : activity.boardView.getCells().getCellGrid()) {
            for (Cell cell : cells) {
                if (cell.isEditable()) {
                    // For a failure only the first editable cell gets a wrong digit, solution % 9
                    // + 1.
                    activity.game.setCellValue(cell, first && !solved ? cell.getSolution() % 9 + 1 : cell.getSolution());
                    first = false;
                }
            }
        }
        idle(10);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static SQLiteDatabase db() {
        return new SudokuDatabase(RuntimeEnvironment.getApplication(), "sudokus", null, 1).getWritableDatabase();
    }

    private static String row() {
        // The try closes both the cursor and the connection.
        try (SQLiteDatabase db = db(); Cursor cursor = db.rawQuery("SELECT estado,data_juego_empezado,tiempo_empezado,tiempo_final,"
                + "estrellas,puntos FROM sudokus WHERE id=1", null)) {
            cursor.moveToFirst();
            StringBuilder values = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < 6; i++) {
                // A NULL column would show as the text null, so "||" means saved data holds an
                // empty string.
                values.append('|').append(cursor.getString(i));
            }
            return values.toString();
        }
    }
}
