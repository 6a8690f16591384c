/*
 * Answers "Yes" on the restart dialog by starting the game over. It refills the hint and check
 * counters for the current difficulty, resets the game, swaps the score panel for the game panel
 * and unlocks the board. It then enables the number pad and tool buttons, hides the stars and
 * restarts the timer from zero. Every change is written straight into GameActivity fields reached
 * through the BoardTouchListener.
 */
package evdavik.sudoku;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

class ConfirmResetListener implements DialogInterface.OnClickListener {
    final BoardTouchListener boardTouchListener;

    // Jugar de nuevo se ha pulsado "Si"
    ConfirmResetListener(BoardTouchListener boardTouchListener) {
        this.boardTouchListener = boardTouchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Actualizamos los valores de los comodines del juego en función de
        // dificultad
        if (boardTouchListener.activity.difficulty.equals("1")) {
            boardTouchListener.activity.hintsLeft = 3;
            boardTouchListener.activity.checksLeft = 3;
            boardTouchListener.activity.hintButton.setBackgroundResource(R.drawable.bombilla3);
            boardTouchListener.activity.checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer3);
        } else if (boardTouchListener.activity.difficulty.equals("2")) {
            boardTouchListener.activity.hintsLeft = 2;
            boardTouchListener.activity.checksLeft = 2;
            boardTouchListener.activity.hintButton.setBackgroundResource(R.drawable.bombilla2);
            boardTouchListener.activity.checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer2);
        } else if (boardTouchListener.activity.difficulty.equals("3")) {
            boardTouchListener.activity.hintsLeft = 1;
            boardTouchListener.activity.checksLeft = 1;
            boardTouchListener.activity.hintButton.setBackgroundResource(R.drawable.bombilla1);
            boardTouchListener.activity.checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer1);
        } else if (boardTouchListener.activity.difficulty.equals("4")) {
            boardTouchListener.activity.hintsLeft = 0;
            boardTouchListener.activity.checksLeft = 0;
            boardTouchListener.activity.hintButton.setBackgroundResource(R.drawable.bombilla);
            boardTouchListener.activity.checkAnswersButton
                    .setBackgroundResource(R.drawable.btn_check_answers_disabled);
        }

        boardTouchListener.activity.game.reset();
        boardTouchListener.activity.pauseStartMillis = 0;

        boardTouchListener.activity.gamePanel.setVisibility(View.VISIBLE);
        boardTouchListener.activity.scorePanel.clearAnimation();
        boardTouchListener.activity.scorePanel.setVisibility(View.GONE);
        // The board accepts input again after the end-of-game lock.
        boardTouchListener.activity.boardView.setReadOnly(false);

        // The number buttons are found by resource name, btn1 to btn9. Each one must exist in the
        // layout, because the lookup result is used without a null check.
        for (int i = 1; i < 10; i++) {
            String idName = "btn" + i;
            int buttonId = boardTouchListener.activity.getResources().getIdentifier(idName, "id",
                    boardTouchListener.activity.getPackageName());
            Button btn = boardTouchListener.activity.findViewById(buttonId);
            btn.setEnabled(true);
        }

        boardTouchListener.activity.pauseButton.setEnabled(true);
        boardTouchListener.activity.checkAnswersButton.setEnabled(true);
        boardTouchListener.activity.reloadButton.setEnabled(true);
        boardTouchListener.activity.eraserButton.setEnabled(true);
        boardTouchListener.activity.hintButton.setEnabled(true);
        // "mostr_tiempo" defaults to true. INVISIBLE rather than GONE keeps the timer's space in
        // the layout.
        if (boardTouchListener.activity.prefs.getBoolean("mostr_tiempo", true)) {
            boardTouchListener.activity.timer.setVisibility(View.VISIBLE);
        } else {
            boardTouchListener.activity.timer.setVisibility(View.INVISIBLE);
        }
        boardTouchListener.activity.star1.setVisibility(View.INVISIBLE);
        boardTouchListener.activity.star2.setVisibility(View.INVISIBLE);
        boardTouchListener.activity.star3.setVisibility(View.INVISIBLE);

        // These buttons are disabled here and enabled again at the end, so once the method returns
        // all three are enabled.
        boardTouchListener.activity.nextButton.setEnabled(false);
        boardTouchListener.activity.restartButton.setEnabled(false);
        boardTouchListener.activity.menuButton.setEnabled(false);

        // Both flags are cleared so the activity treats the board as a running game again.
        boardTouchListener.activity.gameOver = false;
        boardTouchListener.activity.boardLocked = false;

        // Reseteamos el juego
        boardTouchListener.activity.timer.setBase(SystemClock.elapsedRealtime());
        // With the base set to the current elapsedRealtime, the timer counts again from zero.
        boardTouchListener.activity.timer.start();

        // Habilitamos los botones
        boardTouchListener.activity.nextButton.setEnabled(true);
        boardTouchListener.activity.restartButton.setEnabled(true);
        boardTouchListener.activity.menuButton.setEnabled(true);
    }
}
