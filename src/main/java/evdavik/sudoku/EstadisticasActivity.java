/*
 * Builds a statistics screen from the local puzzle database, showing each of four difficulty
 * levels with its best time, average time and stars earned, plus total points and total stars.
 * onCreate measures the screen, sizes the title, menu background and four menu buttons, schedules
 * the menu's slide-in and registers the exit-animation listener, then calls setupHeader, which in
 * turn calls loadStatistics to query and fill the table. The settings, help and back actions share
 * one mechanism: each stores a keyword in pendingAction and starts the exit animation, and the
 * listener acts on that keyword when the animation ends. Share and more-apps launch their intents
 * directly and leave this screen in place.
 */
package evdavik.sudoku;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.games.GamesBaseActivity;
import app.support.SudokuDatabase;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Screen activity whose sizes are all derived from the pixel width and height read once in
 * onCreate, so every layout step depends on screenWidth and screenHeight being set first.
 */
public class EstadisticasActivity extends GamesBaseActivity {

    private Button settingsButton;
    private Button helpButton;
    private Button shareButton;
    private Button moreAppsButton;
    private RelativeLayout menuContainer;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Keyword read by the exit-animation listener to decide what to do when the slide-out ends;
     * the code sets it to "ajustes", "ayuda" or "atras" just before starting that animation.
     */
    private String pendingAction;
    /**
     * Becomes true once the exit animation has ended; onBackPressed uses it to choose between
     * animating out first and really going back.
     */
    boolean animationFinished;
    int screenHeight;
    int screenWidth;
    private SharedPreferences prefs;
    /**
     * Read from the "sonido" preference in onCreate, defaulting to true; gates every playSound
     * call.
     */
    private boolean soundEnabled;
    private final String fontPath = "fonts/CLRNDNB.TTF";
    /**
     * Loaded from the asset at fontPath in onCreate and applied to every statistics label in
     * loadStatistics, so it must exist before setupHeader runs.
     */
    private Typeface typeface;

    public EstadisticasActivity() {
        this.animationFinished = false;
    }

    /**
     * Places four equal square buttons in one row with equal gaps: each button is a seventh of the
     * width, and the leftover width is split into five gaps (left edge, three between, right
     * edge). With a 1080 px width, the size is 154 and the margin is (1080 - 616) / 5 = 92, giving
     * left offsets 92, 338, 584 and 830.
     */
    private void setupMenuButtons() {
        int buttonSize = this.screenWidth / 7;
        this.settingsButton = this.findViewById(R.id.btnAjustes);
        this.settingsButton.getLayoutParams().width = buttonSize;
        this.settingsButton.getLayoutParams().height = buttonSize;
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)this.settingsButton.getLayoutParams();
        // Integer division truncates, so the right-hand gap can be a few pixels wider than the
        // others; with 1080 px the last button ends at 984 and leaves 96 px.
        int margin = (this.screenWidth - buttonSize * 4) / 5;
        buttonParams.setMargins(margin, 0, 0, 0);
        this.settingsButton.setLayoutParams(buttonParams);

        this.helpButton = this.findViewById(R.id.btnAyuda);
        this.helpButton.getLayoutParams().width = buttonSize;
        this.helpButton.getLayoutParams().height = buttonSize;
        buttonParams = (RelativeLayout.LayoutParams)this.helpButton.getLayoutParams();
        // Each later button's left margin is its index times (margin + buttonSize) plus one
        // margin, so the buttons never overlap as long as the width stays positive.
        buttonParams.setMargins(margin * 2 + buttonSize, 0, 0, 0);
        this.helpButton.setLayoutParams(buttonParams);

        this.shareButton = this.findViewById(R.id.btnCompartir);
        this.shareButton.getLayoutParams().width = buttonSize;
        this.shareButton.getLayoutParams().height = buttonSize;
        buttonParams = (RelativeLayout.LayoutParams)this.shareButton.getLayoutParams();
        buttonParams.setMargins(margin * 3 + buttonSize * 2, 0, 0, 0);
        this.shareButton.setLayoutParams(buttonParams);

        this.moreAppsButton = this.findViewById(R.id.btnMasApps);
        this.moreAppsButton.getLayoutParams().width = buttonSize;
        this.moreAppsButton.getLayoutParams().height = buttonSize;
        buttonParams = (RelativeLayout.LayoutParams)this.moreAppsButton.getLayoutParams();
        buttonParams.setMargins(margin * 4 + buttonSize * 3, 0, 0, 0);
        this.moreAppsButton.setLayoutParams(buttonParams);
    }

    /**
     * Sizes the header bar and the statistics block as fractions of the screen, fills the table
     * through loadStatistics, then picks the header font size and shadow from the screen size.
     */
    private void setupHeader() {
        RelativeLayout headerRelativeLayout = this.findViewById(R.id.rlFondoCabecera);
        headerRelativeLayout.getLayoutParams().width = (int)(this.screenWidth * 0.98);
        // The header is one eighteenth of the screen height, for example 106 px on a 1920 px
        // screen, with a top margin of one sixtieth (32 px).
        headerRelativeLayout.getLayoutParams().height = this.screenHeight / 18;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerRelativeLayout.getLayoutParams();
        layoutParams.setMargins(0, this.screenHeight / 60, 0, 0);
        headerRelativeLayout.setLayoutParams(layoutParams);

        LinearLayout headerLinearLayout = this.findViewById(R.id.llCabecera);
        headerLinearLayout.getLayoutParams().width = (int)(this.screenWidth * 0.95);
        headerLinearLayout.getLayoutParams().height = this.screenHeight / 18;
        layoutParams = (RelativeLayout.LayoutParams)headerLinearLayout.getLayoutParams();
        layoutParams.setMargins(0, this.screenHeight / 60, 0, 0);
        headerLinearLayout.setLayoutParams(layoutParams);

        // The statistics block is 30% of the height; only its size is set here, with no margins.
        LinearLayout summaryLinearLayout = this.findViewById(R.id.llStats);
        summaryLinearLayout.getLayoutParams().width = (int)(this.screenWidth * 0.95);
        summaryLinearLayout.getLayoutParams().height = (int)(this.screenHeight * 0.3);

        TextView txtCabecera1 = this.findViewById(R.id.txtCabecera1);
        TextView txtCabecera2 = this.findViewById(R.id.txtCabecera2);
        TextView txtCabecera3 = this.findViewById(R.id.txtCabecera3);
        TextView txtCabecera4 = this.findViewById(R.id.txtCabecera4);

        // Called here, after the header views are found and before the totals row is positioned,
        // so the table text and its sizes are set while the header is still being built.
        this.loadStatistics();

        RelativeLayout totalsRelativeLayout = this.findViewById(R.id.rlTotPuntYEstrellas);
        totalsRelativeLayout.getLayoutParams().width = (int)(this.screenWidth * 0.75);
        layoutParams = (RelativeLayout.LayoutParams)totalsRelativeLayout.getLayoutParams();
        layoutParams.setMargins(0, this.screenHeight / 40, 0, 0);
        totalsRelativeLayout.setLayoutParams(layoutParams);

        float textSize;
        // Only the first matching branch applies: a diagonal above 6.5 inches wins regardless of
        // height, then height under 500 px, then under 850 px. Screens of 850 px or more with a
        // smaller diagonal keep the size set in the layout file.
        if (this.getScreenDiagonalInches() > 6.5) {
            textSize = 21.0f;
            txtCabecera1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (this.screenHeight < 500) {
            textSize = 13.0f;
            txtCabecera1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (this.screenHeight < 850) {
            textSize = 14.0f;
            txtCabecera1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtCabecera4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // The shadow offset and blur are 6% of the first header's size in pixels, truncated to an
        // int, so a 42 px text gives a 2 px shadow and text under about 17 px gets none.
        int shadowSize = (int)(txtCabecera1.getTextSize() * 0.06);

        txtCabecera1.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
        txtCabecera2.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
        txtCabecera3.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
        txtCabecera4.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
    }

    /**
     * Formats milliseconds as HH:MM:SS when at least one whole hour is present, otherwise as
     * MM:SS, taking minutes and seconds as the remainder after removing the larger units. For
     * example, 3,725,000 ms gives "01:02:05", 125,000 ms gives "02:05", and 0 gives "00:00".
     */
    private String formatTime(long timeInMillis) {
        return TimeUnit.MILLISECONDS.toHours(timeInMillis) > 0L ? String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMillis), TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis)), TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis))) : String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInMillis), TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis)));
    }

    /**
     * Returns the display height in pixels from the window manager's default display; onCreate
     * stores it in screenHeight for all later sizing.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Computes the physical diagonal in inches by Pythagoras on pixel counts divided by the
     * per-axis dpi. For example, 1080 x 1920 at 420 dpi gives about 2.57 and 4.57 inches, so a
     * diagonal of about 5.24, which is below the 6.5 threshold.
     */
    private double getScreenDiagonalInches() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2.0);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2.0);
        return Math.sqrt(x + y);
    }

    /**
     * Runs nine queries on the "sudokus" table, closes every cursor and then the database, and
     * writes the results into the table views with a size tier chosen like the header's. Rows
     * whose tiempo_final is '0' are left out of every per-difficulty figure, so only rows with a
     * recorded final time count as finished.
     */
    private void loadStatistics() {
        SudokuDatabase sudokuDB = new SudokuDatabase(this, "sudokus", null, 1);
        SQLiteDatabase db = sudokuDB.getWritableDatabase();
        // The row count, including rows without a final time, only feeds the star denominator
        // further down.
        Cursor cTotSudokus = db.rawQuery("SELECT count(*) FROM sudokus", null);
        int statTotSudokus = 0;
        if (cTotSudokus.moveToFirst()) {
            statTotSudokus = cTotSudokus.getInt(0);
        }

        // The count is tripled here and divided by four when displayed, so each difficulty shows
        // count * 3 / 4 with integer division; for example, 40 rows give 120 and a denominator of
        // 30.
        statTotSudokus *= 3;
        // An aggregate query without GROUP BY always returns exactly one row, so moveToFirst
        // succeeds even when no rows match. The four columns are total time, total points, total
        // stars and the number of finished rows.
        Cursor cFacil = db.rawQuery("SELECT Sum(tiempo_final),Sum(puntos),Sum(estrellas),count(tiempo_final) FROM sudokus WHERE dificultad='1' AND tiempo_final!='0'", null);
        long statFacilTiempo = 0L;
        int statFacilPuntos = 0;
        int statFacilEstrellas = 0;
        int statFacilTerminados = 0;
        if (cFacil.moveToFirst()) {
            statFacilTiempo = cFacil.getLong(0);
            statFacilPuntos = cFacil.getInt(1);
            statFacilEstrellas = cFacil.getInt(2);
            statFacilTerminados = cFacil.getInt(3);
        }

        // Ascending order puts the shortest finished time first, and only that first row is read;
        // with no finished rows, the best time stays 0 and displays as "00:00".
        Cursor cFacilMejor = db.rawQuery("SELECT tiempo_final FROM sudokus WHERE dificultad='1' AND tiempo_final!='0' ORDER BY tiempo_final ASC", null);
        long statFacilMejor = 0L;
        if (cFacilMejor.moveToFirst()) {
            statFacilMejor = cFacilMejor.getLong(0);
        }

        Cursor cNormal = db.rawQuery("SELECT Sum(tiempo_final),Sum(puntos),Sum(estrellas),count(tiempo_final) FROM sudokus WHERE dificultad='2' AND tiempo_final!='0'", null);
        long statNormalTiempo = 0L;
        int statNormalPuntos = 0;
        int statNormalEstrellas = 0;
        int statNormalTerminados = 0;
        if (cNormal.moveToFirst()) {
            statNormalTiempo = cNormal.getLong(0);
            statNormalPuntos = cNormal.getInt(1);
            statNormalEstrellas = cNormal.getInt(2);
            statNormalTerminados = cNormal.getInt(3);
        }

        Cursor cNormalMejor = db.rawQuery("SELECT tiempo_final FROM sudokus WHERE dificultad='2' AND tiempo_final!='0' ORDER BY tiempo_final ASC", null);
        long statNormalMejor = 0L;
        if (cNormalMejor.moveToFirst()) {
            statNormalMejor = cNormalMejor.getLong(0);
        }

        Cursor cDificil = db.rawQuery("SELECT Sum(tiempo_final),Sum(puntos),Sum(estrellas),count(tiempo_final) FROM sudokus WHERE dificultad='3' AND tiempo_final!='0'", null);
        long statDificilTiempo = 0L;
        int statDificilPuntos = 0;
        int statDificilEstrellas = 0;
        int statDificilTerminados = 0;
        if (cDificil.moveToFirst()) {
            statDificilTiempo = cDificil.getLong(0);
            statDificilPuntos = cDificil.getInt(1);
            statDificilEstrellas = cDificil.getInt(2);
            statDificilTerminados = cDificil.getInt(3);
        }

        Cursor cDificilMejor = db.rawQuery("SELECT tiempo_final FROM sudokus WHERE dificultad='3' AND tiempo_final!='0' ORDER BY tiempo_final ASC", null);
        long statDificilMejor = 0L;
        if (cDificilMejor.moveToFirst()) {
            statDificilMejor = cDificilMejor.getLong(0);
        }

        Cursor cExperto = db.rawQuery("SELECT Sum(tiempo_final),Sum(puntos),Sum(estrellas),count(tiempo_final) FROM sudokus WHERE dificultad='4' AND tiempo_final!='0'", null);
        long statExpertoTiempo = 0L;
        int statExpertoPuntos = 0;
        int statExpertoEstrellas = 0;
        int statExpertoTerminados = 0;
        if (cExperto.moveToFirst()) {
            statExpertoTiempo = cExperto.getLong(0);
            statExpertoPuntos = cExperto.getInt(1);
            statExpertoEstrellas = cExperto.getInt(2);
            statExpertoTerminados = cExperto.getInt(3);
        }

        Cursor cExpertoMejor = db.rawQuery("SELECT tiempo_final FROM sudokus WHERE dificultad='4' AND tiempo_final!='0' ORDER BY tiempo_final ASC", null);
        long statExpertoMejor = 0L;
        if (cExpertoMejor.moveToFirst()) {
            statExpertoMejor = cExpertoMejor.getLong(0);
        }

        // All cursors are closed before the database itself, since a cursor is read through its
        // open database.
        cTotSudokus.close();
        cDificil.close();
        cDificilMejor.close();
        cExperto.close();
        cExpertoMejor.close();
        cFacil.close();
        cFacilMejor.close();
        cNormal.close();
        cNormalMejor.close();
        db.close();
        TextView txtFacil1 = this.findViewById(R.id.txtFacil1);
        txtFacil1.setTypeface(this.typeface);
        TextView txtFacil2 = this.findViewById(R.id.txtFacil2);
        txtFacil2.setTypeface(this.typeface);
        TextView txtFacil3 = this.findViewById(R.id.txtFacil3);
        txtFacil3.setTypeface(this.typeface);
        TextView txtFacil4 = this.findViewById(R.id.txtFacil4);
        txtFacil4.setTypeface(this.typeface);
        TextView txtNormal1 = this.findViewById(R.id.txtNormal1);
        txtNormal1.setTypeface(this.typeface);
        TextView txtNormal2 = this.findViewById(R.id.txtNormal2);
        txtNormal2.setTypeface(this.typeface);
        TextView txtNormal3 = this.findViewById(R.id.txtNormal3);
        txtNormal3.setTypeface(this.typeface);
        TextView txtNormal4 = this.findViewById(R.id.txtNormal4);
        txtNormal4.setTypeface(this.typeface);
        TextView txtDificil1 = this.findViewById(R.id.txtDificil1);
        txtDificil1.setTypeface(this.typeface);
        TextView txtDificil2 = this.findViewById(R.id.txtDificil2);
        txtDificil2.setTypeface(this.typeface);
        TextView txtDificil3 = this.findViewById(R.id.txtDificil3);
        txtDificil3.setTypeface(this.typeface);
        TextView txtDificil4 = this.findViewById(R.id.txtDificil4);
        txtDificil4.setTypeface(this.typeface);
        TextView txtExperto1 = this.findViewById(R.id.txtExperto1);
        txtExperto1.setTypeface(this.typeface);
        TextView txtExperto2 = this.findViewById(R.id.txtExperto2);
        txtExperto2.setTypeface(this.typeface);
        TextView txtExperto3 = this.findViewById(R.id.txtExperto3);
        txtExperto3.setTypeface(this.typeface);
        TextView txtExperto4 = this.findViewById(R.id.txtExperto4);
        txtExperto4.setTypeface(this.typeface);
        TextView txtTotPuntos = this.findViewById(R.id.txtTotPuntos);
        txtTotPuntos.setTypeface(this.typeface);
        TextView txtTotEstrellas = this.findViewById(R.id.txtTotEstrellas);
        txtTotEstrellas.setTypeface(this.typeface);
        TextView TotPuntos = this.findViewById(R.id.TotPuntos);
        TotPuntos.setTypeface(this.typeface);
        // Grouping uses the device locale, so 12345 points show as "12,345" in an English locale
        // and with that locale's separator elsewhere.
        NumberFormat formater = NumberFormat.getNumberInstance(Locale.getDefault());
        formater.setGroupingUsed(true);
        int totalPoints = statFacilPuntos + statNormalPuntos + statDificilPuntos + statExpertoPuntos;
        String totalPointsFormatted = formater.format(totalPoints);
        TotPuntos.setText(totalPointsFormatted);

        // The leaderboard submission happens on every visit to this screen, but only when the base
        // class reports a signed-in player.
        if (isSignedIn()) {
            this.submitGlobalPoints(totalPoints);
        }

        TextView TotEstrellas = this.findViewById(R.id.TotEstrellas);
        TotEstrellas.setTypeface(this.typeface);
        int statTotEstrellas = statFacilEstrellas + statNormalEstrellas + statDificilEstrellas + statExpertoEstrellas;
        TotEstrellas.setText(String.valueOf(statTotEstrellas));
        // Column 2 is the best time, column 3 the average time and column 4 the stars earned over
        // the derived denominator; column 1 keeps its layout text and only gets the font.
        txtFacil2.setText(this.formatTime(statFacilMejor));
        // The divisor is forced to 1 when nothing is finished, which avoids division by zero and
        // shows "00:00" since the summed time is then zero. Otherwise, for example, 900,000 ms
        // over 3 puzzles gives 300,000 ms, shown as "05:00".
        txtFacil3.setText(this.formatTime(statFacilTiempo / (statFacilTerminados == 0 ? 1 : statFacilTerminados)));
        txtFacil4.setText(String.valueOf(statFacilEstrellas) + "/" + String.valueOf(statTotSudokus / 4));
        txtNormal2.setText(this.formatTime(statNormalMejor));
        txtNormal3.setText(this.formatTime(statNormalTiempo / (statNormalTerminados == 0 ? 1 : statNormalTerminados)));
        txtNormal4.setText(String.valueOf(statNormalEstrellas) + "/" + String.valueOf(statTotSudokus / 4));
        txtDificil2.setText(this.formatTime(statDificilMejor));
        txtDificil3.setText(this.formatTime(statDificilTiempo / (statDificilTerminados == 0 ? 1 : statDificilTerminados)));
        txtDificil4.setText(String.valueOf(statDificilEstrellas) + "/" + String.valueOf(statTotSudokus / 4));
        txtExperto2.setText(this.formatTime(statExpertoMejor));
        txtExperto3.setText(this.formatTime(statExpertoTiempo / (statExpertoTerminados == 0 ? 1 : statExpertoTerminados)));
        txtExperto4.setText(String.valueOf(statExpertoEstrellas) + "/" + String.valueOf(statTotSudokus / 4));
        float textSize;
        // Same tier order as the header: large diagonal, then height under 500, then under 850.
        // Each tier uses a smaller size for the sixteen table cells (24, 14 or 15 sp) and a
        // slightly larger one for the four total labels (27, 16 or 17 sp); other screens keep the
        // layout sizes.
        if (this.getScreenDiagonalInches() > 6.5) {
            textSize = 24.0f;
            txtFacil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textSize = 27.0f;
            txtTotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtTotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (this.screenHeight < 500) {
            textSize = 14.0f;
            txtFacil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textSize = 16.0f;
            txtTotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtTotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (this.screenHeight < 850) {
            textSize = 15.0f;
            txtFacil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtFacil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtNormal4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtDificil4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtExperto4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textSize = 17.0f;
            txtTotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotPuntos.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            txtTotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            TotEstrellas.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

    }

    /**
     * Creates a new player for each click and releases it once playback completes; create can
     * return null when the sound cannot be prepared, in which case nothing plays.
     */
    private void playSound() {
        MediaPlayer sonido = MediaPlayer.create(this, R.raw.select);
        if (sonido != null) {
            sonido.start();
            sonido.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer sonido) {
                    sonido.stop();
                    sonido.release();
                }
            });
        }

    }

    /**
     * Sends the combined points of all four difficulties to the leaderboard named by a string
     * resource, through the base class's submitScore.
     */
    private void submitGlobalPoints(int totalPoints) {
        this.submitScore(this.getString(R.string.leaderboard_global_points), totalPoints);
    }

    /**
     * Disables all four menu buttons first so a second tap cannot start another exit, then waits
     * 200 ms so the click sound starts before the menu slides away. The exit listener registered
     * in onCreate opens settings when the animation ends.
     */
    public void ajustesSelected(View view) {
        this.settingsButton.setEnabled(false);
        this.helpButton.setEnabled(false);
        this.shareButton.setEnabled(false);
        this.moreAppsButton.setEnabled(false);
        if (this.soundEnabled) {
            this.playSound();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pendingAction is set inside the delayed task, immediately before the animation
                // starts, so the listener always finds the keyword of the tap that started it.
                EstadisticasActivity.this.pendingAction = "ajustes";
                EstadisticasActivity.this.menuContainer.startAnimation(EstadisticasActivity.this.exitAnimation);
            }
        }, 200L);
    }

    /**
     * Same flow as ajustesSelected but with the "ayuda" keyword; the listener then opens the help
     * screen after a further 200 ms.
     */
    public void ayudaSelected(View view) {
        this.settingsButton.setEnabled(false);
        this.helpButton.setEnabled(false);
        this.shareButton.setEnabled(false);
        this.moreAppsButton.setEnabled(false);
        if (this.soundEnabled) {
            this.playSound();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EstadisticasActivity.this.pendingAction = "ayuda";
                EstadisticasActivity.this.menuContainer.startAnimation(EstadisticasActivity.this.exitAnimation);
            }
        }, 200L);
    }

    /**
     * Opens the system chooser with a plain-text message from resources; the buttons stay enabled
     * and this screen remains underneath.
     */
    public void compartir(View view) {
        if (this.soundEnabled) {
            this.playSound();
        }

        String message = this.getString(R.string.txt_compartir);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        this.startActivity(Intent.createChooser(share, this.getString(R.string.txt_compartir2)));
    }

    /**
     * Tries the store app's own search scheme first; if no installed activity handles it, the
     * ActivityNotFoundException is caught and the same listing is opened as a web address.
     */
    public void moreApps(View view) {
        if (this.soundEnabled) {
            this.playSound();
        }

        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Apps")));
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps")));
        }

    }

    /**
     * The first back press only stores "atras" and plays the exit animation. When it ends, the
     * listener sets animationFinished and calls this method again, which now takes the real back
     * path with a fade transition.
     */
    @Override
    public void onBackPressed() {
        if (!this.animationFinished) {
            this.pendingAction = "atras";
            this.menuContainer.startAnimation(this.exitAnimation);
        } else {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    /**
     * Order matters here: the typeface must load before setupHeader applies it, and screenWidth
     * and screenHeight must be read before any sizing, setupMenuButtons included. The exit
     * listener is also attached before any button or back press can start the exit animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_estadisticas);
        this.typeface = Typeface.createFromAsset(this.getAssets(), this.fontPath);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.soundEnabled = this.prefs.getBoolean("sonido", true);
        this.enterAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_entrar_izq);
        this.exitAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_salir_izq);
        this.screenWidth = this.getScreenWidth();
        this.screenHeight = this.getScreenHeight();
        ImageView imgTitulo = this.findViewById(R.id.imgTitulo);
        // The title image is sized from the height for both dimensions, half the height wide and a
        // tenth tall, for example 960 x 192 on a 1920 px screen.
        imgTitulo.getLayoutParams().width = (int)(this.screenHeight * 0.5);
        imgTitulo.getLayoutParams().height = (int)(this.screenHeight * 0.1);
        RelativeLayout fondoMenu = this.findViewById(R.id.rlFondoMenu);
        fondoMenu.getLayoutParams().height = (int)(this.screenHeight * 0.7);
        this.setupMenuButtons();
        this.menuContainer = this.findViewById(R.id.rlContenedorBtnMenu);
        // The menu container takes 85% of the background's height, which was just set to 70% of
        // the screen, so about 59.5% overall; on a 1920 px screen that is 1344 px for the
        // background and 1142 px for the container.
        this.menuContainer.getLayoutParams().height = (int)(fondoMenu.getLayoutParams().height * 0.85);
        // The menu appears 250 ms after creation, sliding in.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EstadisticasActivity.this.menuContainer.startAnimation(EstadisticasActivity.this.enterAnimation);
                EstadisticasActivity.this.menuContainer.setVisibility(View.VISIBLE);
            }
        }, 250L);
        // Dispatches on the keyword stored before the exit animation started. Settings and help
        // each start their activity with a fade and finish this one, so back from them does not
        // return here; "atras" re-enters onBackPressed now that animationFinished is true.
        this.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                EstadisticasActivity.this.animationFinished = true;
                if (EstadisticasActivity.this.pendingAction.equals("ajustes")) {
                    Intent ajustes = new Intent(EstadisticasActivity.this.getApplicationContext(), SettingsActivity.class);
                    EstadisticasActivity.this.startActivity(ajustes);
                    EstadisticasActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    EstadisticasActivity.this.finish();
                } else if (EstadisticasActivity.this.pendingAction.equals("ayuda")) {
                    // The help screen opens after an extra 200 ms wait, whereas settings opens as
                    // soon as the animation ends.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent ayuda = new Intent(EstadisticasActivity.this.getApplicationContext(), AyudaActivity.class);
                            EstadisticasActivity.this.startActivity(ayuda);
                            EstadisticasActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            EstadisticasActivity.this.finish();
                        }
                    }, 200L);
                } else if (EstadisticasActivity.this.pendingAction.equals("atras")) {
                    // Because animationFinished was set above, this call takes the super branch
                    // instead of starting the animation again.
                    EstadisticasActivity.this.onBackPressed();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Screens under 800 px tall get a fixed 10 px top margin on the menu background; taller
        // screens keep the layout's own margin.
        if (this.screenHeight < 800) {
            RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams)fondoMenu.getLayoutParams();
            parametros.setMargins(0, 10, 0, 0);
            fondoMenu.setLayoutParams(parametros);
        }

        // Runs last because it calls loadStatistics, which needs the typeface and screen sizes set
        // above.
        this.setupHeader();
    }
}
