/*
 * Checks the 400 shipped puzzles as SudokuDatabase serves them: ids run 1 to 400 in order, each
 * block of 100 ids has one difficulty, every puzzle is 81 digits, no given clashes with another,
 * and a backtracking count finds exactly one solution. It also tracks the fewest and most clues
 * per level and requires each harder level's most to sit below the easier level's fewest. Both
 * helpers work on one int[81] grid in row order, with 0 for an empty cell; solutions changes cells
 * while it searches and puts each one back to 0 before it returns.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped puzzles as the database serves them. */
@RunWith(RobolectricTestRunner.class)
public class SudokuDatabaseTest {

	@Test
	public void everyPuzzleHasOneSolutionAndLiesInItsDifficultysBlock() {
		SQLiteDatabase db = new SudokuDatabase(RuntimeEnvironment.getApplication(), "sudokus", null, 1).getReadableDatabase();
		Cursor row = db.rawQuery("SELECT id, dificultad, sudoku FROM sudokus ORDER BY id", null);
		assertEquals(400, row.getCount());
		// Index 0 is unused because levels run 1 to 4; starting at 81 lets the first Math.min take
		// the real count.
		int[] fewest = {0, 81, 81, 81, 81};
		int[] most = new int[5];
		while (row.moveToNext()) {
			int id = row.getInt(0);
			int level = Integer.parseInt(row.getString(1));
			assertEquals(row.getPosition() + 1, id);
			// Difficulty follows from the id, e.g. id 250 gives 249 / 100 + 1 = 3.
			assertEquals("puzzle " + id, (id - 1) / 100 + 1, level);
			String puzzle = row.getString(2);
			assertTrue("puzzle " + id, puzzle.matches("[0-9]{81}"));
			int[] grid = new int[81];
			int clues = 0;
			for (int i = 0; i < 81; i++) {
				grid[i] = puzzle.charAt(i) - '0';
			}
			for (int i = 0; i < 81; i++) {
				int given = grid[i];
				if (given != 0) {
					grid[i] = 0;
					// The cell is cleared first so candidates does not count the given against
					// itself; the given must still be allowed, so it is not repeated in its row,
					// column or box.
					assertTrue("puzzle " + id, (candidates(grid, i) & 1 << given) != 0);
					grid[i] = given;
					clues++;
				}
			}
			assertEquals("puzzle " + id, 1, solutions(grid));
			fewest[level] = Math.min(fewest[level], clues);
			most[level] = Math.max(most[level], clues);
		}
		row.close();
		db.close();
		for (int level = 2; level <= 4; level++) {
			// Example: at level 2 the puzzle with the most clues must still have fewer clues than
			// the level-1 puzzle with the fewest.
			assertTrue(most[level] < fewest[level - 1]);
		}
	}

	/** Counts the grid's solutions, stopping at 2; the cell with the fewest candidates goes first. */
	private static int solutions(int[] grid) {
		int cell = -1;
		int mask = 0;
		for (int i = 0; i < 81; i++) {
			// A cell with no candidates leaves mask 0, so the loop below tries nothing and that
			// branch counts 0 solutions.
			if (grid[i] == 0 && (cell < 0 || Integer.bitCount(candidates(grid, i)) < Integer.bitCount(mask))) {
				cell = i;
				mask = candidates(grid, i);
			}
		}
		if (cell < 0) {
			return 1;
		}
		int count = 0;
		// Stops once two solutions are found, which is enough to show the puzzle is not unique.
		for (int value = 1; value <= 9 && count < 2; value++) {
			if ((mask & 1 << value) != 0) {
				grid[cell] = value;
				count += solutions(grid);
			}
		}
		// Restores the cell, which was empty when chosen, so the caller's grid is unchanged.
		grid[cell] = 0;
		return count;
	}

	/** The digits, as bits 1 to 9, that no other cell of the row, column or box holds. */
	private static int candidates(int[] grid, int cell) {
		int row = cell / 9 * 9;
		int column = cell % 9;
		// Example for cell 40: row starts at 36, column is 4, box starts at 27 + 3 = 30.
		int box = cell / 27 * 27 + column / 3 * 3;
		int used = 0;
		for (int k = 0; k < 9; k++) {
			// An empty cell sets bit 0, which the final mask drops.
			used |= 1 << grid[row + k] | 1 << grid[column + k * 9] | 1 << grid[box + k / 3 * 9 + k % 3];
		}
		// 0x3FE keeps bits 1 to 9, so a set bit means that digit is free.
		return ~used & 0x3FE;
	}
}
