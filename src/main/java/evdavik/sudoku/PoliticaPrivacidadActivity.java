/*
 * Lays out the privacy policy screen: a scroll view sized to 90% of the screen in both directions,
 * with the title and text in the app font. Text sizes go up on screens over 6.5 inches diagonal,
 * go down when the height is under 850 px, and otherwise keep the layout's sizes. The title's
 * shadow is scaled from its final size.
 */
package evdavik.sudoku;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import app.games.GamesBaseActivity;

/**
 * Privacy policy screen, opened from the settings screen. It shows the policy text of the current
 * language in a scrolling view and closes on back with a fade.
 */
public class PoliticaPrivacidadActivity extends GamesBaseActivity {

    private final String fontPath = "fonts/CLRNDNB.TTF";
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidad);

        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        ScrollView scroll = findViewById(R.id.scrollPolitica);
        // With a 1080 x 1920 px screen, the scroll view becomes 972 x 1728 px.
        scroll.getLayoutParams().width = (int) (screenWidth * 0.9);
        scroll.getLayoutParams().height = (int) (screenHeight * 0.9);

        TextView title = findViewById(R.id.txtTituloPolitica);
        title.setTypeface(typeface);
        TextView text = findViewById(R.id.txtPolitica);
        text.setTypeface(typeface);

        // Same breakpoints as the help screen.
        if (getScreenDiagonalInches() > 6.5) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else if (screenHeight < 850) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Radius and both offsets are 6% of the title size in px, so 60 px text gives a 3 px
        // shadow; this must run after the size change above.
        int shadowRadius = (int) (title.getTextSize() * 0.06);
        title.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        // Pixels divided by dpi give each side in inches, and the diagonal follows by Pythagoras:
        // 1080 x 1920 px at 420 dpi gives about 5.2 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }
}
