package evdavik.sudoku;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.games.GamesBaseActivity;
import app.support.NewGamePopup;
import app.support.SudokuDatabase;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ui.grid.SudokuListAdapter;

/**
 * Puzzle list of one difficulty, given by the extra "dificultad" ("1" to "4"). It shows the
 * difficulty's puzzles in id order with their best time, state and stars, and opens the tapped one
 * in GameActivity. A puzzle left "playing" first asks, through NewGamePopup, whether to resume it,
 * start it anew or clear it.
 */
public class ListaSudokusActivity extends GamesBaseActivity {

    private final String fontPath = "fonts/CLRNDNB.TTF";
    private Typeface typeface;
    private SharedPreferences prefs;
    private boolean soundEnabled;
    private String difficulty;
    int screenWidth;
    int screenHeight;
    private GridView grid;
    private SudokuListAdapter adapter;
    // Read at the same position as the adapter's lists.
    private final ArrayList<String> ids = new ArrayList<String>();
    /**
     * Holds the best time for each adapter position; 0 means the puzzle has not been won yet.
     */
    private final ArrayList<Long> finalTimes = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_sudokus);

        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        soundEnabled = prefs.getBoolean("sonido", true);
        // This extra must be present, because the comparisons below call equals on it.
        difficulty = getIntent().getStringExtra("dificultad");

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();
        double screenInches = getScreenDiagonalInches();

        TextView levelText = findViewById(R.id.txtNivel);
        levelText.setTypeface(typeface);
        // A value outside "1" to "4" leaves the layout's default text.
        if (difficulty.equals("1")) {
            levelText.setText(getString(R.string.facil));
        } else if (difficulty.equals("2")) {
            levelText.setText(getString(R.string.normal));
        } else if (difficulty.equals("3")) {
            levelText.setText(getString(R.string.dificil));
        } else if (difficulty.equals("4")) {
            levelText.setText(getString(R.string.experto));
        }
        // Screens over 6.5 inches diagonal get 33 sp, screens under 850 px tall get 23 sp, and the
        // rest keep the layout size.
        if (screenInches > 6.5) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
        } else if (screenHeight < 850) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        }
        // The shadow scales with the text: 60 px text gives 60 * 0.06 = 3.6, so the radius and
        // offsets are 3 px.
        int shadowSize = (int) (levelText.getTextSize() * 0.06);
        levelText.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);

        // Three columns over 95% of the width, and 85% of the height for the grid. With 1080 x
        // 1920 px, each cell is 342 px wide and the grid 1632 px tall.
        grid = findViewById(R.id.gridSudokus);
        grid.getLayoutParams().width = (int) (screenWidth * 0.95);
        grid.getLayoutParams().height = (int) (screenHeight * 0.85);
        int cellWidth = grid.getLayoutParams().width / 3;
        // The adapter starts with empty lists, which loadList fills in place.
        adapter = new SudokuListAdapter(this, new ArrayList(), new ArrayList(), new ArrayList(), cellWidth,
                grid.getLayoutParams().height, screenInches);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                puzzleSelected(position);
            }
        });

        loadList();
    }

    /**
     * GameActivity and its end menu set lista_actualizada to false when they leave, so the list
     * is read again here and marked fresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so the list is read again only after a game screen has
        // cleared it.
        if (!prefs.getBoolean("lista_actualizada", true)) {
            loadList();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("lista_actualizada", true);
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Fills the adapter's lists from the database. A title is the best time, or "--:--" while the
     * puzzle has none.
     */
    private void loadList() {
        // The adapter's own lists are cleared and refilled rather than replaced, so the adapter
        // sees the new rows.
        ArrayList titles = adapter.getTitles();
        ArrayList states = adapter.getStates();
        ArrayList stars = adapter.getStars();
        titles.clear();
        states.clear();
        stars.clear();
        // ids and finalTimes are refilled in the same loop as the adapter lists, so every position
        // stays aligned.
        ids.clear();
        finalTimes.clear();

        SudokuDatabase sudokuDB = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = sudokuDB.getWritableDatabase();
        // dificultad is stored as text, so the extra is bound as a string; ORDER BY id keeps
        // positions in id order.
        Cursor fila = db.rawQuery("SELECT id,estado,tiempo_final,estrellas FROM sudokus WHERE dificultad=? ORDER BY id",
                new String[]{difficulty});
        while (fila.moveToNext()) {
            ids.add(fila.getString(0));
            states.add(fila.getString(1));
            long finalTime = fila.getLong(2);
            finalTimes.add(finalTime);
            // A stored 0 shows "--:--"; a time such as 83000 ms shows as "01:23".
            titles.add(finalTime == 0 ? "--:--" : formatTime(finalTime));
            stars.add(fila.getString(3));
        }
        fila.close();
        db.close();

        adapter.notifyDataSetChanged();
    }

    private void puzzleSelected(final int position) {
        if (soundEnabled)
            playSelectSound();

        // Only a "playing" puzzle asks first; not_played and completed puzzles open at once.
        if (!adapter.getStates().get(position).equals("playing")) {
            openPuzzle(position);
            return;
        }
        // The popup shows itself when it is built.
        NewGamePopup popup = new NewGamePopup(grid, this, this);
        popup.setListener(new NewGamePopup.OptionListener() {
            @Override
            public void onOptionSelected(String option) {
                if (option.equals("resume")) {
                    openPuzzle(position);
                } else if (option.equals("nueva")) {
                    clearSavedGame(position);
                    openPuzzle(position);
                } else if (option.equals("borrar")) {
                    clearSavedGame(position);
                    // Clearing without opening stays on the list, so the list is read again to
                    // show the new state; any other option does nothing.
                    loadList();
                }
            }
        });
    }

    private void openPuzzle(int position) {
        Intent intent = new Intent(getApplicationContext(), GameActivity.class);
        // The id is passed as text, as it was read from the cursor.
        intent.putExtra("id_sudoku", ids.get(position));
        intent.putExtra("dificultad", difficulty);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Drops the saved board as a failed attempt does in GameActivity: a puzzle with a best time
     * stays "completed", any other goes back to "not_played".
     */
    private void clearSavedGame(int position) {
        // finalTimes at the same position tells whether the puzzle has ever been won.
        String state = finalTimes.get(position) != 0 ? "completed" : "not_played";
        SudokuDatabase sudokuDB = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = sudokuDB.getWritableDatabase();
        db.execSQL("UPDATE sudokus SET estado=?,data_juego_empezado='',tiempo_empezado='0' WHERE id=?",
                new Object[]{state, ids.get(position)});
        db.close();
    }

    /** MM:SS, or HH:MM:SS from an hour, as GameActivity shows times. */
    private String formatTime(long timeInMillis) {
        long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
        // Minutes left over after whole hours: 3723000 ms is 62 minutes, and 62 - 60 gives 2.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(hours);
        // Seconds left over after whole minutes: 3723 s - 62 * 60 gives 3, so the text is
        // "01:02:03".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis));
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return String.format("%02d:%02d", minutes, seconds);
    }

    private void playSelectSound() {
        // create gives null when the sound cannot be prepared, and then nothing plays.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.select);
        if (mp != null) {
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    m.stop();
                    m.release();
                }
            });
        }
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    private double getScreenDiagonalInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each side in inches is pixels over dpi: 1080 x 1920 px at 420 dpi gives 2.57 x 4.57 in,
        // a 5.25 in diagonal.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }
}
