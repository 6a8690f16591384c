/*
 * Checks the game model on one known puzzle and its solution, each 81 digits in row order with 0
 * for an empty cell. It covers notes kept as CellValues, given cells that refuse edits, the
 * completed listener, reset and the solver. game builds a SudokuGame from such a string through
 * CellCollection.fromString. In these puzzles, cells with a non-zero digit come out as
 * non-editable.
 */
package model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import solver.PuzzleUtils;
import sudoku.Cell;
import sudoku.CellCollection;

public class SudokuRulesTest {
    /**
     * The top row comes first, read left to right, so grid[0][0] is the first character, 5, and
     * grid[0][2] is an empty cell.
     */
    static final String PUZZLE =
            "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
    static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    private static SudokuGame game(String cells) {
        SudokuGame game = new SudokuGame();
        game.setCells(CellCollection.fromString(cells));
        return game;
    }

    @Test
    public void notesToggleAndPrint() {
        // Toggling adds a missing number or removes a present one; toNoteString lists the numbers
        // ascending and comma-joined, so toggling 9, 1 and 5 prints "1,5,9".
        CellValues notes = CellValues.EMPTY.toggleNumber(9).toggleNumber(1).toggleNumber(5);
        assertEquals("1,5,9", notes.toNoteString());
        assertEquals("[1, 5, 9]", String.valueOf(notes.getNotedNumbers()));
        assertEquals("1,9", notes.toggleNumber(5).toNoteString());
        // notes is unchanged after 5 was toggled off from it, so each toggle returns a new value.
        assertEquals("1,5,9", notes.toNoteString());
        // Toggling 4 twice leaves no notes, and no notes prints as "-".
        assertEquals("-", CellValues.EMPTY.toggleNumber(4).toggleNumber(4).toNoteString());
        assertEquals("-", CellValues.EMPTY.toNoteString());
    }

    @Test
    public void givenCellsRefuseChanges() {
        SudokuGame game = game(PUZZLE);
        Cell given = game.getCells().getCellGrid()[0][0];
        Cell empty = game.getCells().getCellGrid()[0][2];
        // Both the value and the note set on a given cell are ignored without error.
        game.setCellValue(given, 1);
        game.setCellNote(given, CellValues.EMPTY.toggleNumber(2));
        game.setCellValue(empty, 4);
        assertFalse(given.isEditable());
        assertEquals(5, given.getValue());
        assertEquals("-", given.getNote().toNoteString());
        assertEquals(4, empty.getValue());
    }

    @Test
    public void completionFiresOnceWhenFullRightOrWrong() {
        // Only the top-left cell is empty, and its right value is 5, so the next value set there
        // fills the grid.
        SudokuGame game = game("0" + SOLUTION.substring(1));
        int[] completions = {0};
        game.setOnCompletedListener(() -> completions[0]++);
        Cell last = game.getCells().getCellGrid()[0][0];

        // The note alone does not complete the grid; the first 5 fires once, and repeating 5 or
        // clearing the note do not fire again.
        game.setCellNote(last, CellValues.EMPTY.toggleNumber(5));
        game.setCellValue(last, 5);
        game.setCellValue(last, 5);
        game.setCellNote(last, CellValues.EMPTY);
        assertEquals(1, completions[0]);
        assertTrue(game.isSolved());

        game.setCellValue(last, 0);
        // Emptying the cell and filling it with a wrong 3 fires again. The listener fires whenever
        // the grid goes from having an empty cell to full, and isSolved tells a right grid from a
        // wrong one.
        game.setCellValue(last, 3);
        assertEquals(2, completions[0]);
        assertFalse(game.isSolved());
    }

    @Test
    public void resetEmptiesOnlyEditableCells() {
        SudokuGame game = game(PUZZLE);
        Cell[][] grid = game.getCells().getCellGrid();
        game.setCellValue(grid[0][2], 4);
        game.setCellNote(grid[0][3], CellValues.EMPTY.toggleNumber(6));
        grid[0][2].setErrorCorrected(true);
        // reset clears the value, note and error mark of editable cells and leaves the given 5 at
        // grid[0][0].
        game.reset();
        assertEquals(0, grid[0][2].getValue());
        assertFalse(grid[0][2].isErrorCorrected());
        assertEquals("-", grid[0][3].getNote().toNoteString());
        assertEquals(5, grid[0][0].getValue());
    }

    @Test
    public void solverSolvesKnownPuzzle() {
        int[] puzzle = new int[81];
        int[] solution = new int[81];
        for (int i = 0; i < 81; i++) {
            // Subtracting '0' turns each digit character into its number, so '5' becomes 5.
            puzzle[i] = PUZZLE.charAt(i) - '0';
            solution[i] = SOLUTION.charAt(i) - '0';
        }
        assertArrayEquals(solution, PuzzleUtils.solve(puzzle));
        // The puzzle's third cell is still 0, so solve does not fill its input in place.
        assertEquals(0, puzzle[2]);
    }
}
