/*
 * Runs one sudoku round on screen, from loading the puzzle to storing its result. loadPuzzle reads
 * a row of the local "sudokus" table and restoreBoard puts back a half-played board.
 * fillCellValues then stores each cell's solved value, which the hint button relies on. Digit,
 * eraser, hint, check, reload and pause controls act on the SudokuGame through the
 * SudokuBoardView, while a Chronometer counts play time: each stop records pauseStartMillis and
 * each resume moves the base forward by the time stopped. On completion, completionListener locks
 * the board, showResult plays a message and updateEndScreen scores the round and keeps the best
 * result in the table; leaving early with Back saves cells and time for a later resume.
 */
package evdavik.sudoku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import app.games.GamesBaseActivity;

import app.support.InterstitialAdHelper;
import app.support.SoundSettings;
import app.support.SudokuDatabase;
import app.support.TypewriterTextView;

import model.CellValues;
import model.SudokuGame;

import solver.PuzzleUtils;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sudoku.Cell;
import sudoku.CellCollection;
import sudoku.SudokuBoardView;

/**
 * Members used here but not declared, such as isSignedIn, unlockAchievement, the two-argument
 * submitScore and musicService, come from GamesBaseActivity; bindService also receives this
 * activity as its service connection.
 */
public class GameActivity extends GamesBaseActivity {
    /**
     * Asset path of the typeface loaded once in onCreate and applied to the labels and buttons set
     * up below.
     */
    private final String fontPath = "fonts/CLRNDNB.TTF";
    RelativeLayout gamePanel;
    private RelativeLayout pausePanel;
    RelativeLayout scorePanel;
    private TextView gameNumberText;
    private TextView levelText;
    Chronometer timer;
    Button pauseButton;
    Button reloadButton;
    Button eraserButton;
    Button hintButton;
    Button checkAnswersButton;
    Button nextButton;
    Button restartButton;
    Button menuButton;
    private Button numberButton1;
    private Button numberButton2;
    private Button numberButton3;
    private Button numberButton4;
    private Button numberButton5;
    private Button numberButton6;
    private Button numberButton7;
    private Button numberButton8;
    private Button numberButton9;
    private TextView completedText;
    private TextView hintsLabel;
    private TextView hintsText;
    private TextView checksLabel;
    private TextView checksText;
    private Button resumeButton;
    /**
     * True from a pause until the resume button restores play; onPause and onBackPressed read it
     * so they neither stop the timer twice nor restart it while the pause panel is up.
     */
    private boolean isPaused;
    private boolean puzzleSolved = false;
    /**
     * Set only once the player confirms leaving, so the onPause that follows finish neither covers
     * the screen nor clicks pause.
     */
    private boolean isExiting;
    /**
     * Becomes true only when the third star animation ends; from then on Back leaves without the
     * confirm dialog and onPause no longer pauses.
     */
    boolean gameOver = false;
    /**
     * SystemClock.elapsedRealtime at the last timer stop. Resuming adds now minus this value to
     * the Chronometer base so stopped time is not counted, and saveGame subtracts it from the base
     * to get the negative elapsed time it stores.
     */
    long pauseStartMillis = 0;
    /**
     * Hints left this round; onCreate replaces the default with 3, 2, 1 or 0 for difficulty "1" to
     * "4", and updateEndScreen charges 1000 points for each one used.
     */
    int hintsLeft = 3;
    /**
     * Checks left; set next to hintsLeft from the difficulty and charged 500 points per use in
     * updateEndScreen.
     */
    int checksLeft = 3;
    /**
     * True while the reload or exit dialog is on screen, so onPause leaves the board alone instead
     * of sliding to the pause panel behind the dialog.
     */
    private boolean isDialogOpen;
    private TextView finalTimeLabel;
    private TextView finalTimeText;
    private TextView finalScoreLabel;
    private TextView finalScoreText;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    /**
     * Row id in the sudokus table as passed in the "id_sudoku" extra; it is bound as a query
     * argument and parsed as an int for the shown game number and the next puzzle's id.
     */
    private String sudokuId;
    /**
     * Difficulty "1" to "4" from the "dificultad" extra; it picks the hint and check allowance,
     * which board aids stay enabled, the per-second score charge and the leaderboard.
     */
    String difficulty;
    /**
     * Negative elapsed time of a restored board, kept as a string by restoreBoard; null means a
     * fresh round, so onCreate starts the timer at zero.
     */
    private String savedElapsedMillis = null;
    /**
     * Set when the game reports completion; it keeps Back from saving the finished board and keeps
     * onPause from pausing.
     */
    boolean boardLocked = false;
    /**
     * Play time in milliseconds, measured when the game completes; it feeds the score, the shown
     * time, the leaderboard and the stored final time.
     */
    private long elapsedMillis = 0;
    SudokuGame game;
    SudokuBoardView boardView;
    /**
     * Copy of the "sonido" preference; each playSound call in this class is gated on it, and the
     * sound button keeps it in step with the stored value.
     */
    boolean soundEnabled;
    SharedPreferences prefs;
    private Typeface typeface;
    /**
     * Screen size in pixels from the default display; most widths, heights and margins below are
     * fractions of these two values.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Physical diagonal from getScreenDiagonalInches; above 6.5 the screen gets its large-screen
     * sizes and margins.
     */
    private double screenDiagonalInches;
    /**
     * Zoom played on ACTION_DOWN of the resume and end buttons and cleared on release or when the
     * finger ends outside the button.
     */
    Animation zoomInAnim;
    private Animation slideInLeftAnim;
    private Animation slideOutLeftAnim;
    private Animation fadeOutAnim;
    private Animation fadeInAnim;
    /**
     * Three loads of the same star animation, one per star, so each can carry its own end listener
     * for the chained star reveal.
     */
    private Animation starAnim1;
    private Animation starAnim2;
    private Animation starAnim3;
    /**
     * Current music track, 1 to 3, kept as the string preference "num_cancion"; the previous and
     * next buttons wrap around at both ends.
     */
    private int songNumber;
    /**
     * The 81 starting digits of the puzzle, one per character of its stored string, passed to
     * PuzzleUtils.solve by fillCellValues.
     */
    private int[] initialCellValues;
    private AdView adView;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * True once a review request has returned successfully; updateEndScreen launches the review
     * flow for a solved board only when this is set.
     */
    private boolean reviewReady;
    /**
     * One-minute countdown started in onCreate only when SoundSettings.isEnabled() is false; its
     * finish loads an interstitial and marks it pending. Each exit path cancels it.
     */
    private CountDownTimer adCountDown;
    /**
     * Set by onPause just before it clicks the pause button, so that automatic pause plays no
     * select sound; onResume clears it.
     */
    private boolean pausedByActivityLoss;
    /**
     * True once the countdown has loaded an interstitial; it is shown when the player leaves with
     * Back or when the score panel appears.
     */
    private boolean adPending;
    /**
     * Created on first use by the ad methods or onResume and then reused.
     */
    private InterstitialAdHelper adManager;

    /**
     * Called by the board view when values change, and once from onCreate after the digit buttons
     * exist. Button N is hidden while the board view's getNumN returns 9 and shown for any other
     * value; for example getNum5 going from 8 to 9 hides button 5, and going back to 8 shows it
     * again.
     */
    private final SudokuBoardView.OnValueChangedListener valueChangedListener = new SudokuBoardView.OnValueChangedListener() {
        @Override
        public void onValueChanged() {
            // INVISIBLE keeps the button's space, so the other buttons in the row do not shift
            // when one disappears.
            if (boardView.getNum1() == 9) {
                numberButton1.setVisibility(View.INVISIBLE);
            } else {
                numberButton1.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum2() == 9) {
                numberButton2.setVisibility(View.INVISIBLE);
            } else {
                numberButton2.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum3() == 9) {
                numberButton3.setVisibility(View.INVISIBLE);
            } else {
                numberButton3.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum4() == 9) {
                numberButton4.setVisibility(View.INVISIBLE);
            } else {
                numberButton4.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum5() == 9) {
                numberButton5.setVisibility(View.INVISIBLE);
            } else {
                numberButton5.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum6() == 9) {
                numberButton6.setVisibility(View.INVISIBLE);
            } else {
                numberButton6.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum7() == 9) {
                numberButton7.setVisibility(View.INVISIBLE);
            } else {
                numberButton7.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum8() == 9) {
                numberButton8.setVisibility(View.INVISIBLE);
            } else {
                numberButton8.setVisibility(View.VISIBLE);
            }
            if (boardView.getNum9() == 9) {
                numberButton9.setVisibility(View.INVISIBLE);
            } else {
                numberButton9.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Run by SudokuGame when the board is full; it ends the round whether the board is right or
     * wrong, then hands over to showResult for the end sequence.
     */
    private final SudokuGame.OnCompletedListener completionListener = new SudokuGame.OnCompletedListener() {
        @Override
        public void onCompleted() {
            // boardLocked stops Back from saving this board and onPause from pausing; read-only
            // keeps taps from changing cells during the end animation.
            boardLocked = true;
            boardView.setReadOnly(true);

            // Finds the digit buttons by the ids btn1 to btn9, the same views held in
            // numberButton1 to numberButton9, and disables them so no digit can be entered on the
            // finished board.
            for (int i = 1; i < 10; i++) {
                Button btn = findViewById(getResources().getIdentifier("btn" + i, "id", getPackageName()));
                btn.setEnabled(false);
            }
            // The tool buttons are disabled too; nothing in this listener turns them back on.
            pauseButton.setEnabled(false);
            checkAnswersButton.setEnabled(false);
            reloadButton.setEnabled(false);
            eraserButton.setEnabled(false);
            hintButton.setEnabled(false);

            // Hiding the timer with GONE clears its space for the result message.
            timer.setVisibility(View.GONE);

            // The time is read before stop: elapsedRealtime minus the base is the shown time, e.g.
            // a base of 4,000 at a clock of 184,000 gives 180,000 ms, three minutes.
            long ellapsedMillis = SystemClock.elapsedRealtime() - timer.getBase();
            timer.stop();

            elapsedMillis = ellapsedMillis;

            // isSolved separates a correct board from a full board with wrong digits; puzzleSolved
            // then drives the message, score and stored state that follow.
            if (game.isSolved()) {
                puzzleSolved = true;

                // The score is sent only for a correct board and only when signed in. Achievements
                // are checked in updateEndScreen, once this win's stars are stored. A failed board
                // just has its errors marked.
                if (isSignedIn()) {
                    submitScore();
                }
            } else {
                puzzleSolved = false;
                boardView.showErrors();
            }

            // Runs for both outcomes; puzzleSolved has to be set before this call because it picks
            // the message, its colour and its timing.
            showResult();
        }
    };
    /**
     * Runs on each cell selection and swaps the bulb image to show hints left: the "_disabled"
     * image for a cell that cannot be edited, the normal image for an editable one, and the plain
     * bulb at hintsLeft 0 in both cases.
     */
    private final SudokuBoardView.OnCellSelectedListener cellSelectedListener = new SudokuBoardView.OnCellSelectedListener() {
        @Override
        public void onCellSelected(Cell cell) {
            try {
                if (!cell.isEditable()) {
                    if (hintsLeft == 3) {
                        hintButton.setBackgroundResource(R.drawable.bombilla3_disabled);
                    } else if (hintsLeft == 2) {
                        hintButton.setBackgroundResource(R.drawable.bombilla2_disabled);
                    } else if (hintsLeft == 1) {
                        hintButton.setBackgroundResource(R.drawable.bombilla1_disabled);
                    } else {
						hintButton.setBackgroundResource(R.drawable.bombilla);
					}
                } else if (hintsLeft == 3) {
                    hintButton.setBackgroundResource(R.drawable.bombilla3);
                } else if (hintsLeft == 2) {
                    hintButton.setBackgroundResource(R.drawable.bombilla2);
                } else if (hintsLeft == 1) {
                    hintButton.setBackgroundResource(R.drawable.bombilla1);
                } else {
					hintButton.setBackgroundResource(R.drawable.bombilla);
				}
            } catch (Exception e) {
                // Any exception here, such as from calling isEditable on a null cell, is only
                // logged and the bulb image stays as it was.
                Log.d("Error: ", "Error en Cell.isEditable() al pulsar fuera del sudoku");
            }
        }
    };

    /**
     * Takes a View so it can serve as a click handler; onPause reaches it through the pause
     * button's performClick. The tool buttons stay disabled until the resume handler turns them
     * back on.
     */
    public void PauseSelected(View v) {
        pauseButton.setEnabled(false);
        checkAnswersButton.setEnabled(false);
        reloadButton.setEnabled(false);
        eraserButton.setEnabled(false);
        hintButton.setEnabled(false);

        // An automatic pause started by onPause plays no select sound.
        if (!pausedByActivityLoss && soundEnabled) {
            playSound(SoundEffect.SELECT);
        }

        isPaused = true;
        // The stop time is kept so resume, Back and saveGame can leave the paused span out of the
        // elapsed time.
        pauseStartMillis = SystemClock.elapsedRealtime();
        timer.stop();
        gamePanel.startAnimation(slideOutLeftAnim);
        //Listener necesario para añadir las animaciones una tras otra evitando conflictos
        slideOutLeftAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                gamePanel.setVisibility(View.GONE);
                pausePanel.setVisibility(View.VISIBLE);
                pausePanel.startAnimation(slideInLeftAnim);
                resumeButton.setBackgroundResource(R.drawable.tabla_madera);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Builds the pause panel: the resume button, five option checkboxes stored in shared
     * preferences, and the sound and music controls. It uses prefs, boardView, timer, difficulty
     * and the screen size, so onCreate calls it only after all of those are set.
     */
    private void setupGameControls() {
        gamePanel = findViewById(R.id.rlJuego);
        pausePanel = findViewById(R.id.rlPause);

        resumeButton = findViewById(R.id.btnResume);
        resumeButton.setTypeface(typeface);
        // Resume button is 65% of the screen wide and a ninth of it high, e.g. 702 by 213 pixels
        // on a 1080 by 1920 screen.
        resumeButton.getLayoutParams().width = (int) (screenWidth * 0.65);
        resumeButton.getLayoutParams().height = screenHeight / 9;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resumeButton.getLayoutParams();
        params.setMargins(0, screenHeight / 12, 0, 0);
        resumeButton.setLayoutParams(params);
        // If setRotation is missing on the running platform, the NoSuchMethodError is caught and
        // the button simply stays unrotated.
        try {
            resumeButton.setRotation(1);
        } catch (NoSuchMethodError e) {
        }
        // The listener tests the raw touch point against the button's on-screen box, so a press
        // and release inside it resumes play while a finger lifted outside only stops the zoom;
        // returning false leaves the event unconsumed.
        resumeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationXY = new int[2];
                resumeButton.getLocationOnScreen(locationXY);
                float right = locationXY[0] + resumeButton.getWidth();
                float bottom = locationXY[1] + resumeButton.getHeight();

                if (event.getRawX() >= locationXY[0]
                        && event.getRawX() <= right
                        && event.getRawY() >= locationXY[1]
                        && event.getRawY() <= bottom) {

                    // Only press and release are handled; moves and other actions inside the box
                    // do nothing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            resumeButton.startAnimation(zoomInAnim);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (soundEnabled)
                                playSound(SoundEffect.SELECT);

                            resumeButton.clearAnimation();
                            // Disabling the button at once keeps a second release from posting a
                            // second resume before the first one has run.
                            resumeButton.setEnabled(false);

                            // The panel swap and timer restart are posted to the main thread and
                            // run after this touch event has been handled.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                gamePanel.clearAnimation();
                                pausePanel.startAnimation(slideOutLeftAnim);
                                pausePanel.setVisibility(View.GONE);
                                pausePanel.clearAnimation();
                                gamePanel.setVisibility(View.VISIBLE);
                                gamePanel.startAnimation(slideInLeftAnim);

                                // Moves the base forward by the time paused: base 10,000, paused
                                // at 70,000 and resumed at 100,000 gives a base of 40,000, so the
                                // clock still reads the 60 seconds played before the pause.
                                timer.setBase(
                                        timer.getBase() + SystemClock.elapsedRealtime() - pauseStartMillis);
                                timer.start();

                                // The resume button is enabled again here so it works on the next
                                // pause.
                                isPaused = false;
                                resumeButton.setEnabled(true);
                                pauseButton.setEnabled(true);
                                checkAnswersButton.setEnabled(true);
                                reloadButton.setEnabled(true);
                                eraserButton.setEnabled(true);
                                hintButton.setEnabled(true);
                            });
                    }
                } else {
                    resumeButton.clearAnimation();
                }
                return false;
            }
        });


        // Options block is 90% of the screen wide with a top margin of a twentieth of the screen
        // height.
        LinearLayout llOpc = findViewById(R.id.llOpciones);
        llOpc.getLayoutParams().width = (int) (screenWidth * 0.9);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) llOpc.getLayoutParams();
        params1.setMargins(0, screenHeight / 20, 0, 0);
        llOpc.setLayoutParams(params1);

        final TextView txtOpc1 = findViewById(R.id.txtOpc1);
        txtOpc1.setTypeface(typeface);
        final TextView txtOpc2 = findViewById(R.id.txtOpc2);
        txtOpc2.setTypeface(typeface);
        final TextView txtOpc3 = findViewById(R.id.txtOpc3);
        txtOpc3.setTypeface(typeface);
        final TextView txtOpc4 = findViewById(R.id.txtOpc4);
        txtOpc4.setTypeface(typeface);
        final TextView txtOpc5 = findViewById(R.id.txtOpc5);
        txtOpc5.setTypeface(typeface);

        // Large screens get 25sp option labels, screens under 850 pixels high get 14sp, and the
        // rest keep the layout's size.
        if (screenDiagonalInches > 6.5) {
            txtOpc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtOpc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtOpc3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtOpc4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            txtOpc5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        } else if (screenHeight < 850) {
            txtOpc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtOpc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtOpc3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtOpc4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtOpc5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // Each checkbox is a square one twelfth of the screen width; its image and the matching
        // board view setting start from the stored preference, which defaults to true.
        final Button check1 = findViewById(R.id.check1);
        check1.getLayoutParams().width = screenWidth / 12;
        check1.getLayoutParams().height = screenWidth / 12;
        if (prefs.getBoolean("col_fila_colum", true)) {
            check1.setBackgroundResource(R.drawable.checkbox_checked);
            boardView.setMarcarFilaYColumna(true);
        } else {
            check1.setBackgroundResource(R.drawable.checkbox);
            boardView.setMarcarFilaYColumna(false);
        }
        // The toggle reads the stored preference rather than the image, flips it, commits it at
        // once and applies the new value to the board view, so image, board and stored value stay
        // matched.
        check1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled)
                    playSound(SoundEffect.GOTA);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("col_fila_colum", true)) {
                    check1.setBackgroundResource(R.drawable.checkbox);
                    editor.putBoolean("col_fila_colum", false);
                    editor.commit();
                    boardView.setMarcarFilaYColumna(false);
                } else {
                    check1.setBackgroundResource(R.drawable.checkbox_checked);
                    editor.putBoolean("col_fila_colum", true);
                    editor.commit();
                    boardView.setMarcarFilaYColumna(true);
                }
            }
        });

        // Same pattern for "col_numeros", which drives setColorearNumeros.
        final Button check2 = findViewById(R.id.check2);
        check2.getLayoutParams().width = screenWidth / 12;
        check2.getLayoutParams().height = screenWidth / 12;
        if (prefs.getBoolean("col_numeros", true)) {
            check2.setBackgroundResource(R.drawable.checkbox_checked);
            boardView.setColorearNumeros(true);
        } else {
            check2.setBackgroundResource(R.drawable.checkbox);
            boardView.setColorearNumeros(false);
        }
        check2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled)
                    playSound(SoundEffect.GOTA);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("col_numeros", true)) {
                    check2.setBackgroundResource(R.drawable.checkbox);
                    editor.putBoolean("col_numeros", false);
                    editor.commit();
                    boardView.setColorearNumeros(false);
                } else {
                    check2.setBackgroundResource(R.drawable.checkbox_checked);
                    editor.putBoolean("col_numeros", true);
                    editor.commit();
                    boardView.setColorearNumeros(true);
                }
            }
        });

        // This option only stores "col_celd_inic" and swaps its image; nothing in this class
        // passes the value to the board view.
        final Button check3 = findViewById(R.id.check3);
        check3.getLayoutParams().width = screenWidth / 12;
        check3.getLayoutParams().height = screenWidth / 12;
        if (prefs.getBoolean("col_celd_inic", true)) {
            check3.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            check3.setBackgroundResource(R.drawable.checkbox);
        }
        check3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled)
                    playSound(SoundEffect.GOTA);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("col_celd_inic", true)) {
                    check3.setBackgroundResource(R.drawable.checkbox);
                    editor.putBoolean("col_celd_inic", false);
                } else {
                    check3.setBackgroundResource(R.drawable.checkbox_checked);
                    editor.putBoolean("col_celd_inic", true);
                }
                editor.commit();
            }
        });

        // Same pattern for "casillas_erroneas", which drives setMarcarCasillasErroneas.
        final Button check4 = findViewById(R.id.check4);
        check4.getLayoutParams().width = screenWidth / 12;
        check4.getLayoutParams().height = screenWidth / 12;
        if (prefs.getBoolean("casillas_erroneas", true)) {
            check4.setBackgroundResource(R.drawable.checkbox_checked);
            boardView.setMarcarCasillasErroneas(true);
        } else {
            check4.setBackgroundResource(R.drawable.checkbox);
            boardView.setMarcarCasillasErroneas(false);
        }
        check4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled)
                    playSound(SoundEffect.GOTA);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("casillas_erroneas", true)) {
                    check4.setBackgroundResource(R.drawable.checkbox);
                    editor.putBoolean("casillas_erroneas", false);
                    editor.commit();
                    boardView.setMarcarCasillasErroneas(false);
                } else {
                    check4.setBackgroundResource(R.drawable.checkbox_checked);
                    editor.putBoolean("casillas_erroneas", true);
                    editor.commit();
                    boardView.setMarcarCasillasErroneas(true);
                }
            }
        });

        final Button check5 = findViewById(R.id.check5);
        check5.getLayoutParams().width = screenWidth / 12;
        check5.getLayoutParams().height = screenWidth / 12;
        // This option shows or hides the timer; INVISIBLE keeps the timer's space. onCreate reads
        // the same preference when the round starts.
        if (prefs.getBoolean("mostr_tiempo", true)) {
            check5.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            check5.setBackgroundResource(R.drawable.checkbox);
        }
        check5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundEnabled)
                    playSound(SoundEffect.GOTA);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("mostr_tiempo", true)) {
                    check5.setBackgroundResource(R.drawable.checkbox);
                    timer.setVisibility(View.INVISIBLE);
                    editor.putBoolean("mostr_tiempo", false);
                } else {
                    check5.setBackgroundResource(R.drawable.checkbox_checked);
                    timer.setVisibility(View.VISIBLE);
                    editor.putBoolean("mostr_tiempo", true);
                }
                editor.commit();
            }
        });

        // Harder levels switch board aids off after the preferences were applied and disable their
        // checkboxes, leaving the stored values untouched: "4" drops options 1, 2 and 4, "3" drops
        // 2 and 4, "2" drops 4, and "1" keeps all. This block must stay after the preference setup
        // or those calls would switch the aids back on.
        if (difficulty.equals("4")) {
            boardView.setMarcarFilaYColumna(false);
            boardView.setMarcarCasillasErroneas(false);
            boardView.setColorearNumeros(false);
            check1.setBackgroundResource(R.drawable.checkbox_disabled);
            check2.setBackgroundResource(R.drawable.checkbox_disabled);
            check4.setBackgroundResource(R.drawable.checkbox_disabled);
            check1.setEnabled(false);
            check2.setEnabled(false);
            check4.setEnabled(false);
        } else if (difficulty.equals("3")) {
            boardView.setMarcarCasillasErroneas(false);
            boardView.setColorearNumeros(false);
            check2.setBackgroundResource(R.drawable.checkbox_disabled);
            check4.setBackgroundResource(R.drawable.checkbox_disabled);
            check2.setEnabled(false);
            check4.setEnabled(false);
        } else if (difficulty.equals("2")) {
            boardView.setMarcarCasillasErroneas(false);
            check4.setBackgroundResource(R.drawable.checkbox_disabled);
            check4.setEnabled(false);
        }

        //Botón de sonido
        final Button btnSonido = findViewById(R.id.btnSonido);
        btnSonido.getLayoutParams().width = screenWidth / 8;
        btnSonido.getLayoutParams().height = screenWidth / 8;
        // The sound button mirrors "sonido"; a tap flips both the stored value and soundEnabled,
        // so the very next sound follows the new setting.
        if (prefs.getBoolean("sonido", true)) {
            btnSonido.setBackgroundResource(R.drawable.custom_pressed_sonido);
        } else {
            btnSonido.setBackgroundResource(R.drawable.btn_sonido_disabled);
        }
        btnSonido.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("sonido", true)) {
                    btnSonido.setBackgroundResource(R.drawable.btn_sonido_disabled);
                    editor.putBoolean("sonido", false);
                    editor.commit();
                    soundEnabled = false;
                } else {
                    btnSonido.setBackgroundResource(R.drawable.custom_pressed_sonido);
                    editor.putBoolean("sonido", true);
                    editor.commit();
                    soundEnabled = true;
                }
            }
        });

        final Button btnAntCancion = findViewById(R.id.btnAntCancion);
        btnAntCancion.getLayoutParams().width = screenWidth / 8;
        btnAntCancion.getLayoutParams().height = screenWidth / 12;
        // Steps back one track, wrapping 1 to 3, and stores the choice before asking the music
        // service to play it; any exception, including one from a null service, is swallowed and
        // the stored choice stands.
        btnAntCancion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    songNumber = songNumber - 1;
                    if (songNumber < 1) {
                        songNumber = 3;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("num_cancion", String.valueOf(songNumber));
                    editor.commit();
                    musicService.playTrack(songNumber);
                } catch (Exception e) {
                }
            }
        });

        final Button btnSigCancion = findViewById(R.id.btnSigCancion);
        btnSigCancion.getLayoutParams().width = screenWidth / 8;
        btnSigCancion.getLayoutParams().height = screenWidth / 12;
        // Steps forward, wrapping 3 to 1; the choice is stored even when no music service is
        // connected, and playTrack is only called when one is.
        btnSigCancion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                songNumber = songNumber + 1;
                if (songNumber > 3) {
                    songNumber = 1;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("num_cancion", String.valueOf(songNumber));
                editor.commit();
                if (musicService != null) {
                    musicService.playTrack(songNumber);
                }
            }
        });

        // With "musica" on, the three music buttons get their pressed-state images; with it off
        // they get the grey images.
        final Button btnMusica = findViewById(R.id.btnMusica);
        btnMusica.getLayoutParams().width = screenWidth / 8;
        btnMusica.getLayoutParams().height = screenWidth / 8;
        if (prefs.getBoolean("musica", true)) {
            btnMusica.setBackgroundResource(R.drawable.custom_pressed_musica);
            btnAntCancion.setBackgroundResource(R.drawable.custom_pressed_cancion_ant);
            btnSigCancion.setBackgroundResource(R.drawable.custom_pressed_cancion_sig);
        } else {
            btnMusica.setBackgroundResource(R.drawable.btn_musica_disabled);
            btnAntCancion.setBackgroundResource(R.drawable.btn_ant_cancion_disabled);
            btnSigCancion.setBackgroundResource(R.drawable.btn_sig_cancion_disabled);
        }
        // Turning music off stops playback and disables the track buttons. Turning it on starts
        // and binds MusicService when musicService is still null, with this activity as the
        // connection, or restarts the existing service otherwise.
        btnMusica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getBoolean("musica", true)) {
                    btnMusica.setBackgroundResource(R.drawable.btn_musica_disabled);
                    btnAntCancion.setBackgroundResource(R.drawable.btn_ant_cancion_disabled);
                    btnSigCancion.setBackgroundResource(R.drawable.btn_sig_cancion_disabled);
                    btnAntCancion.setEnabled(false);
                    btnSigCancion.setEnabled(false);
                    editor.putBoolean("musica", false);
                    editor.commit();
                    if (musicService != null) {
                        musicService.stopPlayback();
                    }
                } else {
                    btnMusica.setBackgroundResource(R.drawable.custom_pressed_musica);
                    btnAntCancion.setBackgroundResource(R.drawable.custom_pressed_cancion_ant);
                    btnSigCancion.setBackgroundResource(R.drawable.custom_pressed_cancion_sig);
                    btnAntCancion.setEnabled(true);
                    btnSigCancion.setEnabled(true);
                    editor.putBoolean("musica", true);
                    editor.commit();
                    if (musicService == null) {
                        Intent serviceIntent = new Intent(GameActivity.this, MusicService.class);
                        startService(serviceIntent);
                        bindService(serviceIntent, GameActivity.this, BIND_AUTO_CREATE);
                    } else {
                        musicService.start();
                    }
                }
            }
        });
    }

    /**
     * Sizes the score panel, finds its labels and stars and wires the next, menu and restart
     * buttons. Those three buttons must already be found, which onCreate does just before calling
     * this.
     */
    private void setupScorePanel() {

        scorePanel = findViewById(R.id.rlPanelPuntuaciones);

        RelativeLayout rlFondoPunt = findViewById(R.id.rlFondoPuntuaciones);
        // Background is 85% of the screen wide and 1/2.25 of it high, e.g. 918 by 853 pixels on
        // 1080 by 1920.
        rlFondoPunt.getLayoutParams().width = (int) (screenWidth * 0.85);
        rlFondoPunt.getLayoutParams().height = (int) (screenHeight / 2.25);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlFondoPunt.getLayoutParams();
        params.setMargins(0, screenHeight / 25, 0, 0);
        rlFondoPunt.setLayoutParams(params);

        RelativeLayout rlDatosPunt = findViewById(R.id.rlDatosPuntJuego);
        rlDatosPunt.getLayoutParams().width = (int) (screenWidth * 0.7);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlDatosPunt.getLayoutParams();
        params1.setMargins(0, screenHeight / 80, 0, 0);
        rlDatosPunt.setLayoutParams(params1);

        completedText = findViewById(R.id.txtCompletado);
        completedText.setTypeface(typeface);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) completedText.getLayoutParams();
        // Screens under 500 pixels high get a smaller top margin, a fortieth instead of a
        // thirty-fifth of the height.
        if (screenHeight < 500) {
            params2.setMargins(0, screenHeight / 40, 0, 0);
        } else {
            params2.setMargins(0, screenHeight / 35, 0, 0);
        }
        completedText.setLayoutParams(params2);

        hintsLabel = findViewById(R.id.Pistas);
        hintsLabel.setTypeface(typeface);
        hintsText = findViewById(R.id.txtPistas);
        hintsText.setTypeface(typeface);

        checksLabel = findViewById(R.id.Comprobaciones);
        checksLabel.setTypeface(typeface);

        checksText = findViewById(R.id.txtComprobaciones);
        checksText.setTypeface(typeface);

        RelativeLayout rlTiempYPts = findViewById(R.id.rlTiempYPts);
        rlTiempYPts.getLayoutParams().width = (int) (screenWidth * 0.55);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rlTiempYPts.getLayoutParams();
        params3.setMargins(0, screenHeight / 80, 0, 0);
        rlTiempYPts.setLayoutParams(params3);

        finalScoreLabel = findViewById(R.id.PuntosFinal);
        finalScoreLabel.setTypeface(typeface);
        finalScoreText = findViewById(R.id.txtPuntosFinal);
        finalScoreText.setTypeface(typeface);
        finalTimeLabel = findViewById(R.id.TiempoFinal);
        finalTimeLabel.setTypeface(typeface);
        finalTimeText = findViewById(R.id.txtTiempoFinal);
        finalTimeText.setTypeface(typeface);

        LinearLayout llEstrellasPunt = findViewById(R.id.llEstrellasPunt);

        llEstrellasPunt.getLayoutParams().width = (int) (screenWidth * 0.68);
        llEstrellasPunt.getLayoutParams().height = (int) (screenHeight * .09);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) llEstrellasPunt.getLayoutParams();
        params4.setMargins(0, 0, 0, screenHeight / 25);
        llEstrellasPunt.setLayoutParams(params4);

        star1 = findViewById(R.id.imgEstrella1);
        star2 = findViewById(R.id.imgEstrella2);
        star3 = findViewById(R.id.imgEstrella3);

        nextButton.setTypeface(typeface);
        // End buttons are 60% of the width and an eleventh of the height, e.g. 648 by 174 pixels
        // on 1080 by 1920.
        nextButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        nextButton.getLayoutParams().height = screenHeight / 11;
        try {
            nextButton.setRotation(1);
        } catch (NoSuchMethodError e) {
        }
        // Enabled here at setup; showResult disables all three end buttons again until the star
        // reveal finishes.
        nextButton.setEnabled(true);
        // Next starts a new GameActivity for the level's next puzzle (after #100, the level's #1)
        // with the same difficulty, then finishes this one. All three end buttons are disabled
        // first so a second tap cannot start two activities.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            // Same inside-the-box test as the resume button: a press zooms, a release inside goes
            // to the next puzzle, and a touch outside only clears the zoom.
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationXY = new int[2];
                nextButton.getLocationOnScreen(locationXY);
                float right = locationXY[0] + nextButton.getWidth();
                float bottom = locationXY[1] + nextButton.getHeight();

                if (event.getRawX() >= locationXY[0]
                        && event.getRawX() <= right
                        && event.getRawY() >= locationXY[1]
                        && event.getRawY() <= bottom) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nextButton.startAnimation(zoomInAnim);
                            break;
                        case MotionEvent.ACTION_UP:
                            nextButton.setEnabled(false);
                            restartButton.setEnabled(false);
                            menuButton.setEnabled(false);

                            if (soundEnabled)
                                playSound(SoundEffect.SELECT);

                            nextButton.clearAnimation();
                            restartButton.clearAnimation();
                            menuButton.clearAnimation();

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                // Cancelling the countdown keeps its finish from loading an ad
                                // after this activity has finished.
                                if (adCountDown != null) {
                                    adCountDown.cancel();
                                }
                                Intent intent = new Intent(getApplicationContext(),
                                        GameActivity.class);

                                // The next id wraps inside the current difficulty's block: id 150
                                // at difficulty "2" gives 150 % 100 + 1 + 100 = 151, and id 200
                                // gives 0 + 1 + 100 = 101.
                                intent.putExtra("id_sudoku", String.valueOf(Integer.parseInt(sudokuId) % 100 + 1 + (Integer.parseInt(difficulty) - 1) * 100));
                                intent.putExtra("dificultad", difficulty);

                                startActivity(intent);

                                // finish closes this round; overridePendingTransition right after
                                // it sets the fade used for the switch.
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            });
                    }
                } else {
                    nextButton.clearAnimation();
                }
                return false;
            }
        });

        menuButton.setTypeface(typeface);
        menuButton.setEnabled(true);
        menuButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        menuButton.getLayoutParams().height = screenHeight / 11;
        try {
            menuButton.setRotation(2.5f);
        } catch (NoSuchMethodError e) {
        }
        // Menu closes this activity after writing "lista_actualizada" as false; all three end
        // buttons are disabled first so a second tap does nothing.
        menuButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int[] locationXY = new int[2];
                menuButton.getLocationOnScreen(locationXY);
                float right = locationXY[0] + menuButton.getWidth();
                float bottom = locationXY[1] + menuButton.getHeight();

                if (event.getRawX() >= locationXY[0]
                        && event.getRawX() <= right
                        && event.getRawY() >= locationXY[1]
                        && event.getRawY() <= bottom) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            menuButton.startAnimation(zoomInAnim);
                            break;
                        case MotionEvent.ACTION_UP:
                            nextButton.setEnabled(false);
                            restartButton.setEnabled(false);
                            menuButton.setEnabled(false);

                            if (soundEnabled)
                                playSound(SoundEffect.SELECT);

                            nextButton.clearAnimation();
                            restartButton.clearAnimation();
                            menuButton.clearAnimation();

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                if (adCountDown != null) {
                                    adCountDown.cancel();
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("lista_actualizada", false);
                                editor.commit();

                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            });
                    }
                } else {
                    menuButton.clearAnimation();
                }
                return false;
            }
        });

        restartButton.setTypeface(typeface);
        restartButton.getLayoutParams().width = (int) (screenWidth * 0.6);
        restartButton.getLayoutParams().height = screenHeight / 11;
        try {
            restartButton.setRotation(-3.0f);
        } catch (NoSuchMethodError e) {
        }
        restartButton.setEnabled(true);
        // Restart touches are handled by a BoardTouchListener built with this activity.
        restartButton.setOnTouchListener(new BoardTouchListener(this));

        // Aplicar sombra del 6% del tamaño del texto
        int vShadow = (int) (nextButton.getTextSize() * 0.06);
        nextButton.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        restartButton.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        menuButton.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
    }

    /**
     * Starts the end sequence: a typewriter message over the board, then a fade to the score
     * panel. The end buttons stay disabled until startStarAnimations re-enables them after the
     * last star.
     */
    private void showResult() {
        nextButton.setEnabled(false);
        restartButton.setEnabled(false);
        menuButton.setEnabled(false);

        final RelativeLayout rlWriter = findViewById(R.id.rlWriter);
        // The holder is emptied first so a message left from an earlier call does not stay under
        // the new one.
        rlWriter.removeAllViews();

        // The message area sits a sixth of the screen height from the top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlWriter.getLayoutParams();
        params.setMargins(0, screenHeight / 6, 0, 0);
        rlWriter.setLayoutParams(params);

        rlWriter.setVisibility(View.VISIBLE);

        final TypewriterTextView typewriter = new TypewriterTextView(this);
        typewriter.setTypeface(typeface);
        rlWriter.addView(typewriter);
        typewriter.setCharacterDelay(100);
        // Message text is 50sp on large screens, 35sp on screens under 850 pixels high and 40sp
        // otherwise.
        if (screenDiagonalInches > 6.5) {
            typewriter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else if (screenHeight < 850) {
            typewriter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        } else {
            typewriter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        }
        // Aplicar sombra del 6% del tamaño del texto
        int vShadow = (int) (typewriter.getTextSize() * 0.06);
        typewriter.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        int delay;

        // The finish sound plays for both outcomes.
        if (soundEnabled)
            playSound(SoundEffect.FINALIZADO);

        // A solved board starts typing after 0.5 s and fades to the scores at 3 s; a failed one
        // starts after 1.5 s and fades at 4 s, keeping the failed board in view longer.
        if (puzzleSolved) {
            typewriter.setTextColor(Color.parseColor("#33d800"));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    typewriter.animateText(getString(R.string.completado));
                }
            }, 500);
            delay = 3000;
        } else {
            typewriter.setTextColor(Color.RED);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    typewriter.animateText(getString(R.string.fallido));
                }
            }, 1500);
            delay = 4000;
        }

        // Both delays count from this call, so the typing runs inside the wait before the fade.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                rlWriter.setVisibility(View.GONE);
                gamePanel.startAnimation(fadeOutAnim);
                //Listener necesario para añadir las animaciones una tras otra evitando conflictos
                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // A pending interstitial is shown here only under the same SoundSettings
                        // condition that created the countdown; clearing adPending keeps Back from
                        // showing it a second time.
                        if(!SoundSettings.isEnabled()) {
                            if (adPending) {
                                showInterstitialAd();
                                adPending = false;
                            }
                        }
                        // The game panel is removed and its animation cleared before the score
                        // panel fades in, so the two panels are not shown together.
                        gamePanel.setVisibility(View.GONE);
                        gamePanel.clearAnimation();
                        scorePanel.setVisibility(View.VISIBLE);
                        scorePanel.startAnimation(fadeInAnim);

                        // Scoring, the stored result and the count-up animation start only once
                        // the score panel is visible.
                        updateEndScreen();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        }, delay);
    }

    /**
     * Height in pixels of the default display, read from fresh metrics on each call; onResume
     * calls it again for the banner check.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Width in pixels of the default display, read from fresh metrics on each call.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Diagonal in inches from pixels over dots per inch on each axis; the int divided by the float
     * dpi divides as float. E.g. 1080 by 1920 at 420 dpi gives sqrt(2.571² + 4.571²), about 5.25
     * inches, below the 6.5 large-screen limit.
     */
    private double getScreenDiagonalInches() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * Writes the board and time to this puzzle's row with state 'playing' so loadPuzzle can
     * restore it. It expects the timer stopped with pauseStartMillis set, as Back's dialog or a
     * pause leaves it; the stored time is then minus the shown time, e.g. base 5,000 and stop at
     * 65,000 store -60,000.
     */
    private void saveGame() {
        long savedTime = timer.getBase() - pauseStartMillis;
        JSONObject jObjectData = new JSONObject();
        Cell[][] board = boardView.getCells().getCellGrid();
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                Cell cell = board[x][y];
                // Raw Set of the cell's noted numbers; its toString is the text restoreBoard later
                // parses.
                Set set = cell.getNote().getNotedNumbers();

                try {
                    // Cells without notes store their value, the rest store their notes
                    if (set.isEmpty()) {
                        // Keys join the two indexes, so cell [0][3] is "03"; a value is stored as
                        // an int and notes as the set's text such as "[2, 7]", which replaces the
                        // value.
                        jObjectData.put(String.valueOf(x) + String.valueOf(y), cell.getValue());
                    } else {
                        jObjectData.put(String.valueOf(x) + String.valueOf(y), String.valueOf(set));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String cellValues = jObjectData.toString();

        SudokuDatabase adminDb = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = adminDb.getWritableDatabase();
        // The cells JSON and the id are bound as arguments, while the time is joined into the SQL
        // text.
        db.execSQL("UPDATE sudokus SET estado='playing',data_juego_empezado=?"
                + ",tiempo_empezado='"
                + savedTime
                + "' WHERE id=?", new Object[]{cellValues, sudokuId});

        db.close();
    }

    /**
     * Sums the stars of every row and unlocks only the highest tier reached: exactly 1200 for
     * master, 900 and up for expert, 600 advanced, 300 intermediate, 150 beginner. A sum of 620
     * unlocks advanced alone on this call, and under 150 unlocks nothing.
     */
    private void checkAchievements() {
        SudokuDatabase adminDb = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = adminDb.getWritableDatabase();

        Cursor fila = db.rawQuery("SELECT Sum(estrellas) FROM sudokus",
                null);
        int stars = 0;
        if (fila.moveToFirst()) {
            stars = fila.getInt(0);
        }
        if (stars == 1200) {
            unlockAchievement(getString(R.string.achievement_sudoku_master));
        } else if (stars >= 900) {
            unlockAchievement(getString(R.string.achievement_sudoku_expert));
        } else if (stars >= 600) {
            unlockAchievement(getString(R.string.achievement_sudoku_advanced));
        } else if (stars >= 300) {
            unlockAchievement(getString(R.string.achievement_sudoku_intermediate));
        } else if (stars >= 150) {
            unlockAchievement(getString(R.string.achievement_sudoku_beginner));
        }

        fila.close();
        db.close();
    }

    /**
     * Chooses the leaderboard from the difficulty, with any value other than "1" to "3" going to
     * expert, and submits the elapsed milliseconds rather than the points.
     */
    private void submitScore() {
        String leaderboardId;
        if (difficulty.equals("1")) {
            leaderboardId = getString(R.string.leaderboard_easy);
        } else if (difficulty.equals("2")) {
            leaderboardId = getString(R.string.leaderboard_normal);
        } else if (difficulty.equals("3")) {
            leaderboardId = getString(R.string.leaderboard_hard);
        } else {
            leaderboardId = getString(R.string.leaderboard_expert);
        }
        submitScore(leaderboardId, elapsedMillis);
    }

    /**
     * Counts the label from valueStart to valueEnd over 1.5 s, then starts the star reveal;
     * updateEndScreen passes 0 and the final score.
     */
    public void animateScore(int valueStart, int valueEnd, TextView puntosText) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(valueStart, valueEnd);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the current animated integer, so the label counts up toward
                // the score.
                puntosText.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                startStarAnimations();
            }
        });
        valueAnimator.start();
    }

    /**
     * Reveals the three stars one after another, each starting when the previous star's animation
     * ends. Only after the third does the round count as over and the end buttons work again.
     */
    private void startStarAnimations(){
        star1.setVisibility(View.VISIBLE);
        star1.startAnimation(starAnim1);
        // All three listeners are attached in this same call, so they are in place before the
        // first star's animation can end.
        starAnim1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                star1.clearAnimation();
                star2.startAnimation(starAnim2);
                star2.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        starAnim2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                star2.clearAnimation();
                star3.startAnimation(starAnim3);
                star3.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        starAnim3.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // gameOver makes Back leave directly and keeps onPause from pausing.
                gameOver = true;

                star3.clearAnimation();
                nextButton.setEnabled(true);
                restartButton.setEnabled(true);
                menuButton.setEnabled(true);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Fills the score panel and records the result. Used hints and checks are the level's
     * allowance minus what is left; a solved board scores 10000 minus 1000 per hint, 500 per check
     * and 15, 10, 3 or 2 per second for levels "1" to "4". Stars follow from the score, the row
     * keeps the best result, and achievements and the review prompt may follow.
     */
    private void updateEndScreen() {

        pausePanel.clearAnimation();
        pausePanel.setVisibility(View.GONE);

        if (puzzleSolved) {
            completedText.setText(getString(R.string.completado));
            completedText.setTextColor(Color.parseColor("#33d800"));
        } else {
            completedText.setText(getString(R.string.fallido));
            completedText.setTextColor(Color.RED);
        }

        // Allowance per level; a value outside "1" to "4" leaves both at 0.
        int hints = 0;
        int checks = 0;

        if (difficulty.equals("1")) {
            hints = 3;
            checks = 3;
        } else if (difficulty.equals("2")) {
            hints = 2;
            checks = 2;
        } else if (difficulty.equals("3")) {
            hints = 1;
            checks = 1;
        } else if (difficulty.equals("4")) {
            hints = 0;
            checks = 0;
        }

        // The panel shows uses, not what is left, e.g. difficulty "2" with 1 hint left shows 1.
        hintsText.setText(String.valueOf(hints - hintsLeft));
        checksText.setText(String.valueOf(checks - checksLeft));

        int score = 0;
        int stars = 0;
        if (puzzleSolved) {
            if (difficulty.equals("1")) {
                // E.g. level "1" with one hint, no checks and 300 s: 10000 − 1000 − 0 − 4500 =
                // 4500. Milliseconds are cut to whole seconds before the charge.
                score = 10000
                        - ((hints - hintsLeft) * 1000)
                        - ((checks - checksLeft) * 500)
                        - ((int) (elapsedMillis / 1000) * 15);
            } else if (difficulty.equals("2")) {
                score = 10000
                        - ((hints - hintsLeft) * 1000)
                        - ((checks - checksLeft) * 500)
                        - ((int) (elapsedMillis / 1000) * 10);
            } else if (difficulty.equals("3")) {
                score = 10000
                        - ((hints - hintsLeft) * 1000)
                        - ((checks - checksLeft) * 500)
                        - ((int) (elapsedMillis / 1000) * 3);
            } else {
                // Level "4", and any other value, charges 2 per second: 600 s with no aids gives
                // 10000 − 1200 = 8800.
                score = 10000
                        - ((hints - hintsLeft) * 1000)
                        - ((checks - checksLeft) * 500)
                        - ((int) (elapsedMillis / 1000) * 2);
            }

            // Long rounds can push the result below zero; it is held at 0, which earns no stars.
            if (score < 0) {
                score = 0;
            }

            // Bands: under 2500 no star, under 5000 one, under 7000 two, else three; the 4500
            // above earns one star and 8800 earns three.
            if (score < 2500) {
                star1.setImageResource(R.drawable.estrella_gris);
                star2.setImageResource(R.drawable.estrella_gris);
                star3.setImageResource(R.drawable.estrella_gris);
            } else if (score < 5000) {
                star1.setImageResource(R.drawable.estrella);
                star2.setImageResource(R.drawable.estrella_gris);
                star3.setImageResource(R.drawable.estrella_gris);
                stars = 1;
            } else if (score < 7000) {
                star1.setImageResource(R.drawable.estrella);
                star2.setImageResource(R.drawable.estrella);
                star3.setImageResource(R.drawable.estrella_gris);
                stars = 2;
            } else {
                star1.setImageResource(R.drawable.estrella);
                star2.setImageResource(R.drawable.estrella);
                star3.setImageResource(R.drawable.estrella);
                stars = 3;
            }

        } else {
            // A failed board keeps score 0 and stars 0 and shows three grey stars.
            star1.setImageResource(R.drawable.estrella_gris);
            star2.setImageResource(R.drawable.estrella_gris);
            star3.setImageResource(R.drawable.estrella_gris);
        }

        // If the animator class cannot be found, the NoClassDefFoundError path sets the number
        // directly and still starts the stars, which re-enable the end buttons.
        try {
            animateScore(0, score, finalScoreText);
        }catch (NoClassDefFoundError e){
            finalScoreText.setText(String.valueOf(score));
            startStarAnimations();
        }

        String elapsedTime;
        // Rounds of an hour or more show hh:mm:ss, shorter ones mm:ss; 3,725,000 ms gives 01:02:05
        // and 95,000 ms gives 01:35.
        if (TimeUnit.MILLISECONDS.toHours(elapsedMillis) > 0) {
            elapsedTime = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(elapsedMillis),
                    TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
                            - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(elapsedMillis)),
                    TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)));
        } else {
            elapsedTime = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(elapsedMillis),
                    TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)));
        }

        finalTimeText.setText(elapsedTime);

        // Each database method here opens its own helper and connection and closes them before
        // returning.
        SudokuDatabase adminDb = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = adminDb.getWritableDatabase();

        // Reads the stored best score and final time to decide what gets overwritten.
        Cursor fila = db.rawQuery("SELECT puntos,tiempo_final FROM sudokus WHERE id=?",
                new String[]{sudokuId});

        int lastScore = 0;
        int lastTime = 0;
        if (fila.moveToFirst()) {
            lastScore = fila.getInt(0);
            lastTime = fila.getInt(1);
        }

        // A win that beats the stored score saves time, stars and points; any other win only marks
        // the row completed. Both clear the saved board and start time.
        if (puzzleSolved) {
            if (score > lastScore) {
                db.execSQL("UPDATE sudokus SET estado='completed',"
                        + "data_juego_empezado=''"
                        + ",tiempo_empezado='0',"
                        + "tiempo_final='"
                        + elapsedMillis
                        + "',estrellas='"
                        + stars
                        + "',puntos='"
                        + score
                        + "' WHERE id=?", new Object[]{sudokuId});
            } else {
                db.execSQL("UPDATE sudokus SET estado='completed',"
                        + "data_juego_empezado=''"
                        + ",tiempo_empezado='0' WHERE id=?", new Object[]{sudokuId});
            }
        } else {
            // A failed board clears the saved progress too; the row stays 'completed' if an
            // earlier win left a final time, and goes back to 'not_played' otherwise.
            if (lastTime != 0) {
                db.execSQL("UPDATE sudokus SET estado='completed',"
                        + "data_juego_empezado=''"
                        + ",tiempo_empezado='0' WHERE id=?", new Object[]{sudokuId});
            } else {
                db.execSQL("UPDATE sudokus SET estado='not_played',"
                        + "data_juego_empezado=''"
                        + ",tiempo_empezado='0' WHERE id=?", new Object[]{sudokuId});
            }
        }

        fila.close();
        db.close();

        // Runs after the row update so this win's stars are already in the sum.
        if (puzzleSolved && isSignedIn()) {
            checkAchievements();
        }


        // The review flow starts only after a win, and only if the request made in onCreate
        // succeeded.
        if (puzzleSolved) {
            if (reviewReady) {
                launchReviewFlow();
            }
        }
    }

    /**
     * Plays one of the raw sounds on a new MediaPlayer per call; create can return null, and then
     * nothing plays.
     */
    final void playSound(SoundEffect sound) {
        MediaPlayer player = null;
        switch (sound) {
            case SELECT:
                player = MediaPlayer.create(this, R.raw.select);
                break;
            case GOTA:
                player = MediaPlayer.create(this, R.raw.gota);
                break;
            case PISTA:
                player = MediaPlayer.create(this, R.raw.pista);
                break;
            case INSERT_NUMERO:
                player = MediaPlayer.create(this, R.raw.insert_numero);
                break;
            case FINALIZADO:
                player = MediaPlayer.create(this, R.raw.partida_acabada);
                break;
        }

        if (player != null) {
            player.start();
            // Stopping and releasing on completion frees each player, since every call makes a new
            // one.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.stop();
                    player.release();
                }
            });
        }
    }

    /**
     * When checks remain, asks whether to mark errors and disables the tools meanwhile; with none
     * left the tap does nothing. The timer keeps running while the question is up.
     */
    public void checkAnswers(View v) {
        if (checksLeft > 0) {
            pauseButton.setEnabled(false);
            checkAnswersButton.setEnabled(false);
            reloadButton.setEnabled(false);
            eraserButton.setEnabled(false);
            hintButton.setEnabled(false);

            try {
                if (soundEnabled)
                    playSound(SoundEffect.SELECT);
            } catch (Exception e) {
            }

            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(this);

            msgBuilder.setMessage(
                    getString(
                            R.string.msg_comprobar_errores))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.si),
                            new DialogInterface.OnClickListener() {
                                // Yes marks errors, spends one check and moves the button image to
                                // the count left, with the disabled image at 0.
                                public void onClick(DialogInterface dialog, int id) {
                                    boardView.showErrors();

                                    checksLeft--;

                                    if (checksLeft == 2) {
                                        checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer2);
                                    } else if (checksLeft == 1) {
                                        checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer1);
                                    } else {
                                        checkAnswersButton.setBackgroundResource(R.drawable.btn_check_answers_disabled);
                                    }

                                    pauseButton.setEnabled(true);
                                    checkAnswersButton.setEnabled(true);
                                    reloadButton.setEnabled(true);
                                    eraserButton.setEnabled(true);
                                    hintButton.setEnabled(true);
                                }
                            });

            // No spends nothing and only re-enables the tools.
            msgBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    pauseButton.setEnabled(true);
                    checkAnswersButton.setEnabled(true);
                    reloadButton.setEnabled(true);
                    eraserButton.setEnabled(true);
                    hintButton.setEnabled(true);
                    dialog.cancel();
                }
            });
            Dialog dialogo = msgBuilder.create();
            dialogo.show();
        }
    }

    /**
     * Stops the timer and asks whether to start the round over; isDialogOpen keeps onPause from
     * pausing behind the dialog.
     */
    public void ReloadSelected(View view) {
        pauseButton.setEnabled(false);
        checkAnswersButton.setEnabled(false);
        // The stop time is recorded so that No can add the wait back to the base.
        pauseStartMillis = SystemClock.elapsedRealtime();
        timer.stop();
        reloadButton.setEnabled(false);
        eraserButton.setEnabled(false);
        hintButton.setEnabled(false);

        if (soundEnabled)
            playSound(SoundEffect.SELECT);

        isDialogOpen = true;
        AlertDialog.Builder msgBuilder = new AlertDialog.Builder(this);

        msgBuilder.setMessage(getString(R.string.msg_reiniciar_partida)).setCancelable(false)
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes gives back the level's full allowance of hints and checks with
                        // matching images, resets the game and starts the clock from zero.
                        if (difficulty.equals("1")) {
                            hintsLeft = 3;
                            checksLeft = 3;
                            hintButton.setBackgroundResource(R.drawable.bombilla3);
                            checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer3);
                        } else if (difficulty.equals("2")) {
                            hintsLeft = 2;
                            checksLeft = 2;
                            hintButton.setBackgroundResource(R.drawable.bombilla2);
                            checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer2);
                        } else if (difficulty.equals("3")) {
                            hintsLeft = 1;
                            checksLeft = 1;
                            hintButton.setBackgroundResource(R.drawable.bombilla1);
                            checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer1);
                        } else if (difficulty.equals("4")) {
                            hintsLeft = 0;
                            checksLeft = 0;
                            hintButton.setBackgroundResource(R.drawable.bombilla);
                            checkAnswersButton.setBackgroundResource(R.drawable.btn_check_answers_disabled);
                        }

                        // game.reset restores the board; the clock is restarted separately below.
                        game.reset();
                        timer.stop();
                        // Cleared because the restarted round has no pause to subtract.
                        pauseStartMillis = 0;
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.start();

                        isDialogOpen = false;
                        pauseButton.setEnabled(true);
                        checkAnswersButton.setEnabled(true);
                        reloadButton.setEnabled(true);
                        eraserButton.setEnabled(true);
                        hintButton.setEnabled(true);
                    }
                });

        msgBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                pauseButton.setEnabled(true);
                checkAnswersButton.setEnabled(true);
                reloadButton.setEnabled(true);
                eraserButton.setEnabled(true);
                hintButton.setEnabled(true);

                // No continues the round: the base moves forward by the time the dialog was up.
                timer.setBase(
                        timer.getBase() + SystemClock.elapsedRealtime() - pauseStartMillis);
                timer.start();

                isDialogOpen = false;
                dialog.cancel();
            }
        });
        Dialog dialogo = msgBuilder.create();
        dialogo.show();
    }

    /**
     * Mid-round, Back stops the timer and asks before leaving; once the round is over it leaves at
     * once. Both exits cancel the ad countdown, show a pending interstitial and write
     * "lista_actualizada" as false.
     */
    @Override
    public void onBackPressed() {
        if (!gameOver) {
            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(GameActivity.this);

            msgBuilder.setMessage(getString(R.string.msg_salir)).setCancelable(false)
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // isExiting is set first so the onPause caused by finish does not
                            // pause.
                            isExiting = true;
                            // A board that has already ended is not saved; between completion and
                            // the last star, boardLocked is set while gameOver is not, so this
                            // dialog can still appear.
                            if (!boardLocked)
                                saveGame();

                            if (adCountDown != null) {
                                adCountDown.cancel();
                            }

                            // adPending can only be true when the countdown ran, which onCreate
                            // starts only when SoundSettings.isEnabled() is false.
                            if (adPending) {
                                showInterstitialAd();
                            }

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("lista_actualizada", false);
                            editor.commit();
                            isDialogOpen = false;
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });

            msgBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // While paused, the timer stays stopped and the pause panel's resume later
                    // adds the paused time.
                    if(!isPaused) {
                        timer.setBase(
                                timer.getBase() + SystemClock.elapsedRealtime() - pauseStartMillis);
                        timer.start();
                    }

                    isDialogOpen = false;
                    dialog.cancel();
                }
            });
            Dialog dialogo = msgBuilder.create();
            // Stopping only when not paused keeps the pause's own stop time, which resume and
            // saveGame both rely on.
            if(!isPaused){
                pauseStartMillis = SystemClock.elapsedRealtime();
                timer.stop();
            }
            // Set before the dialog shows, so an onPause while it is open leaves the board alone.
            isDialogOpen = true;
            dialogo.show();
        } else {
            if (adCountDown != null) {
                adCountDown.cancel();
            }

            if (adPending) {
                showInterstitialAd();
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("lista_actualizada", false);
            editor.commit();
            // Once the round is over, super.onBackPressed closes the activity without a dialog.
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Puts a saved board back onto loadedGame from the JSON written by saveGame, using the same
     * "xy" keys and loop order. A value with brackets is read as notes, one digit per character;
     * any other value is a number set only on editable cells, so fixed cells keep their puzzle
     * digits.
     */
    private void restoreBoard(final SudokuGame loadedGame, String jsonCellValuesString, int savedTime) {
        JSONObject cellValues = null;
        try {
            cellValues = new JSONObject(jsonCellValuesString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Cell[][] restoredCells = loadedGame.getCells().getCellGrid();

        /*Loop через все ячейки*/
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                final Cell cell = restoredCells[x][y];
                String noteString = null;
                try {
                    noteString = cellValues.getString(String.valueOf(x) + String.valueOf(y));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // E.g. "[3, 8]" skips the brackets, commas and spaces and toggles 3 then 8 into
                // the note; this works because each note is a single digit.
                if (noteString.contains("[")) {
                    for (int i = 0; i < noteString.length(); i++) {
                        if (!String.valueOf(noteString.charAt(i)).equals("[")
                                && !String.valueOf(noteString.charAt(i)).equals(",")
                                && !String.valueOf(noteString.charAt(i)).equals("]")
                                && !String.valueOf(noteString.charAt(i)).equals(" ")) {
                            loadedGame.setCellNote(
                                    cell,
                                    cell.getNote().toggleNumber(Integer.parseInt(String.valueOf(noteString.charAt(i)))));
                        }
                    }
                } else {
                    // A stored 0 empties an editable cell, while fixed cells are never
                    // overwritten.
                    if (cell.isEditable()) {
                        cell.setValue(Integer.parseInt(noteString));
                    }
                }
            }
        }

        // savedTime is the negative elapsed time stored by saveGame. onCreate adds it to now to
        // rebuild the timer's base.
        savedElapsedMillis = String.valueOf(savedTime);
    }

    /**
     * Reads this puzzle's row, builds a SudokuGame from its digit string and records the starting
     * digits, then restores a row in state 'playing'. Columns used: 0 id, 2 puzzle, 3 state, 4
     * saved cells, 5 saved time. Returns null when no row has this id.
     */
    private SudokuGame loadPuzzle() {
        SudokuGame sudoku = null;

        SudokuDatabase adminDb = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = adminDb.getWritableDatabase();
        Cursor fila = db.rawQuery("SELECT * FROM sudokus WHERE id=?", new String[]{sudokuId});
        int originalSudokuId = -1;
        if (fila.moveToFirst()) {
            // Each difficulty owns a block of 100 ids
            originalSudokuId = fila.getInt(0) - (Integer.parseInt(difficulty) - 1) * 100;
            // E.g. id 257 at difficulty "3" shows "#57/100".
            gameNumberText.setText("#" + String.valueOf(originalSudokuId) + "/100");

            sudoku = new SudokuGame();
            // CellCollection.fromString builds the cells from the same string that fills
            // initialCellValues below.
            sudoku.setCells(CellCollection.fromString(fila.getString(2)));
            // Sized for 81 cells; each character of the puzzle string is parsed as one digit at
            // the same index.
            initialCellValues = new int[81];

            for (int i = 0; i < fila.getString(2).length(); i++) {
                initialCellValues[i] = Integer.parseInt(String.valueOf(fila.getString(2).charAt(i)));
            }

            if (fila.getString(3).equals("playing")) {
                // 'playing' is the state saveGame writes, and column 5 holds the negative time it
                // stored.
                restoreBoard(sudoku, fila.getString(4), fila.getInt(5));
            }
        }

        fila.close();
        db.close();

        return sudoku;
    }

    /**
     * Sets text sizes in three tiers: large screens, screens under 850 pixels high, and the
     * layout's own sizes for the rest. Shadow offsets are derived from the resulting text size, so
     * they must come after the size changes.
     */
    private void adjustTextSizes() {
        if (screenDiagonalInches > 6.5) {
            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            gameNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            completedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            resumeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            hintsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            hintsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            checksLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            checksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            finalTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
            finalScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
            finalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
            finalScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
            nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            restartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            numberButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            numberButton9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        } else if (screenHeight < 850) {
            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            gameNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            resumeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            completedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            hintsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            hintsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            checksLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            checksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            finalTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            finalScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            finalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            finalScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            restartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        // Aplicar sombras a todas mis vistas
        int vShadow = (int) (timer.getTextSize() * 0.06);
        timer.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        gameNumberText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        levelText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        vShadow = (int) (resumeButton.getTextSize() * 0.06);
        resumeButton.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        vShadow = (int) (completedText.getTextSize() * 0.06);
        completedText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        // Score labels use 4% instead of 6%; the int cast rounds down, so 60 px text gets a 2 px
        // offset here against 3 px at 6%.
        vShadow = (int) (hintsLabel.getTextSize() * 0.04);
        hintsLabel.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        hintsText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        checksLabel.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        checksText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        vShadow = (int) (finalTimeText.getTextSize() * 0.04);
        finalTimeLabel.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        finalScoreLabel.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        finalTimeText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        finalScoreText.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
    }

    /**
     * Requests review info ahead of time once "num_jugados" holds more than 3 and "msg_valorar" is
     * still false, so the flow can launch right at the end of a win.
     */
    private void promptReviewIfEligible() {
        if (Integer.parseInt(prefs.getString("num_jugados", "0")) > 3
                && !prefs.getBoolean("msg_valorar", false)) {
            reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    onReviewInfoReady(task);
                }
            });
        }
    }

    /**
     * Only a successful request stores the info and allows the launch.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
            reviewReady = true;
        }
    }

    /**
     * Once the flow completes, "msg_valorar" is stored as true whatever the outcome, so later
     * rounds do not request it again.
     */
    private void launchReviewFlow() {
        if (reviewManager != null && reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("msg_valorar", true);
                    editor.commit();
                }
            });
        }
    }

    /**
     * Sets up the round in an order later steps depend on: preferences and intent extras first,
     * then screen metrics, header, timer and board, the puzzle, the buttons, both panels, text
     * sizes, and last the timer start, allowances, ad countdown and review request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        isPaused = false;
        isExiting = false;

        typeface = Typeface.createFromAsset(getAssets(), fontPath);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        soundEnabled = prefs.getBoolean("sonido", true);
        // The track number is stored as a string preference, so it is parsed here with "1" as the
        // default.
        songNumber = Integer.parseInt(prefs.getString("num_cancion", "1"));

        Bundle extras = getIntent().getExtras();
        // The id and difficulty arrive as strings, and the rest of onCreate uses both.
        if (extras != null) {
            sudokuId = extras.getString("id_sudoku");
            difficulty = extras.getString("dificultad");
        }

        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_button);
        slideInLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
        slideOutLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
        fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        starAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_estrella);
        starAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_estrella);
        starAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_estrella);

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        screenDiagonalInches = getScreenDiagonalInches();

        gameNumberText = findViewById(R.id.txtNumPartida);
        gameNumberText.setTypeface(typeface);
        levelText = findViewById(R.id.txtNivel);
        levelText.setTypeface(typeface);

        // Any other difficulty leaves the level label as the layout set it.
        if (difficulty.equals("1")) {
            levelText.setText(getString(R.string.facil));
        } else if (difficulty.equals("2")) {
            levelText.setText(getString(R.string.normal));
        } else if (difficulty.equals("3")) {
            levelText.setText(getString(R.string.dificil));
        } else if (difficulty.equals("4")) {
            levelText.setText(getString(R.string.experto));
        }

        timer = findViewById(R.id.time);
        timer.setTypeface(typeface);
        if (prefs.getBoolean("mostr_tiempo", true)) {
            timer.setVisibility(View.VISIBLE);
        } else {
            timer.setVisibility(View.INVISIBLE);
        }
        boardView = findViewById(R.id.sudoku_board);
        if (screenDiagonalInches > 6.5) {
            //Bajar el tablero
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boardView.getLayoutParams();
            params.setMargins(0, screenHeight / 25, 0, 0);
            boardView.setLayoutParams(params);
        }

        // loadPuzzle needs gameNumberText, sudokuId and difficulty, all set above.
        game = loadPuzzle();

        // Listeners and the game are attached before fillCellValues, which reads the cells back
        // through the board view.
        boardView.setCorregirErrores(false);
        game.setOnCompletedListener(completionListener);
        boardView.setReadOnly(false);
        boardView.setGame(game);
        boardView.setNumErrores(0);
        boardView.setOnCellSelectedListener(cellSelectedListener);
        boardView.setOnValueChangedListener(valueChangedListener);

        // Solutions must be stored before any hint is used.
        fillCellValues();

        RelativeLayout rlBarraTiempo = findViewById(R.id.rlBarraTiempo);
        rlBarraTiempo.getLayoutParams().width = (int) (screenWidth * 0.95);
        rlBarraTiempo.getLayoutParams().height = (int) (screenHeight * 0.05);

        LinearLayout llBotones = findViewById(R.id.llBotones);
        // The digit row is 82% of the width on large screens, 85% on screens under 800 pixels high
        // and 95% otherwise.
        if (screenDiagonalInches > 6.5) {
            llBotones.getLayoutParams().width = (int) (screenWidth * 0.82);
            llBotones.getLayoutParams().height = (int) (screenHeight * .075);
        } else if (screenHeight < 800) {
            llBotones.getLayoutParams().width = (int) (screenWidth * 0.85);
            llBotones.getLayoutParams().height = (int) (screenHeight * .08);
        } else {
            llBotones.getLayoutParams().width = (int) (screenWidth * 0.95);
            llBotones.getLayoutParams().height = (int) (screenHeight * .08);
        }

        setupNumberButtons();
        // setGame refreshed the counts before the digit buttons were found, so a restored board's
        // full digits are hidden now.
        valueChangedListener.onValueChanged();

        RelativeLayout rlHerramientas = findViewById(R.id.rlHerramientas);

        pauseButton = findViewById(R.id.btnPause);
        reloadButton = findViewById(R.id.btnReload);
        eraserButton = findViewById(R.id.goma_borrar);
        hintButton = findViewById(R.id.bombilla);
        checkAnswersButton = findViewById(R.id.btnCheckAnswers);

        // The tool row uses the same three tiers as the digit row; its buttons get 13% of the
        // width on large screens and 15% elsewhere.
        if (screenDiagonalInches > 6.5) {
            rlHerramientas.getLayoutParams().width = (int) (screenWidth * 0.82);
            rlHerramientas.getLayoutParams().height = (int) (screenHeight * .07);

            hintButton.getLayoutParams().width = (int) (screenWidth * .13);
            eraserButton.getLayoutParams().width = (int) (screenWidth * .13);
            pauseButton.getLayoutParams().height = (int) (screenHeight * .06);
            pauseButton.getLayoutParams().width = (int) (screenWidth * .13);
            reloadButton.getLayoutParams().height = (int) (screenHeight * .06);
            reloadButton.getLayoutParams().width = (int) (screenWidth * .13);

            checkAnswersButton.getLayoutParams().height = (int) (screenHeight * .06);
            checkAnswersButton.getLayoutParams().width = (int) (screenWidth * .13);
        } else if (screenHeight < 800) {
            rlHerramientas.getLayoutParams().width = (int) (screenWidth * 0.85);
            rlHerramientas.getLayoutParams().height = (int) (screenHeight * .08);

            hintButton.getLayoutParams().width = (int) (screenWidth * .15);
            eraserButton.getLayoutParams().width = (int) (screenWidth * .15);
            pauseButton.getLayoutParams().height = (int) (screenHeight * .07);
            pauseButton.getLayoutParams().width = (int) (screenWidth * .15);
            reloadButton.getLayoutParams().height = (int) (screenHeight * .07);
            reloadButton.getLayoutParams().width = (int) (screenWidth * .15);

            checkAnswersButton.getLayoutParams().height = (int) (screenHeight * .07);
            checkAnswersButton.getLayoutParams().width = (int) (screenWidth * .15);
        } else {
            rlHerramientas.getLayoutParams().width = (int) (screenWidth * 0.95);
            rlHerramientas.getLayoutParams().height = (int) (screenHeight * .08);

            hintButton.getLayoutParams().width = (int) (screenWidth * .15);
            eraserButton.getLayoutParams().width = (int) (screenWidth * .15);
            pauseButton.getLayoutParams().height = (int) (screenHeight * .07);
            pauseButton.getLayoutParams().width = (int) (screenWidth * .15);
            reloadButton.getLayoutParams().height = (int) (screenHeight * .07);
            reloadButton.getLayoutParams().width = (int) (screenWidth * .15);

            checkAnswersButton.getLayoutParams().height = (int) (screenHeight * .07);
            checkAnswersButton.getLayoutParams().width = (int) (screenWidth * .15);
        }

        // Empties the selected cell, notes first and then the value. The tools are disabled during
        // the handler and re-enabled after it.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseButton.setEnabled(false);
                checkAnswersButton.setEnabled(false);
                reloadButton.setEnabled(false);
                eraserButton.setEnabled(false);
                hintButton.setEnabled(false);
                try {
                    Cell selectedCell = boardView.getSelectedCell();
                    // Both go through game rather than the cell, so the game's listeners see the
                    // change.
                    game.setCellNote(selectedCell, CellValues.EMPTY);
                    game.setCellValue(selectedCell, 0);
                } catch (Exception e) {
                    // With no cell selected, the exception is only logged and nothing changes.
                    Log.d("Error: ", "Error en Cell.setCellNote() al pulsar fuera del sudoku");
                }
                pauseButton.setEnabled(true);
                checkAnswersButton.setEnabled(true);
                reloadButton.setEnabled(true);
                eraserButton.setEnabled(true);
                hintButton.setEnabled(true);
            }
        });

        // Writes the solution into the selected cell when it is editable, a hint is left and the
        // value is not already right; only then is a hint spent and the bulb image updated.
        // Solutions come from fillCellValues.
        hintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseButton.setEnabled(false);
                checkAnswersButton.setEnabled(false);
                reloadButton.setEnabled(false);
                eraserButton.setEnabled(false);
                hintButton.setEnabled(false);
                try {
                    Cell selectedCell = boardView.getSelectedCell();
                    // E.g. a cell already holding its correct value spends nothing, and at
                    // hintsLeft 0 the tap does nothing.
                    if (selectedCell.isEditable() && hintsLeft > 0 && selectedCell.getValue() != selectedCell.getSolution()) {
                        if (soundEnabled)
                            playSound(SoundEffect.PISTA);

                        // Notes are cleared first so the solved digit shows on its own.
                        game.setCellNote(selectedCell, CellValues.EMPTY);
                        game.setCellValue(selectedCell, selectedCell.getSolution());

                        hintsLeft--;
                        if (hintsLeft == 2) {
                            hintButton.setBackgroundResource(R.drawable.bombilla2);
                        } else if (hintsLeft == 1) {
                            hintButton.setBackgroundResource(R.drawable.bombilla1);
                        } else {
							hintButton.setBackgroundResource(R.drawable.bombilla);
						}
                    }
                } catch (Exception e) {
                    Log.d("Error: ", "Error en Cell.getValue() al pulsar fuera del sudoku");
                }
                pauseButton.setEnabled(true);
                checkAnswersButton.setEnabled(true);
                reloadButton.setEnabled(true);
                eraserButton.setEnabled(true);
                hintButton.setEnabled(true);
            }
        });

        // Found here because setupScorePanel, called just below, sizes and wires these three
        // buttons.
        nextButton = findViewById(R.id.btnSiguiente);
        restartButton = findViewById(R.id.btnReiniciar);
        menuButton = findViewById(R.id.btnMenu);

        setupGameControls();
        setupScorePanel();

        adView = findViewById(R.id.ad_view);

        // Runs after both panels are built because it sizes their text views.
        adjustTextSizes();

        // A new round has no earlier stop to subtract.
        pauseStartMillis = 0;

        // A restored round starts from its saved time: a stored -60,000 puts the base 60 s in the
        // past, so the clock reads 01:00.
        if (savedElapsedMillis != null) {
            timer.setBase(SystemClock.elapsedRealtime() + Long.parseLong(savedElapsedMillis));
        } else {
            timer.setBase(SystemClock.elapsedRealtime());
        }
        timer.start();

        // Level "1" keeps the layout's images for three of each; the other levels set images that
        // match their lower counts.
        if (difficulty.equals("1")) {
            hintsLeft = 3;
            checksLeft = 3;
        } else if (difficulty.equals("2")) {
            hintsLeft = 2;
            checksLeft = 2;
            hintButton.setBackgroundResource(R.drawable.bombilla2);
            checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer2);
        } else if (difficulty.equals("3")) {
            hintsLeft = 1;
            checksLeft = 1;
            hintButton.setBackgroundResource(R.drawable.bombilla1);
            checkAnswersButton.setBackgroundResource(R.drawable.custom_pressed_answer1);
        } else if (difficulty.equals("4")) {
            hintsLeft = 0;
            checksLeft = 0;
            hintButton.setBackgroundResource(R.drawable.bombilla);
            checkAnswersButton.setBackgroundResource(R.drawable.btn_check_answers_disabled);
        }

        // Only then is a countdown created; otherwise adCountDown stays null and the null checks
        // on exit skip it.
        if(!SoundSettings.isEnabled()) {
            // After 60 s the countdown loads an interstitial and marks it pending; its 20 s ticks
            // do nothing.
            adCountDown = new CountDownTimer(60000, 20000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    loadInterstitialAd();
                    adPending = true;
                    if (adCountDown != null) {
                        adCountDown.cancel();
                    }
                }
            }.start();
        }

        // Requested now so a later win can launch the review at once.
        promptReviewIfEligible();
    }

    /**
     * Finds the nine digit buttons, applies the font and shadow, and points each at its own
     * handler. The shadow offset is computed once from button 1's text size and reused for all
     * nine.
     */
    private void setupNumberButtons() {
        numberButton1 = findViewById(R.id.btn1);
        numberButton1.setTypeface(typeface);

        // Aplicar sombra del 6% del tamaño del texto
        int vShadow = (int) (numberButton1.getTextSize() * 0.06);
        numberButton1.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);

        // Each button gets a method reference to its own handler, onDigit1Click through
        // onDigit9Click.
        numberButton1.setOnClickListener(this::onDigit1Click);
        numberButton2 = findViewById(R.id.btn2);
        numberButton2.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton2.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton2.setOnClickListener(this::onDigit2Click);
        numberButton3 = findViewById(R.id.btn3);
        numberButton3.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton3.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton3.setOnClickListener(this::onDigit3Click);
        numberButton4 = findViewById(R.id.btn4);
        numberButton4.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton4.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton4.setOnClickListener(this::onDigit4Click);
        numberButton5 = findViewById(R.id.btn5);
        numberButton5.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton5.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton5.setOnClickListener(this::onDigit5Click);
        numberButton6 = findViewById(R.id.btn6);
        numberButton6.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton6.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton6.setOnClickListener(this::onDigit6Click);
        numberButton7 = findViewById(R.id.btn7);
        numberButton7.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton7.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton7.setOnClickListener(this::onDigit7Click);
        numberButton8 = findViewById(R.id.btn8);
        numberButton8.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton8.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton8.setOnClickListener(this::onDigit8Click);
        numberButton9 = findViewById(R.id.btn9);
        numberButton9.setTypeface(typeface);
        // Aplicar sombra del 6% del tamaño del texto
        numberButton9.setShadowLayer(vShadow, vShadow, vShadow, Color.BLACK);
        numberButton9.setOnClickListener(this::onDigit9Click);
    }

    /**
     * Creates the helper on first use and shows an ad; any exception is swallowed so leaving or
     * scoring carries on.
     */
    private void showInterstitialAd(){
        try {
            if (adManager == null) {
                adManager = new InterstitialAdHelper(this);
            }
            adManager.showAd();
        }catch (Exception e){
        }
    }

    /**
     * Loads an interstitial through the helper, creating it on first use; the countdown's finish
     * calls this.
     */
    private void loadInterstitialAd(){
        if (adManager == null) {
            adManager = new InterstitialAdHelper(this);
        }
        adManager.loadAd();
    }

    /**
     * Loads the banner with a request built by adManager, so adManager must exist first; onResume
     * creates it before calling.
     */
    private void loadAd(){
        if (adView == null) {
            adView = findViewById(R.id.ad_view);
        }
        adView.loadAd(adManager.buildAdRequest());
    }

    /**
     * Each of the nine handlers only passes its digit to enterNumber.
     */
    private void onDigit1Click(View view) {
        enterNumber(1);
    }

    private void onDigit2Click(View view) {
        enterNumber(2);
    }

    private void onDigit3Click(View view) {
        enterNumber(3);
    }

    private void onDigit4Click(View view) {
        enterNumber(4);
    }

    private void onDigit5Click(View view) {
        enterNumber(5);
    }

    private void onDigit6Click(View view) {
        enterNumber(6);
    }

    private void onDigit7Click(View view) {
        enterNumber(7);
    }

    private void onDigit8Click(View view) {
        enterNumber(8);
    }

    private void onDigit9Click(View view) {
        enterNumber(9);
    }

    /**
     * Applies a digit tap to the selected cell. An empty cell without notes takes the digit as its
     * value; the same digit again changes nothing; an editable cell holding another value turns
     * into notes of both numbers; a cell with notes toggles the digit and takes a single remaining
     * note as its value.
     */
    private void enterNumber(int number) {
        try {
            Cell selectedCell = boardView.getSelectedCell();

            // Any digit tap clears the error-corrected mark, even when the cell ends up unchanged.
            if (selectedCell.isErrorCorrected()) {
                selectedCell.setErrorCorrected(false);
            }

            // "-" is the note text this method treats as having no notes.
            if (selectedCell.getValue() == 0 && selectedCell.getNote().toNoteString().equals("-")) {
                game.setCellValue(selectedCell, number);
                if (soundEnabled)
                    playSound(SoundEffect.INSERT_NUMERO);
            } else if (selectedCell.getValue() == number) {
                // Same number already set: nothing to do
            } else {
                // E.g. an editable cell showing 4, tapped with 7, gets notes 4 and 7 and an empty
                // value. A fixed cell holding another digit fails both branches and stays as it
                // is.
                if (selectedCell.getValue() != 0
                        && selectedCell.getNote().toNoteString().equals("-")
                        && selectedCell.isEditable()) {
                    game.setCellNote(
                            selectedCell, selectedCell.getNote().toggleNumber(selectedCell.getValue()));
                    // The old value is toggled in first and the new digit second, then the value
                    // is cleared so only the notes show.
                    game.setCellNote(selectedCell, selectedCell.getNote().toggleNumber(number));
                    game.setCellValue(selectedCell, 0);

                    if (soundEnabled)
                        playSound(SoundEffect.INSERT_NUMERO);
                } else if (!selectedCell.getNote().toNoteString().equals("-")) {

                    game.setCellNote(selectedCell, selectedCell.getNote().toggleNumber(number));

                    // E.g. notes 4 and 7 tapped with 7 leave a single number, so 4 becomes the
                    // value and the notes are cleared.
                    if (selectedCell.getNote().toNoteString().split(",").length == 1) {
                        int newValue =
                                Integer.parseInt(
                                        selectedCell.getNote().toNoteString().replace(",", ""));

                        game.setCellValue(selectedCell, newValue);
                        game.setCellNote(selectedCell, CellValues.EMPTY);
                    }

                    if (soundEnabled)
                        playSound(SoundEffect.INSERT_NUMERO);
                }
            }
        } catch (Exception e) {
            // With no cell selected, the exception is only logged.
            Log.d("Error: ", "Error en Cell.getErrorCorregido() al pulsar fuera del sudoku");
        }
    }

    /**
     * When the activity goes to the background mid-round, covers the board with a black overlay
     * and, unless already paused, clicks the pause button so the timer stops. Skipped while
     * leaving, after completion, once the round is over, and while the reload or exit dialog is
     * up.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(!isExiting && !boardLocked && !isDialogOpen && !gameOver) {
            findViewById(R.id.fondoNegro).setVisibility(View.VISIBLE);
            if(!isPaused) {
                pausedByActivityLoss = true;
                // performClick runs the pause button's click handler; pausedByActivityLoss is set
                // just before so that handler skips its sound.
                pauseButton.performClick();
            }
        }
    }

    /**
     * Clears the automatic-pause flag and the black overlay. Screens at least 700 pixels high load
     * the banner when SoundSettings.isEnabled() is false; shorter screens hide it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        pausedByActivityLoss = false;
        //Solo cargar anuncios en móviles con altura suficiente
        if (getScreenHeight() >= 700) {
            if(!SoundSettings.isEnabled()) {
                try {
                    if (adManager == null) {
                        adManager = new InterstitialAdHelper(this);
                    }
                    loadAd();
                } catch (Exception e) {
                }
            }
        }else{
            if (adView == null) {
                adView = findViewById(R.id.ad_view);
            }
            // Short screens hide the banner instead of loading it.
            adView.setVisibility(View.GONE);
        }
        findViewById(R.id.fondoNegro).setVisibility(View.GONE);
    }

    /**
     * Sounds playSound can play; each one maps to a single raw resource.
     */
    public enum SoundEffect {
        PISTA, INSERT_NUMERO, FINALIZADO, SELECT, GOTA
    }

    /**
     * Fills in each cell's solution from PuzzleUtils.solve of the starting digits, walking the
     * flat result with the first grid index as the outer loop.
     */
    private void fillCellValues(){
        // Store the solved value of every cell, row by row
        final int[] solvedValues = PuzzleUtils.solve(initialCellValues);
        // Needs initialCellValues from loadPuzzle and the game already attached to the board view.
        Cell[][] loadedBoard = boardView.getCells().getCellGrid();
        int index = 0;
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                // The solution at index y * 9 + x goes to cell [y][x], so index 12 lands in cell
                // [1][3].
                loadedBoard[y][x].setSolution(
                        solvedValues[index]);
                index++;
            }
        }
    }
}
