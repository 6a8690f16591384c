/*
 * Shows the help screen. onCreate sizes the frame, scroll area and pictures as fractions of the
 * screen's pixel size, applies one asset font to every text, and picks larger or smaller text
 * sizes from the screen diagonal and height. The activity also drives a background MusicService:
 * onResume starts or binds it when the "musica" preference is on, onServiceConnected begins
 * playback, onPause pauses it and onDestroy unbinds. musicService is non-null only between
 * connection and disconnection, while musicBound records whether an unbind is still owed.
 */
package evdavik.sudoku;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AyudaActivity extends Activity implements ServiceConnection {

	/**
	 * Set in onCreate and read again on each onResume for the "musica" flag.
	 */
	private SharedPreferences prefs;
	/**
	 * Pixel size of the default display, captured once in onCreate; all view sizes below are
	 * derived from screenWidth and screenHeight.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Asset path loaded into one Typeface in onCreate, which every TextView on this screen then
	 * shares.
	 */
	private final String fontPath = "fonts/CLRNDNB.TTF";

	private MusicService musicService;
	/**
	 * Set to true once bindService has been called without throwing; stopMusic checks it so that
	 * unbindService runs at most once per bind.
	 */
	private boolean musicBound = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity and replaces the default exit animation with
		// a fade.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda);

		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();

		RelativeLayout rl = findViewById(R.id.rlFondoMenu);
		// Sizes are changed by editing the existing layout params in place, which takes effect
		// because it happens before the first layout pass. On a screen 1920 px tall this gives
		// 1862 px, since 1862.4 is truncated.
		rl.getLayoutParams().height = (int) (screenHeight * 0.97);

		ScrollView ScrollContenedorTexto = findViewById(R.id.ScrollContenedorTexto);
		ScrollContenedorTexto.getLayoutParams().width = (int) (screenWidth * 0.86);
		ScrollContenedorTexto.getLayoutParams().height = (int) (screenHeight * 0.86);

		TextView txtComoJugar = findViewById(R.id.txtComoJugar);
		txtComoJugar.setTypeface(tf);

		TextView txtExplic1 = findViewById(R.id.txtExplic1);
		txtExplic1.setTypeface(tf);
		TextView txtExplic2 = findViewById(R.id.txtExplic2);
		txtExplic2.setTypeface(tf);
		TextView txtExplic3 = findViewById(R.id.txtExplic3);
		txtExplic3.setTypeface(tf);
		TextView txtExplic4 = findViewById(R.id.txtExplic4);
		txtExplic4.setTypeface(tf);

		TextView txtPanelJuego = findViewById(R.id.txtPanelJuego);
		txtPanelJuego.setTypeface(tf);

		ImageView imgSudoku = findViewById(R.id.imgSudoku);
		// The square is sized from the width alone: 0.6 × 1080 = 648 px on a screen 1080 px wide,
		// whatever the height.
		imgSudoku.getLayoutParams().width = (int) (screenWidth * 0.6);
		imgSudoku.getLayoutParams().height = (int) (screenWidth * 0.6);

		ImageView imgPJuego1 = findViewById(R.id.imgPJuego1);
		// Each of the five icons is one ninth of the width, so 120 px on a screen 1080 px wide.
		imgPJuego1.getLayoutParams().width = screenWidth / 9;
		imgPJuego1.getLayoutParams().height = screenWidth / 9;
		ImageView imgPJuego2 = findViewById(R.id.imgPJuego2);
		imgPJuego2.getLayoutParams().width = screenWidth / 9;
		imgPJuego2.getLayoutParams().height = screenWidth / 9;
		ImageView imgPJuego3 = findViewById(R.id.imgPJuego3);
		imgPJuego3.getLayoutParams().width = screenWidth / 9;
		imgPJuego3.getLayoutParams().height = screenWidth / 9;
		ImageView imgPJuego4 = findViewById(R.id.imgPJuego4);
		imgPJuego4.getLayoutParams().width = screenWidth / 9;
		imgPJuego4.getLayoutParams().height = screenWidth / 9;
		ImageView imgPJuego5 = findViewById(R.id.imgPJuego5);
		imgPJuego5.getLayoutParams().width = screenWidth / 9;
		imgPJuego5.getLayoutParams().height = screenWidth / 9;

		TextView txtExplicPJuego1 = findViewById(R.id.txtExplicPJuego1);
		txtExplicPJuego1.setTypeface(tf);
		TextView txtExplicPJuego2 = findViewById(R.id.txtExplicPJuego2);
		txtExplicPJuego2.setTypeface(tf);
		TextView txtExplicPJuego3 = findViewById(R.id.txtExplicPJuego3);
		txtExplicPJuego3.setTypeface(tf);
		TextView txtExplicPJuego4 = findViewById(R.id.txtExplicPJuego4);
		txtExplicPJuego4.setTypeface(tf);
		TextView txtExplicPJuego5 = findViewById(R.id.txtExplicPJuego5);
		txtExplicPJuego5.setTypeface(tf);

		TextView txtPuntuaciones = findViewById(R.id.txtPuntuaciones);
		txtPuntuaciones.setTypeface(tf);
		TextView txtTut8 = findViewById(R.id.txtTut8);
		txtTut8.setTypeface(tf);

		// Screens with a diagonal above 6.5 in get bigger text. Otherwise, a height under 850 px
		// gets smaller text, and any other screen keeps the sizes from the layout. In both
		// branches the headings are 6 sp larger than the body text.
		if (getScreenDiagonalInches() > 6.5) {
			txtComoJugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			txtExplic1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplic2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplic3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplic4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			txtPanelJuego.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			txtExplicPJuego1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplicPJuego2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplicPJuego3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplicPJuego4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			txtExplicPJuego5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

			txtPuntuaciones.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			txtTut8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		} else if (screenHeight < 850) {
			txtComoJugar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			txtExplic1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplic2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplic3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplic4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			txtPanelJuego.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			txtExplicPJuego1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplicPJuego2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplicPJuego3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplicPJuego4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			txtExplicPJuego5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			txtPuntuaciones.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			txtTut8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		// Computed after the size branch so it follows the chosen heading size. For example, 28 sp
		// at a scaled density of 3 is 84 px, and 84 × 0.06 truncates to 5, which is used as the
		// blur radius and as both offsets. The value taken from txtComoJugar is reused for the
		// other two headings.
		int shadowRadius = (int) (txtComoJugar.getTextSize() * 0.06);
		txtComoJugar.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		txtPanelJuego.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		txtPuntuaciones.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
	}

	/**
	 * Reads the default display's metrics into a fresh DisplayMetrics and returns the height in
	 * pixels; getScreenWidth does the same for the width.
	 */
	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		return outMetrics.heightPixels;
	}

	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		return outMetrics.widthPixels;
	}

	private double getScreenDiagonalInches() {
		// Converts each side to inches by dividing pixels by that axis's dpi, then applies
		// Pythagoras. For example, 1080 × 1920 px at 400 dpi gives 2.7 in and 4.8 in, so the
		// result is sqrt(7.29 + 23.04) ≈ 5.51 in. This uses the resources' metrics rather than the
		// display queried by the two methods above.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixel = dm.widthPixels;
		int heightPixel = dm.heightPixels;

		float x = widthPixel / dm.xdpi;
		float y = heightPixel / dm.ydpi;

		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only unbinds, since pausing has already been done by onPause. The service was also
		// started with startService, and unbinding alone does not stop a started service.
		stopMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// musicService is null until the binding connects and again after a disconnect, so pause
		// is skipped in those cases.
		if (musicService != null) {
			musicService.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "musica" preference defaults to true. An already bound service resumes directly;
		// otherwise startMusic binds, and playback begins later in onServiceConnected.
		if (prefs.getBoolean("musica", true)) {
			if (musicService != null) {
				musicService.start();
			} else {
				startMusic();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast expects the binder to be MusicService's MusicBinder. Playback starts as soon as
		// the connection arrives.
		musicService = ((MusicService.MusicBinder) service).getService();
		musicService.start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the field makes onPause and onResume treat the service as not connected.
		// musicBound stays true, so stopMusic still unbinds later.
		musicService = null;
	}

	private void startMusic() {
		// startService keeps the service alive beyond this binding, and BIND_AUTO_CREATE creates
		// it if needed. Any exception is swallowed; if it is thrown before the assignment,
		// musicBound stays false.
		try {
			Intent intent = new Intent(this, MusicService.class);
			startService(intent);
			bindService(intent, this, BIND_AUTO_CREATE);
			musicBound = true;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void stopMusic() {
		// Unbinding is attempted only after a bind was recorded, and any exception from
		// unbindService is swallowed. The flag is then cleared either way.
		if (musicBound) {
			try {
				unbindService(this);
			} catch (Exception e) {
			}
			musicBound = false;
		}
	}

}
