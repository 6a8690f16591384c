/*
 * Drives GameActivity on easy puzzle 1 through its buttons, board touches and dialogs, then reads
 * the outcome from the board's cells, the activity's fields and the puzzle's database row. Every
 * helper reads the activity field that open sets, so open must come first; opening again replaces
 * it. Cells are addressed by an index 0 to 80 in row order, mapped to getCellGrid()[i / 9][i % 9].
 * The main looper is idled after actions so that posted and delayed work runs before the checks.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.support.SudokuDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import model.CellValues;
import sudoku.Cell;
import sudoku.SudokuBoardView;

/** The game screen as the puzzle list opens it: puzzle 1, easy. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Set by open and read by every helper below.
     */
    private GameActivity activity;

    private GameActivity open() {
        Intent intent = new Intent().putExtra("id_sudoku", "1").putExtra("dificultad", "1");
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Lets work posted during setup run before the test touches the board.
        idle(1);
        return activity;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The index-th editable cell in row order. */
    private int editable(int index) {
        Cell[][] grid = activity.boardView.getCells().getCellGrid();
        for (int i = 0; i < 81; i++) {
            // index is decremented only on editable cells, so editable(1) returns the second
            // editable cell in row order.
            if (grid[i / 9][i % 9].isEditable() && index-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no such cell");
    }

    private Cell cell(int i) {
        return activity.boardView.getCells().getCellGrid()[i / 9][i % 9];
    }

    /** Touches the board at the centre of the index-th editable cell, and returns that cell. */
    private Cell selectEmpty(int index) {
        int i = editable(index);
        // Takes cells as square, a ninth of the board's width each; cell 20 (row 2, column 2) is
        // touched at (2.5 * size, 2.5 * size).
        float size = activity.boardView.getWidth() / 9f;
        activity.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (i % 9 + 0.5f) * size, (i / 9 + 0.5f) * size, 0));
        // Confirms the touch really selected the intended cell before any button is pressed.
        assertEquals(cell(i), activity.boardView.getSelectedCell());
        return cell(i);
    }

    private int[] counts() {
        SudokuBoardView board = activity.boardView;
        // The leading 0 lets counts()[d] be digit d's count directly.
        return new int[] {0, board.getNum1(), board.getNum2(), board.getNum3(), board.getNum4(),
                board.getNum5(), board.getNum6(), board.getNum7(), board.getNum8(), board.getNum9()};
    }

    private void press(int digit) {
        // Buttons are found by name, btn1 to btn9, through a resource lookup.
        activity.findViewById(getId("btn" + digit)).performClick();
    }

    private int getId(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    private static int wrongDigit(Cell cell) {
        // Never the solution and always 1 to 9: solution 9 gives 1, solution 4 gives 5.
        return cell.getSolution() % 9 + 1;
    }

    private String[] row(String columns) {
        // Opens its own connection to read what the activity wrote.
        SQLiteDatabase db = new SudokuDatabase(activity, "sudokus", null, 1).getReadableDatabase();
        // columns is pasted into the SQL; try closes the cursor when done.
        try (Cursor cursor = db.rawQuery("SELECT " + columns + " FROM sudokus WHERE id=1", null)) {
            cursor.moveToFirst();
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = cursor.getString(i);
            }
            return values;
        }
    }

    @Test
    public void enteringADigitFillsTheSelectedCellAndItsCount() {
        open();
        Cell cell = selectEmpty(0);
        int digit = cell.getSolution();
        int before = counts()[digit];
        press(digit);
        assertEquals(digit, cell.getValue());
        assertEquals(before + 1, counts()[digit]);
    }

    @Test
    public void aSecondDigitMakesNotesAndTheLastNoteBecomesTheValue() {
        open();
        Cell cell = selectEmpty(0);
        // A second digit in the same cell turns both into notes instead of a value.
        press(3);
        press(5);
        assertEquals(0, cell.getValue());
        assertEquals("3,5", cell.getNote().toNoteString());
        press(7);
        assertEquals("3,5,7", cell.getNote().toNoteString());
        press(3);
        // Pressing 3 and 7 again removes those notes; with only 5 left it becomes the value and
        // the notes empty.
        press(7);
        assertEquals(5, cell.getValue());
        assertEquals(CellValues.EMPTY.toNoteString(), cell.getNote().toNoteString());
    }

    @Test
    public void aHintFillsTheSolutionAndUsesAHint() {
        open();
        Cell cell = selectEmpty(0);
        // Entering a wrong digit first makes the hint overwrite an existing value.
        press(wrongDigit(cell));
        activity.hintButton.performClick();
        assertEquals(cell.getSolution(), cell.getValue());
        // Three hints at the start, as the restart test shows; one used leaves 2.
        assertEquals(2, activity.hintsLeft);
    }

    @Test
    public void aCheckMarksTheWrongCellOnly() {
        open();
        Cell wrong = selectEmpty(0);
        press(wrongDigit(wrong));
        Cell right = selectEmpty(1);
        press(right.getSolution());
        activity.checkAnswersButton.performClick();
        confirm();
        assertTrue(wrong.isErrorCorrected());
        assertFalse(right.isErrorCorrected());
        // Checks also start at three, and one is used.
        assertEquals(2, activity.checksLeft);
    }

    @Test
    public void restartEmptiesTheBoard() {
        open();
        Cell cell = selectEmpty(0);
        press(cell.getSolution());
        activity.hintButton.performClick();
        // Restart must also give back the hint used just before.
        activity.reloadButton.performClick();
        confirm();
        assertEquals(0, cell.getValue());
        assertEquals(3, activity.hintsLeft);
    }

    @Test
    public void pauseHidesTheBoardAndResumeLeavesThePauseUncounted() {
        open();
        activity.pauseButton.performClick();
        idle(2);
        assertEquals(View.GONE, activity.gamePanel.getVisibility());
        // Sixty seconds pass while paused; the timer check below requires that they are not
        // counted.
        idle(60);

        View resume = activity.findViewById(R.id.btnResume);
        int[] at = new int[2];
        resume.getLocationOnScreen(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The resume button answers raw touches, so a down and an up are sent one pixel inside
            // its on-screen corner.
            resume.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        idle(2);
        assertEquals(View.VISIBLE, activity.gamePanel.getVisibility());
        // Under 10 s on the chronometer shows the 60 s pause was left out.
        assertTrue(SystemClock.elapsedRealtime() - activity.timer.getBase() < 10000);
    }

    @Test
    public void backSavesTheBoardAndTimeAndReopeningRestoresThem() {
        open();
        Cell cell = selectEmpty(0);
        press(cell.getSolution());
        selectEmpty(1);
        press(2);
        press(4);
        press(6);
        // Ninety seconds of play, so the saved time must be at least 90000 ms.
        idle(90);
        activity.onBackPressed();
        confirm();
        assertEquals("playing", row("estado")[0]);

        // Reopens a fresh activity, which must load the saved game; the old cell reference only
        // supplies the expected digit.
        open();
        assertEquals(cell.getSolution(), cell(editable(0)).getValue());
        assertEquals("2,4,6", cell(editable(1)).getNote().toNoteString());
        long shown = SystemClock.elapsedRealtime() - activity.timer.getBase();
        // Allows the seconds idled while reopening, but not a restart from zero or a doubled time.
        assertTrue(shown >= 90000 && shown < 100000);
    }

    @Test
    public void aDigitPlacedNineTimesStaysHiddenWhenTheSavedGameReopens() {
        open();
        int digit = cell(editable(0)).getSolution();
        for (int i = 0; i < 81; i++) {
            if (cell(i).isEditable() && cell(i).getSolution() == digit) {
                // Goes through game.setCellValue instead of the buttons; the givens already hold
                // the digit, so after this all nine places hold it.
                activity.game.setCellValue(cell(i), digit);
            }
        }
        activity.onBackPressed();
        confirm();

        open();
        // The saved board must hide that digit's button on reload, not only the live game.
        assertEquals(View.INVISIBLE, activity.findViewById(getId("btn" + digit)).getVisibility());
    }

    @Test
    public void aFullBoardEndsTheGameAndUpdatesTheRow() {
        open();
        int last = editable(0);
        // Fills every cell after the first editable one; cells before it are givens, so only that
        // one stays empty.
        for (int i = last + 1; i < 81; i++) {
            activity.game.setCellValue(cell(i), cell(i).getSolution());
        }
        // The last cell goes in by touch and button, so the end of the game is reached through the
        // UI.
        press(selectEmpty(0).getSolution());
        // Ten seconds for the end of the game to show the score panel and write the row.
        idle(10);
        assertEquals(View.VISIBLE, activity.scorePanel.getVisibility());
        String[] stored = row("estado, puntos");
        assertEquals("completed", stored[0]);
        assertTrue(Integer.parseInt(stored[1]) > 0);
    }
}
