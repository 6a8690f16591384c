/*
 * Answers "No" on the restart dialog: it enables again the next, restart and menu buttons that
 * BoardTouchListener disabled on release, then cancels the dialog, leaving the finished game as it
 * was.
 */
package evdavik.sudoku;

import android.content.DialogInterface;

class CancelResetListener implements DialogInterface.OnClickListener {
    final BoardTouchListener boardTouchListener;

    // Jugar de nuevo se ha pulsado "No"
    CancelResetListener(BoardTouchListener boardTouchListener) {
        this.boardTouchListener = boardTouchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Habilitamos los botones
        boardTouchListener.activity.nextButton.setEnabled(true);
        boardTouchListener.activity.restartButton.setEnabled(true);
        boardTouchListener.activity.menuButton.setEnabled(true);
        dialog.cancel();
    }
}
