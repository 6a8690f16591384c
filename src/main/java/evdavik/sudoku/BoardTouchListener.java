/*
 * Handles touches on the end-of-game restart button. A press inside the button's on-screen bounds
 * plays a zoom animation. A release disables the three end-of-game buttons, plays the select sound
 * when sound is enabled and posts a Yes/No dialog. The dialog's ConfirmResetListener and
 * CancelResetListener receive this listener and reach the activity through its activity field.
 */
package evdavik.sudoku;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

class BoardTouchListener implements View.OnTouchListener {
    /**
     * Shared with both dialog listeners, which read and change the activity's buttons and game
     * state through it.
     */
    final GameActivity activity;

    // Listener del botón Jugar de nuevo
    BoardTouchListener(GameActivity activity) {
        this.activity = activity;
    }

    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(activity.getString(R.string.msg_reiniciar_tras_acabar_partida))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.si),
                        new ConfirmResetListener(this))
                .setNegativeButton(activity.getString(R.string.no),
                        new CancelResetListener(this));

        builder.create().show();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Compares the raw screen coordinates of the touch with the button's on-screen rectangle,
        // edges included. A touch that strays outside cancels the zoom and is ignored.
        int[] location = new int[2];
        activity.restartButton.getLocationOnScreen(location);

        float xMin = location[0];
        float xMax = xMin + activity.restartButton.getWidth();
        float yMin = location[1];
        float yMax = yMin + activity.restartButton.getHeight();

        if (event.getRawX() < xMin || event.getRawX() > xMax
                || event.getRawY() < yMin || event.getRawY() > yMax) {
            activity.restartButton.clearAnimation();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.restartButton.startAnimation(activity.zoomInAnim);
                break;

            case MotionEvent.ACTION_UP:
                // Disabled so that a second dialog cannot be opened while this one is pending;
                // either dialog answer enables them again.
                activity.nextButton.setEnabled(false);
                activity.restartButton.setEnabled(false);
                activity.menuButton.setEnabled(false);

                if (activity.soundEnabled)
                    activity.playSound(GameActivity.SoundEffect.SELECT);
                activity.nextButton.clearAnimation();
                activity.restartButton.clearAnimation();
                activity.menuButton.clearAnimation();

                // Mostrar el diálogo en el hilo de la interfaz
                new Handler(Looper.getMainLooper()).post(this::showResetDialog);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
        return false;
    }
}
