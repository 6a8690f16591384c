package solver;

/** Solves a puzzle by backtracking. */
public final class PuzzleUtils {
    private PuzzleUtils() {
    }

    /**
     * Returns the 81 values of the solved puzzle in row order. The input holds the puzzle in row
     * order with 0 for an empty cell and is not changed.
     */
    public static int[] solve(int[] puzzle) {
        // The solver works on a copy, so the caller's array keeps its zeros.
        int[] board = puzzle.clone();
        // The result is ignored. For an unsolvable puzzle every placement is undone, so the copy
        // comes back with its empty cells still 0.
        fill(board);
        return board;
    }

    /**
     * Fills the empty cell with the fewest candidates first (the first with one or none at once),
     * then the rest, backtracking.
     */
    private static boolean fill(int[] board) {
        int best = -1;
        // 10 exceeds any possible count (at most 9), so the first empty cell always becomes best.
        int bestCount = 10;
        // The scan stops at a cell with 0 or 1 candidates, since no later cell can do better.
        for (int index = 0; index < 81 && bestCount > 1; index++) {
            if (board[index] == 0) {
                int count = 0;
                for (int value = 1; value <= 9; value++) {
                    if (fits(board, index, value)) {
                        count++;
                    }
                }
                if (count < bestCount) {
                    best = index;
                    bestCount = count;
                }
            }
        }
        // No empty cell is left, so the board is solved.
        if (best < 0) {
            return true;
        }
        for (int value = 1; value <= 9; value++) {
            if (fits(board, best, value)) {
                board[best] = value;
                if (fill(board)) {
                    return true;
                }
            }
        }
        // Clears the cell before returning false so the caller's next try sees it empty. A cell
        // with no candidates lands here at once.
        board[best] = 0;
        return false;
    }

    /** Whether value appears nowhere in the row, column or 3x3 box of the cell at index. */
    private static boolean fits(int[] board, int index, int value) {
        int row = index / 9;
        int column = index % 9;
        // This is the index of the box's top left cell. For example, index 40 (row 4, column 4)
        // gives 1*27 + 1*3 = 30, which is row 3, column 3.
        int boxStart = row / 3 * 27 + column / 3 * 3;
        for (int k = 0; k < 9; k++) {
            // Only called for empty cells, so the cell at index never matches itself.
            if (board[row * 9 + k] == value || board[k * 9 + column] == value
                    || board[boxStart + k / 3 * 9 + k % 3] == value) {
                return false;
            }
        }
        return true;
    }
}
