package sudoku;

/** The 81 cells of a board, indexed [row][column]. */
public class CellCollection {
    private final Cell[][] cells;

    private CellCollection(Cell[][] cells) {
        this.cells = cells;
    }

    /**
     * Builds the board from 81 digits in row order. '0' is an empty cell; any other digit is a
     * given cell, which the player cannot change.
     */
    public static CellCollection fromString(String data) {
        Cell[][] cells = new Cell[9][9];
        for (int i = 0; i < 81; i++) {
            // data needs at least 81 characters, or charAt throws. For example, '7' - '0' = 7.
            int value = data.charAt(i) - '0';
            // A cell is editable exactly when it starts empty, which fixes the givens for the
            // whole game.
            cells[i / 9][i % 9] = new Cell(value, value == 0);
        }
        return new CellCollection(cells);
    }

    public Cell[][] getCellGrid() {
        // Returns the live array, so changes to its cells show on the board.
        return cells;
    }
}
