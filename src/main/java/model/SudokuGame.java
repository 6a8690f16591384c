package model;

import sudoku.Cell;
import sudoku.CellCollection;

/**
 * A game in play: the board and the changes the player makes to it. Only editable cells change.
 * Every change of a value or a note is told to the change listener (the board view); the
 * completed listener is told once the board is full, right or wrong.
 */
public class SudokuGame {
    public interface OnCompletedListener {
        void onCompleted();
    }

    /** Told of each change; cell is null when the whole board changed (reset). */
    public interface OnChangeListener {
        void onChange(Cell cell);
    }

    private CellCollection cells;
    private OnCompletedListener onCompletedListener;
    private OnChangeListener onChangeListener;

    public CellCollection getCells() {
        return cells;
    }

    public void setCells(CellCollection cells) {
        this.cells = cells;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        onCompletedListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    /**
     * Sets the value of an editable cell. A new value drops the cell's error mark, which belonged
     * to the old one. Filling the last empty cell completes the game.
     */
    public void setCellValue(Cell cell, int value) {
        if (!cell.isEditable()) {
            return;
        }
        int previous = cell.getValue();
        cell.setValue(value);
        // Writing the same value again keeps the error mark.
        if (previous != value) {
            cell.setErrorCorrected(false);
        }
        changed(cell);
        // Only a cell going from empty to filled can complete the board, and only after the change
        // is told; completion does not mean solved.
        if (previous == 0 && value != 0 && isFull() && onCompletedListener != null) {
            onCompletedListener.onCompleted();
        }
    }

    public void setCellNote(Cell cell, CellValues note) {
        // A note on a given cell is ignored, and no change is told.
        if (cell.isEditable()) {
            cell.setNote(note);
            changed(cell);
        }
    }

    /** Empties every editable cell and clears its notes and error mark. */
    public void reset() {
        for (Cell[] row : cells.getCellGrid()) {
            for (Cell cell : row) {
                if (cell.isEditable()) {
                    cell.setValue(0);
                    cell.setNote(CellValues.EMPTY);
                    cell.setErrorCorrected(false);
                }
            }
        }
        // Told once with null, rather than once per cell.
        changed(null);
    }

    /** Whether the board is full and no digit repeats in a row, column or 3x3 box. */
    public boolean isSolved() {
        Cell[][] grid = cells.getCellGrid();
        for (int i = 0; i < 9; i++) {
            boolean[] row = new boolean[10];
            boolean[] column = new boolean[10];
            // New arrays for each row, column and box; index 0 stays unused, because empty cells
            // fail before it is marked.
            boolean[] box = new boolean[10];
            for (int j = 0; j < 9; j++) {
                if (!firstTime(row, grid[i][j]) || !firstTime(column, grid[j][i])
                        || !firstTime(box, grid[i / 3 * 3 + j / 3][i % 3 * 3 + j % 3])) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Marks the cell's digit as seen; false for an empty cell or a digit seen before. */
    private static boolean firstTime(boolean[] seen, Cell cell) {
        int value = cell.getValue();
        // The value is used as an index, so it must be from 0 to 9.
        if (value == 0 || seen[value]) {
            return false;
        }
        seen[value] = true;
        return true;
    }

    private boolean isFull() {
        for (Cell[] row : cells.getCellGrid()) {
            for (Cell cell : row) {
                if (cell.getValue() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private void changed(Cell cell) {
        if (onChangeListener != null) {
            onChangeListener.onChange(cell);
        }
    }
}
