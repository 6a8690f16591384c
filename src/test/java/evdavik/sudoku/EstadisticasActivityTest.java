/*
 * Sets finished results on chosen rows of the puzzle table, opens EstadisticasActivity, and
 * compares the texts it shows per difficulty (best time, average time, stars out of 300) and the
 * overall point and star totals.
 */
package evdavik.sudoku;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import app.support.SudokuDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics screen's figures, from finished rows that the test sets. */
@RunWith(RobolectricTestRunner.class)
public class EstadisticasActivityTest {

    @Test
    public void showsBestAndAverageTimesStarsAndTotalsOfFinishedPuzzles() {
        SQLiteDatabase db = new SudokuDatabase(RuntimeEnvironment.getApplication(), "sudokus", null, 1).getWritableDatabase();
        String finish = "UPDATE sudokus SET estado='completed',tiempo_final=?,estrellas=?,puntos=? WHERE id=?";
        // Level 1 gets two wins: best 90000 ms shows 01:30, average (100000 + 90000) / 2 = 95000
        // ms shows 01:35, stars 3 + 2 = 5.
        db.execSQL(finish, new Object[]{100000, 3, 8000, 1});
        db.execSQL(finish, new Object[]{90000, 2, 7500, 2});
        // Puzzle 301 is in level 3: 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05; totals become
        // 8000 + 7500 + 2600 = 18100 points and 3 + 2 + 1 = 6 stars.
        db.execSQL(finish, new Object[]{3725000, 1, 2600, 301});
        // A game still in progress must not count, so level 1 still shows only the two finished
        // rows.
        db.execSQL("UPDATE sudokus SET estado='playing',tiempo_empezado=-50000 WHERE id=3");
        db.close();

        Activity activity = Robolectric.buildActivity(EstadisticasActivity.class).setup().get();

        // best time, average time, stars out of each difficulty's 300
        assertEquals("01:30 01:35 5/300", texts(activity, R.id.txtFacil2, R.id.txtFacil3, R.id.txtFacil4));
        assertEquals("00:00 00:00 0/300", texts(activity, R.id.txtNormal2, R.id.txtNormal3, R.id.txtNormal4));
        assertEquals("01:02:05 01:02:05 1/300", texts(activity, R.id.txtExperto2, R.id.txtExperto3, R.id.txtExperto4));
        assertEquals("18,100 6", texts(activity, R.id.TotPuntos, R.id.TotEstrellas));
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Joins the texts with single spaces, no leading space.
            text.append(text.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return text.toString();
    }
}
