package sudoku;

import model.CellValues;

/**
 * One square of the board: its value (0 when empty), its solution, its notes, whether the player
 * may change it (given cells may not) and the error mark that a check puts on a wrong value.
 */
public class Cell {
    private final boolean editable;
    private int value;
    /**
     * Stays 0 until setSolution runs. SudokuBoardView's error checks compare the value with it.
     */
    private int solution;
    /**
     * Starts as EMPTY rather than null because onDraw reads the notes of every empty cell without
     * a null check.
     */
    private CellValues note = CellValues.EMPTY;
    /**
     * Once true, the board's onChange no longer counts this cell as a new error.
     */
    private boolean errorCorrected;

    /**
     * Package-private, so cells are built by CellCollection.fromString.
     */
    Cell(int value, boolean editable) {
        this.value = value;
        this.editable = editable;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSolution() {
        return solution;
    }

    public void setSolution(int solution) {
        this.solution = solution;
    }

    public boolean isEditable() {
        return editable;
    }

    public CellValues getNote() {
        return note;
    }

    public void setNote(CellValues note) {
        this.note = note;
    }

    public boolean isErrorCorrected() {
        return errorCorrected;
    }

    public void setErrorCorrected(boolean errorCorrected) {
        this.errorCorrected = errorCorrected;
    }
}
