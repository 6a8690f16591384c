/*
 * Draws a 9x9 SudokuGame board and turns touches into cell selection. setGame hooks onChange into
 * the game, so each change redraws the board, may mark and count a wrong entry, and notifies the
 * value listener. Touches set selectedRow and selectedColumn and notify the selection listener.
 * onDraw reads the display flags set by the setters and layers each cell's background by priority,
 * then draws its digit or notes, then the grid lines. Every method that reads cells needs setGame
 * to have run first.
 */
package sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import model.SudokuGame;

/**
 * The 9x9 board of the game screen. It draws the cells of a SudokuGame, lets the player select a
 * cell by touch unless it is read-only, and reports each selection and each change of the board.
 */
public class SudokuBoardView extends View {
    /**
     * Called from onTouchEvent with the newly selected cell. The cell is never null there, because
     * both indexes were just set from a touch inside the board.
     */
    public interface OnCellSelectedListener {
        void onCellSelected(Cell cell);
    }

    /**
     * Fires after every change the game reports, and once when setGame attaches a game.
     */
    public interface OnValueChangedListener {
        void onValueChanged();
    }

    /**
     * Background colours in rising priority: onDraw assigns them in this order, so a later one
     * replaces an earlier one on the same cell.
     */
    private static final int GIVEN_BACKGROUND = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final int LINE_BACKGROUND = Color.rgb(0xE3, 0xF2, 0xFD);
    private static final int SAME_DIGIT_BACKGROUND = Color.rgb(0xB3, 0xD4, 0xF5);
    private static final int ERROR_BACKGROUND = Color.rgb(0xFF, 0xB3, 0xB3);
    private static final int SELECTED_BACKGROUND = Color.rgb(0xFF, 0xEB, 0x70);
    private static final int GIVEN_DIGIT = Color.BLACK;
    private static final int ENTERED_DIGIT = Color.rgb(0x15, 0x57, 0xC0);
    private static final int REPEATED_DIGIT = Color.rgb(0xD3, 0x2F, 0x2F);
    private static final int NOTE_DIGIT = Color.DKGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SudokuGame game;
    /**
     * -1 in both means nothing is selected. Every path sets or clears the pair together, so
     * getSelectedCell checks only the row.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    private boolean readOnly;
    private boolean marcarFilaYColumna;
    private boolean colorearNumeros;
    private boolean marcarCasillasErroneas;
    private boolean corregirErrores;
    /**
     * setNumErrores seeds this count, and onChange adds one for each newly marked cell.
     */
    private int numErrores;
    private OnCellSelectedListener onCellSelectedListener;
    private OnValueChangedListener onValueChangedListener;

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Clears the selection so no old indexes carry over, then calls onChange with null. That
     * redraws the board and runs the value listener without checking any cell.
     */
    public void setGame(SudokuGame game) {
        this.game = game;
        selectedRow = -1;
        selectedColumn = -1;
        game.setOnChangeListener(this::onChange);
        onChange(null);
    }

    /**
     * Passes through to the game, so it needs setGame to have been called.
     */
    public CellCollection getCells() {
        return game.getCells();
    }

    /** The selected cell, or null when none is selected. */
    public Cell getSelectedCell() {
        return selectedRow < 0 ? null : getCells().getCellGrid()[selectedRow][selectedColumn];
    }

    /** While read-only, nothing is selected and touches select nothing. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            selectedRow = -1;
            selectedColumn = -1;
        }
        invalidate();
    }

    /** Marks every filled editable cell whose value is not its solution. */
    public void showErrors() {
        // Unlike onChange, this marks without adding to numErrores, and it never clears a mark.
        for (Cell[] row : getCells().getCellGrid()) {
            for (Cell cell : row) {
                if (isWrong(cell)) {
                    cell.setErrorCorrected(true);
                }
            }
        }
        invalidate();
    }

    /**
     * Counts cells holding the digit across the whole board, given and entered alike, so a digit
     * placed in all nine boxes gives 9.
     */
    public int getNum1() {
        return count(1);
    }

    public int getNum2() {
        return count(2);
    }

    public int getNum3() {
        return count(3);
    }

    public int getNum4() {
        return count(4);
    }

    public int getNum5() {
        return count(5);
    }

    public int getNum6() {
        return count(6);
    }

    public int getNum7() {
        return count(7);
    }

    public int getNum8() {
        return count(8);
    }

    public int getNum9() {
        return count(9);
    }

    public void setMarcarFilaYColumna(boolean marcarFilaYColumna) {
        this.marcarFilaYColumna = marcarFilaYColumna;
        invalidate();
    }

    public void setColorearNumeros(boolean colorearNumeros) {
        this.colorearNumeros = colorearNumeros;
        invalidate();
    }

    public void setMarcarCasillasErroneas(boolean marcarCasillasErroneas) {
        this.marcarCasillasErroneas = marcarCasillasErroneas;
        invalidate();
    }

    /** While on, each wrong value entered is marked at once and counted in numErrores. */
    public void setCorregirErrores(boolean corregirErrores) {
        this.corregirErrores = corregirErrores;
    }

    /**
     * Sets the starting count that onChange then increments.
     */
    public void setNumErrores(int numErrores) {
        this.numErrores = numErrores;
    }

    public void setOnCellSelectedListener(OnCellSelectedListener listener) {
        onCellSelectedListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    /**
     * cell is null when called from setGame, which skips the check. The isErrorCorrected test
     * makes each cell count at most once: entering a wrong 5 raises numErrores from 0 to 1 and
     * marks the cell, and changing it to a wrong 6 afterwards adds nothing. Cells already marked
     * by showErrors are likewise never counted here.
     */
    private void onChange(Cell cell) {
        if (corregirErrores && cell != null && isWrong(cell) && !cell.isErrorCorrected()) {
            cell.setErrorCorrected(true);
            numErrores++;
        }
        invalidate();
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged();
        }
    }

    /**
     * Given cells and empty cells (value 0) never count as wrong. A filled editable cell is wrong
     * when its value differs from the solution stored on it.
     */
    private static boolean isWrong(Cell cell) {
        return cell.isEditable() && cell.getValue() != 0 && cell.getValue() != cell.getSolution();
    }

    private int count(int digit) {
        int count = 0;
        for (Cell[] row : getCells().getCellGrid()) {
            for (Cell cell : row) {
                if (cell.getValue() == digit) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Whether the digit of the cell at row, column appears again in its row, column or box. */
    private boolean repeats(Cell[][] grid, int row, int column) {
        // Scans the row, column and box in one loop of nine steps, skipping the cell itself in
        // each. For row 4, column 7 the box starts at row 3, column 6, and k from 0 to 8 walks
        // rows 3 to 5 across columns 6 to 8.
        int value = grid[row][column].getValue();
        int boxRow = row / 3 * 3;
        int boxColumn = column / 3 * 3;
        for (int k = 0; k < 9; k++) {
            int r = boxRow + k / 3;
            int c = boxColumn + k % 3;
            if ((k != column && grid[row][k].getValue() == value)
                    || (k != row && grid[k][column].getValue() == value)
                    || ((r != row || c != column) && grid[r][c].getValue() == value)) {
                return true;
            }
        }
        return false;
    }

    private float cellSize() {
        // Uses the shorter side so all nine cells fit even when the view is not square.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    /** The board is square, as wide as it may be. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height, as inside a scrolling parent, the height carries no limit,
        // so the width alone sets the side. Otherwise a space 1080 wide and 900 high gives a 900
        // square.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so nothing is selected and the rest of the gesture
        // does not arrive here.
        if (readOnly || game == null) {
            return false;
        }
        float size = cellSize();
        // Only the first touch of a gesture selects, and only inside the 9x9 area, which can be
        // smaller than the view. With cells of 100 pixels, a touch at x 250, y 730 selects column
        // 2, row 7.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= 0 && event.getY() >= 0
                && event.getX() < size * 9 && event.getY() < size * 9) {
            selectedColumn = (int) (event.getX() / size);
            selectedRow = (int) (event.getY() / size);
            invalidate();
            if (onCellSelectedListener != null) {
                onCellSelectedListener.onCellSelected(getSelectedCell());
            }
        }
        // Claims every event, including those outside the board, so the rest of the gesture keeps
        // coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (game == null) {
            return;
        }
        float size = cellSize();
        // Read on each draw, so a change to this preference shows at the next redraw. It defaults
        // to shading given cells.
        boolean colourGiven = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("col_celd_inic", true);
        Cell[][] grid = getCells().getCellGrid();
        Cell selected = getSelectedCell();
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                Cell cell = grid[row][column];
                int value = cell.getValue();
                // Each later rule overrides an earlier one: white, then given shading, the
                // selected row and column, the same digit as the selection, the error mark, and
                // finally the selected cell itself.
                int background = Color.WHITE;
                if (colourGiven && !cell.isEditable()) {
                    background = GIVEN_BACKGROUND;
                }
                if (marcarFilaYColumna && selected != null
                        && (row == selectedRow || column == selectedColumn)) {
                    background = LINE_BACKGROUND;
                }
                if (colorearNumeros && selected != null && value != 0 && value == selected.getValue()) {
                    background = SAME_DIGIT_BACKGROUND;
                }
                if (cell.isErrorCorrected()) {
                    background = ERROR_BACKGROUND;
                }
                if (cell == selected) {
                    background = SELECTED_BACKGROUND;
                }
                paint.setColor(background);
                canvas.drawRect(column * size, row * size, (column + 1) * size, (row + 1) * size, paint);

                if (value != 0) {
                    // A digit repeated in its row, column or box gets REPEATED_DIGIT only while
                    // marcarCasillasErroneas is on. This is separate from the error background,
                    // which compares values with the solution.
                    if (marcarCasillasErroneas && repeats(grid, row, column)) {
                        paint.setColor(REPEATED_DIGIT);
                    } else {
                        paint.setColor(cell.isEditable() ? ENTERED_DIGIT : GIVEN_DIGIT);
                    }
                    drawDigit(canvas, value, (column + 0.5f) * size, (row + 0.5f) * size, size * 0.7f);
                } else {
                    // Notes sit in a 3x3 grid inside the cell, 1 top left to 9 bottom right.
                    paint.setColor(NOTE_DIGIT);
                    for (int note : cell.getNote().getNotedNumbers()) {
                        // Note n sits in column (n-1)%3 and row (n-1)/3 of the small grid. Note 5
                        // is centred 1.5 thirds across and down; note 7 is centred half a third
                        // across and 2.5 thirds down.
                        drawDigit(canvas, note, column * size + ((note - 1) % 3 + 0.5f) * size / 3,
                                row * size + ((note - 1) / 3 + 0.5f) * size / 3, size / 3.5f);
                    }
                }
            }
        }
        // Lines are drawn after all cells so no background covers them. The values 0, 3, 6 and 9
        // of i give the thicker box borders.
        paint.setColor(Color.BLACK);
        for (int i = 0; i <= 9; i++) {
            paint.setStrokeWidth(i % 3 == 0 ? 3 : 1);
            canvas.drawLine(0, i * size, 9 * size, i * size, paint);
            canvas.drawLine(i * size, 0, i * size, 9 * size, paint);
        }
    }

    private void drawDigit(Canvas canvas, int digit, float centerX, float centerY, float textSize) {
        paint.setTextSize(textSize);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyph. With ascent -30 and descent 8, the baseline lies 11
        // below the centre.
        canvas.drawText(String.valueOf(digit), centerX,
                centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
