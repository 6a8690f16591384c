/*
 * Runs the game's main menu: it applies a saved language, sizes the title, the menu panel and all
 * buttons from the screen's pixel size, and slides the three main buttons in one after another.
 * Tapping the first two main buttons, settings or help disables every button, optionally plays a
 * click, and after 200 ms records a destination in pendingDestination and starts a chained
 * slide-out; the end of the last slide-out opens the matching activity. The third main button
 * shows leaderboards instead. menuAnimationDone links the two chains: the entry chain sets it, the
 * exit chain clears it, and onResume replays the entry only while it is false. On creation it also
 * counts launches for a rating popup, queries in-app purchases when online and stores the premium
 * flag in a local database, and initializes ads.
 */
package evdavik.sudoku;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.games.GamesBaseActivity;
import app.support.BillingHelper;
import app.support.NetworkChecker;
import app.support.RatePopup;
import app.support.SoundSettings;
import app.support.SudokuDatabase;

import i1.f_2;
import i1.h_2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import v6.g_2;

/**
 * 
 * Activity general del juego que se invoca al iniciar este. El menu principal
 * del juego esta aqui.
 * 
 * */

public class MainActivity extends GamesBaseActivity {

	/**
	 * The four bottom buttons are assigned only in layoutBottomButtons, so that method must run
	 * before any handler that enables or disables them.
	 */
	private Button menuButton1, menuButton2, menuButton3, settingsButton, helpButton, shareButton, moreAppsButton;

	/**
	 * Default shared preferences, loaded once in onCreate and reused for language, sound, music,
	 * the launch count and other flags.
	 */
	private SharedPreferences preferences;

	/**
	 * Each main button has its own enter and exit instance because an Animation holds a single
	 * listener, and each listener starts the next button's animation. zoomInAnimation is the only
	 * shared one; it is the press feedback for all three main buttons.
	 */
	private Animation enterAnimation1, enterAnimation2, enterAnimation3, zoomInAnimation, exitAnimation1,
			exitAnimation2, exitAnimation3;

	/**
	 * Target of the running exit chain: "jugar", "estadisticas", "ajustes" or "ayuda". It is
	 * written in the delayed runnable just before exitAnimation1 starts and read when
	 * exitAnimation3 ends. Any other value makes that handler return without navigating.
	 */
	private String pendingDestination;
	/**
	 * Screen size in pixels, read once in onCreate before any of the sizing code uses it.
	 */
	int screenWidth, screenHeight;

	/**
	 * Read once from the "sonido" preference (default true) and checked before every
	 * playClickSound call.
	 */
	private boolean soundEnabled;
	private FirebaseAnalytics analytics;

	/**
	 * Asset path of the typeface applied to the three main buttons.
	 */
	private final String fontPath = "fonts/CLRNDNB.TTF";

	private BillingHelper billingHelper;

	/**
	 * True from the end of the entry chain until the end of the exit chain. A pause and resume
	 * after the entry has finished therefore does not animate again, but returning from an
	 * activity opened by the exit chain does.
	 */
	private boolean menuAnimationDone = false;

	final int requestCodeFirst = 5000;
	final int requestCodeSecond = 5001;

	/**
	 * Only the purchase query callback sets this, and only to true. The query then hands its value
	 * to SoundSettings and writes it to the database through updatePremiumStatus.
	 */
	boolean premiumUnlocked = false;

	/**
	 * 
	 * Metodo para obtener la altura de la pantalla del movil en pixels.
	 * 
	 * */

	private int getScreenHeight() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		return displaymetrics.heightPixels;
	}

	/**
	 * 
	 * Metodo para obtener la anchura de la pantalla del movil en pixels.
	 * 
	 * */

	private int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		return displaymetrics.widthPixels;
	}

	/**
	 * Estimates the physical diagonal: each pixel dimension is divided by the dots per inch on its
	 * axis, and the two results are combined with Pythagoras. Example: 1080 x 1920 px at 400 dpi
	 * on both axes gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) ≈ 5.5 inches.
	 */
	private double getScreenDiagonalInches() {

		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		float width = metrics.widthPixels / metrics.xdpi;
		float height = metrics.heightPixels / metrics.ydpi;

		return Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0));
	}

	/**
	 * 
	 * Inicializa los anuncios de Admob.
	 * 
	 * */

	private void initAds() {
		// The test device list is set on the ads SDK before initialize is called, so it is in
		// place from the first request.
		List<String> testDeviceIds = Arrays.asList("B0ACCC7831DC41944B9E4E8C362B3194");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
		// The completion listener is empty, so nothing here waits for or reacts to the
		// initialization result.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

	}

	/**
	 * Actualiza el estado del premium para la aplicacion
	 */

	private void updatePremiumStatus() {
		// Opens the "Puntuaciones" database at version 1 to store premiumUnlocked as the text
		// 'true' or 'false' in the jugado column.
		SudokuDatabase partidaActiva = new SudokuDatabase(this, "Puntuaciones", null, 1);
		SQLiteDatabase bbdd = partidaActiva.getWritableDatabase();

		Cursor c = bbdd.rawQuery("SELECT jugado FROM sudokuPrueba", null);

		// The update runs only when the table already has at least one row, so an empty table is
		// left unchanged. The statement has no WHERE clause, so it rewrites jugado in every row.
		if (c.moveToFirst()) {
			String sentenciaSQL = "UPDATE sudokuPrueba SET jugado='" + premiumUnlocked + "'";

			bbdd.execSQL(sentenciaSQL);
		}

		// The cursor and the database are both closed whether or not the update ran.
		c.close();
		bbdd.close();
	}

	/**
	 * 
	 * Ajusta el tamano de la letra del boton del menu en taplets y telefonos
	 * cuyo tamano de pantalla sea menor.
	 * 
	 * */

	private void adjustButtonText() {

		// Two rules run in order. A diagonal over 6.5 inches sets 35/30 sp, then any height under
		// 850 px sets 25/20 sp. Because the height rule runs second, a large-diagonal screen under
		// 850 px tall ends with the smaller sizes. Screens matching neither rule keep the sizes
		// from the layout.
		if (getScreenDiagonalInches() > 6.5) {
			menuButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
			menuButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			menuButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
		}

		if (screenHeight < 850) {
			menuButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
			menuButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			menuButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		}

		// Shadow radius and offset are 6% of the first button's text size in pixels, and all three
		// buttons reuse that value. Example: 25 sp at density 2 is 50 px, which gives a 3 px
		// shadow. The int cast truncates, so text under about 17 px gets no shadow.
		int shadowRadius = (int) (menuButton1.getTextSize() * 0.06);

		menuButton1.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		menuButton2.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		menuButton3.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
	}

	/**
	 * 
	 * Funcion para reproducir el sonido de click del boton correspondiente, si
	 * el sonido no esta desactivado en los ajustes.
	 * 
	 * */

	private void playClickSound() {
		// Each call creates its own player. create returns null when the sound cannot be prepared,
		// and in that case nothing plays.
		MediaPlayer clickSound = MediaPlayer.create(this, R.raw.select);

		if (clickSound != null) {
			clickSound.start();

			// Once the sound finishes, the player is stopped and released.
			clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			});
		}
	}

	/**
	 * Sums points and stars over every row of the "sudokus" table and submits the two totals to
	 * the global points and stars leaderboards through submitScore. If the cursor has no first
	 * row, both totals stay 0. It is called only from the third main button, when signed in, just
	 * before showLeaderboards.
	 */
	private void updateLeaderboardScores() {

		SudokuDatabase partidaActiva = new SudokuDatabase(this, "sudokus", null, 1);
		SQLiteDatabase bbdd = partidaActiva.getWritableDatabase();

		Cursor c = bbdd.rawQuery("SELECT Sum(puntos),Sum(estrellas) FROM sudokus", null);
		int puntos = 0;
		int estrellas = 0;

		if (c.moveToFirst()) {
			puntos = c.getInt(0);
			estrellas = c.getInt(1);
		}

		c.close();
		bbdd.close();

		submitScore(getString(R.string.leaderboard_global_points), puntos);
		submitScore(getString(R.string.leaderboard_stars), estrellas);
	}

	/**
	 * 
	 * Metodo para ajustar el tamano de los botones inferiores de la activity en
	 * funcion del tamano de pantalla del movil.
	 * 
	 * */

	private void layoutBottomButtons() {
		int separatorSize = 0;
		// Four square buttons, each a seventh of the width, with equal gaps: the leftover width is
		// split into five, one gap before each button. Example: at 1080 px wide, buttons are 154
		// px and gaps are (1080 - 616) / 5 = 92 px. The left margins are then 92, 338, 584 and
		// 830, leaving 96 px on the right: the fifth gap plus 4 px lost to integer division.
		int buttonSize = screenWidth / 7;

		settingsButton = findViewById(R.id.btnAjustes);
		// Size is written into the existing layout params; the setLayoutParams call after the
		// margin is set applies the size and margin together.
		settingsButton.getLayoutParams().width = buttonSize;
		settingsButton.getLayoutParams().height = buttonSize;
		RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
		settingsParams.setMargins((screenWidth - buttonSize * 4) / 5, 0, 0, 0);
		separatorSize = (screenWidth - buttonSize * 4) / 5;
		settingsButton.setLayoutParams(settingsParams);

		helpButton = findViewById(R.id.btnAyuda);
		helpButton.getLayoutParams().width = buttonSize;
		helpButton.getLayoutParams().height = buttonSize;
		RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
		// Each left margin counts every gap and button before it: for the button at index k from
		// zero, that is k + 1 gaps plus k buttons.
		helpParams.setMargins(separatorSize * 2 + buttonSize, 0, 0, 0);
		helpButton.setLayoutParams(helpParams);

		shareButton = findViewById(R.id.btnCompartir);
		shareButton.getLayoutParams().width = buttonSize;
		shareButton.getLayoutParams().height = buttonSize;
		RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
		shareParams.setMargins(separatorSize * 3 + buttonSize * 2, 0, 0, 0);
		shareButton.setLayoutParams(shareParams);

		moreAppsButton = findViewById(R.id.btnMasApps);

		moreAppsButton.getLayoutParams().width = buttonSize;
		moreAppsButton.getLayoutParams().height = buttonSize;
		RelativeLayout.LayoutParams moreAppsParams = (RelativeLayout.LayoutParams) moreAppsButton.getLayoutParams();
		moreAppsParams.setMargins(separatorSize * 4 + buttonSize * 3, 0, 0, 0);
		moreAppsButton.setLayoutParams(moreAppsParams);
	}

	/**
	 * Connects to billing through BillingHelper, and once setup reports OK, queries in-app
	 * purchases. A setup failure or a disconnect does nothing. Any exception thrown while starting
	 * the connection is caught and ignored, leaving premiumUnlocked as it was.
	 */
	private void checkPurchases() {
		billingHelper = new BillingHelper(this);
		try {

			billingHelper.startConnection(new BillingHelper.SetupCallback() {

				@Override
				public void onDisconnected() {}

				@Override
				public void onSetupFinished(BillingResult billingResult, BillingClient billingClient) {
					if (billingResult.b() != BillingClient.BillingResponseCode.OK) {

					} else {

						// Builds a query for the in-app type and runs it; the anonymous callback's
						// a method receives a BillingResult and the list of Purchase objects.
						h_2 tipoPurchase = h_2.a().b(BillingClient.SkuType.INAPP).a();
						billingClient.e(tipoPurchase, new f_2() {

							@Override
							public void a(BillingResult billingResult, List<Purchase> list) {
								if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
									// Any purchase whose p.b() value contains "premium" sets the
									// flag; nothing in the loop sets it back.
									for (Purchase p : list) {

										if (p.b().contains("premium")) {
											premiumUnlocked = true;
										}
										if (p.b().contains("premium2")) {
											premiumUnlocked = true;
										}
										if (p.b().contains("premium3")) {
											premiumUnlocked = true;
										}
									}
									// Runs only when the query result is OK. The flag is handed to
									// a new SoundSettings and stored by updatePremiumStatus, so a
									// query with no matching purchase writes false.
									SoundSettings soundSettings = new SoundSettings();
									soundSettings.setEnabled(premiumUnlocked);
									updatePremiumStatus();
								}
							}
						});
					}

				}
			});
		} catch (Exception e) {}
	}

	/**
	 * Settings button handler. All seven buttons are disabled at once so no other tap can start a
	 * second exit chain. After 200 ms it starts the exit chain, whose end opens SettingsActivity.
	 * The buttons are enabled again only when the entry chain finishes after the menu resumes.
	 */
	public void ajustesSelected(View view) {
		// Cargar settings activity.

		menuButton1.clearAnimation();
		menuButton1.setEnabled(false);
		menuButton2.setEnabled(false);
		menuButton3.setEnabled(false);
		settingsButton.setEnabled(false);
		helpButton.setEnabled(false);
		shareButton.setEnabled(false);
		moreAppsButton.setEnabled(false);

		if (soundEnabled) {
			playClickSound();
		}

		// A Handler created here posts to the main thread; the buttons stay disabled during the
		// 200 ms wait.
		Handler pause = new Handler();

		pause.postDelayed(new Runnable() {
			@Override
			public void run() {
				pendingDestination = "ajustes";
				menuButton1.startAnimation(exitAnimation1);
			}
		}, 200);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(g_2.c(newBase));
	}

	/**
	 * Same sequence as the settings handler, but with the destination "ayuda", which opens
	 * AyudaActivity.
	 */
	public void ayudaSelected(View view) {
		// Cargar ayuda activity.

		menuButton1.clearAnimation();
		menuButton1.setEnabled(false);
		menuButton2.setEnabled(false);
		menuButton3.setEnabled(false);
		settingsButton.setEnabled(false);
		helpButton.setEnabled(false);
		shareButton.setEnabled(false);
		moreAppsButton.setEnabled(false);

		if (soundEnabled) {
			playClickSound();
		}

		Handler pause = new Handler();

		pause.postDelayed(new Runnable() {
			@Override
			public void run() {
				pendingDestination = "ayuda";
				menuButton1.startAnimation(exitAnimation1);
			}
		}, 200);
	}

	/**
	 * Opens the system chooser to share the txt_compartir text as plain text, with txt_compartir2
	 * as the chooser title. Buttons are not disabled and no animation runs.
	 */
	public void compartir(View view) {
		if (soundEnabled) {
			playClickSound();
		}

		String textoEnviar = getString(R.string.txt_compartir);

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, textoEnviar);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.txt_compartir2)));

	}

	public void moreApps(View view) {
		if (soundEnabled) {
			playClickSound();
		}

		// Tries the Play Store app's market: search first. If no app handles that scheme, the
		// resulting ActivityNotFoundException opens the same search as a web page.
		try {
			startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Sample Games")));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/developer?id=" + "Sample+Games")));
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = FirebaseAnalytics.getInstance(this);

		// Maps the saved "Idioma" name to a language code. An empty or unknown value leaves
		// language null, and the device locale is kept.
		String language = null;

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if (preferences.getString("Idioma", "").toString().equals("Español")) {
			language = "es";
		} else {
			if (preferences.getString("Idioma", "").toString().equals("English")) {
				language = "en";
			} else {
				if (preferences.getString("Idioma", "").toString().equals("Français")) {
					language = "fr";
				} else {
					if (preferences.getString("Idioma", "").toString().equals("Italiano")) {
						language = "it";
					} else {
						if (preferences.getString("Idioma", "").toString().equals("Português")) {
							language = "pt";
						}
					}
				}
			}
		}

		// The locale becomes the default and is pushed into the base context's resources before
		// setContentView, so the inflated layout and the later getString calls use the chosen
		// language.
		if (language != null) {
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		setContentView(R.layout.activity_main);

		/*
		 * Cargo la fuente
		 */
		Typeface font = Typeface.createFromAsset(getAssets(), fontPath);

		soundEnabled = preferences.getBoolean("sonido", true);

		// Music is started and bound only when "musica" is on, which is the default.
		if (preferences.getBoolean("musica", true) == true) {
			startService(new Intent(this, MusicService.class));
			bindMusicService();
		}

		enterAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		enterAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		enterAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_button);
		exitAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		exitAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		exitAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);

		// The screen size must be known before the title, panel and button sizing below, including
		// layoutBottomButtons.
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();

		// Meto la imagen de titulo y le ajusto el ancho y el alto de esta.
		ImageView imgTitulo = findViewById(R.id.imgTitulo);
		// The title is sized from the height alone: 50% wide and 10% tall, for example 960 x 192
		// px on a 1920 px tall screen.
		imgTitulo.getLayoutParams().width = (int) (screenHeight * 0.5);
		imgTitulo.getLayoutParams().height = (int) (screenHeight * 0.10);

		// Cargo el RelativeLayout que contiene los componentes principales
		// del menu y ajusto su altura.
		RelativeLayout bgFondoMenu = findViewById(R.id.rlFondoMenu);
		// The menu panel takes 70% of the height, and the main-button container takes 80% of that:
		// 1344 and 1075 px on a 1920 px screen.
		bgFondoMenu.getLayoutParams().height = (int) (screenHeight * 0.7);

		// Must run here, because it assigns the bottom button fields that the touch handlers below
		// disable.
		layoutBottomButtons();

		// Contenedor de los botones principales del menu.
		RelativeLayout ContenedorBtnsPrincipales = findViewById(R.id.rlContenedorBtnMenu);
		ContenedorBtnsPrincipales.getLayoutParams().height = (int) (bgFondoMenu.getLayoutParams().height * 0.8);

		// Ajusto tamano menuButton1
		menuButton1 = findViewById(R.id.btnMenu1);
		menuButton1.setTypeface(font);
		// Each main button is 75% of the width and an eighth of the height, for example 810 x 240
		// px on a 1080 x 1920 screen.
		menuButton1.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton1.getLayoutParams().height = screenHeight / 8;

		try {
			// setRotation only exists from API level 11; the catch lets older platforms continue
			// with an untilted button.
			menuButton1.setRotation(1f);
		} catch (NoSuchMethodError e) {}

		menuButton1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] pos = new int[2];
				menuButton1.getLocationOnScreen(pos);

				int xRight = pos[0] + menuButton1.getWidth();
				int yBottom = pos[1] + menuButton1.getHeight();

				boolean dentroButton = true;

				// The touch point and the button's on-screen box are compared in screen
				// coordinates. Moving outside clears the zoom, and a release outside does nothing,
				// which cancels the tap.
				if (event.getRawX() < pos[0])
					dentroButton = false;
				else if (event.getRawX() > xRight)
					dentroButton = false;
				else if (event.getRawY() < pos[1])
					dentroButton = false;
				else if (event.getRawY() > yBottom)
					dentroButton = false;

				if (!dentroButton) {
					menuButton1.clearAnimation();
				} else {
					int eventAction = event.getAction();

					switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						menuButton1.startAnimation(zoomInAnimation);
						break;
					// A release inside disables every button and, after 200 ms, starts the exit
					// chain toward "jugar".
					case MotionEvent.ACTION_UP:

						if (soundEnabled)
							playClickSound();

						menuButton1.clearAnimation();
						menuButton2.clearAnimation();
						menuButton3.clearAnimation();
						menuButton1.setEnabled(false);
						menuButton2.setEnabled(false);
						menuButton3.setEnabled(false);
						settingsButton.setEnabled(false);
						helpButton.setEnabled(false);
						shareButton.setEnabled(false);
						moreAppsButton.setEnabled(false);

						Handler pause = new Handler();

						pause.postDelayed(new Runnable() {
							@Override
							public void run() {
								pendingDestination = "jugar";
								menuButton1.startAnimation(exitAnimation1);
							}
						}, 200);

						break;

					}
				}

				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});

		menuButton2 = findViewById(R.id.btnMenu2);
		menuButton2.setTypeface(font);
		menuButton2.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton2.getLayoutParams().height = screenHeight / 8;

		try {
			menuButton2.setRotation(-3f);
		} catch (NoSuchMethodError e) {}

		// Same hit test and press feedback as the first button; a release inside sets the
		// destination "estadisticas".
		menuButton2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int[] pos = new int[2];
				menuButton2.getLocationOnScreen(pos);

				int xRight = pos[0] + menuButton2.getWidth();
				int yBottom = pos[1] + menuButton2.getHeight();

				boolean dentroButton = true;

				if (event.getRawX() < pos[0])
					dentroButton = false;
				else if (event.getRawX() > xRight)
					dentroButton = false;
				else if (event.getRawY() < pos[1])
					dentroButton = false;
				else if (event.getRawY() > yBottom)
					dentroButton = false;

				if (!dentroButton) {
					menuButton2.clearAnimation();
				} else {
					int eventAction = event.getAction();

					switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						menuButton2.startAnimation(zoomInAnimation);
						break;
					case MotionEvent.ACTION_UP:

						if (soundEnabled)
							playClickSound();
						menuButton1.clearAnimation();
						menuButton2.clearAnimation();
						menuButton3.clearAnimation();
						menuButton1.setEnabled(false);
						menuButton2.setEnabled(false);
						menuButton3.setEnabled(false);
						settingsButton.setEnabled(false);
						helpButton.setEnabled(false);
						shareButton.setEnabled(false);
						moreAppsButton.setEnabled(false);

						Handler pause = new Handler();

						pause.postDelayed(new Runnable() {
							@Override
							public void run() {
								pendingDestination = "estadisticas";
								menuButton1.startAnimation(exitAnimation1);
							}
						}, 200);

						break;
					}
				}

				return false;
			}
		});

		menuButton3 = findViewById(R.id.btnMenu3);
		menuButton3.setTypeface(font);
		menuButton3.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton3.getLayoutParams().height = screenHeight / 8;

		try {
			menuButton3.setRotation(2.5f);
		} catch (NoSuchMethodError e) {}

		// Same hit test as the other main buttons, but a release inside starts no exit chain.
		menuButton3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int[] pos = new int[2];
				menuButton3.getLocationOnScreen(pos);

				int xRight = pos[0] + menuButton3.getWidth();
				int yBottom = pos[1] + menuButton3.getHeight();

				boolean dentroButton = true;

				if (event.getRawX() < pos[0])
					dentroButton = false;
				else if (event.getRawX() > xRight)
					dentroButton = false;
				else if (event.getRawY() < pos[1])
					dentroButton = false;
				else if (event.getRawY() > yBottom)
					dentroButton = false;

				if (!dentroButton) {
					menuButton3.clearAnimation();
				} else {
					int eventAction = event.getAction();

					switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						menuButton3.startAnimation(zoomInAnimation);
						break;
					case MotionEvent.ACTION_UP:

						if (soundEnabled)
							playClickSound();
						menuButton1.clearAnimation();
						menuButton2.clearAnimation();
						menuButton3.clearAnimation();
						menuButton1.setEnabled(false);
						menuButton2.setEnabled(false);
						menuButton3.setEnabled(false);
						settingsButton.setEnabled(false);
						helpButton.setEnabled(false);
						shareButton.setEnabled(false);
						moreAppsButton.setEnabled(false);
						// When signed in, it submits the totals, shows the leaderboards and
						// re-enables the buttons at once. Otherwise a dialog asks the user to sign
						// in. Both the positive button and the dismissal re-enable the buttons, so
						// the menu comes back however the dialog closes.
						if (isSignedIn()) {
							updateLeaderboardScores();
							showLeaderboards();
							menuButton1.setEnabled(true);
							menuButton2.setEnabled(true);
							menuButton3.setEnabled(true);
							settingsButton.setEnabled(true);
							helpButton.setEnabled(true);
							shareButton.setEnabled(true);
							moreAppsButton.setEnabled(true);
						} else {
							AlertDialog.Builder dialogo = new AlertDialog.Builder(MainActivity.this);
							dialogo.setTitle(R.string.informacion);
							dialogo.setMessage(R.string.Alerta_login_gp);
							dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									menuButton1.setEnabled(true);
									menuButton2.setEnabled(true);
									menuButton3.setEnabled(true);
									settingsButton.setEnabled(true);
									helpButton.setEnabled(true);
									shareButton.setEnabled(true);
									moreAppsButton.setEnabled(true);
								}
							});

							dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									menuButton1.setEnabled(true);
									menuButton2.setEnabled(true);
									menuButton3.setEnabled(true);
									settingsButton.setEnabled(true);
									helpButton.setEnabled(true);
									shareButton.setEnabled(true);
									moreAppsButton.setEnabled(true);
								}
							});
							dialogo.show();
						}
						break;
					}
				}

				return false;
			}
		});

		// Entry chain: when each slide-in ends, it starts the next button's slide-in and makes
		// that button visible. When the third ends, every button is enabled and menuAnimationDone
		// is set. onResume starts the chain.
		enterAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton1.clearAnimation();
				menuButton2.startAnimation(enterAnimation2);
				menuButton2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		enterAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton2.clearAnimation();
				menuButton3.startAnimation(enterAnimation3);
				menuButton3.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		enterAnimation3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton3.clearAnimation();
				menuButton1.setEnabled(true);
				menuButton2.setEnabled(true);
				menuButton3.setEnabled(true);
				settingsButton.setEnabled(true);
				helpButton.setEnabled(true);
				shareButton.setEnabled(true);
				moreAppsButton.setEnabled(true);
				menuAnimationDone = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Exit chain: the three slide-outs run one after another, and only the end of the third
		// one navigates.
		exitAnimation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton2.startAnimation(exitAnimation2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		exitAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton3.startAnimation(exitAnimation3);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		exitAnimation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the flag lets the next onResume replay the entry chain.
				menuAnimationDone = false;

				Intent ir;

				if (pendingDestination.equals("jugar")) {
					// The "lista_actualizada" flag is written with commit, which is synchronous,
					// so it is stored before MenuNivelPartidaActivity starts.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("lista_actualizada", true);
					editor.commit();

					ir = new Intent(getApplicationContext(), MenuNivelPartidaActivity.class);
				} else if (pendingDestination.equals("estadisticas")) {
					ir = new Intent(getApplicationContext(), EstadisticasActivity.class);
				} else if (pendingDestination.equals("ajustes")) {
					ir = new Intent(getApplicationContext(), SettingsActivity.class);
				} else if (pendingDestination.equals("ayuda")) {
					ir = new Intent(getApplicationContext(), AyudaActivity.class);
				} else {
					return;
				}

				startActivity(ir);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		adjustButtonText();

		// The launch count is stored as a string and parsed here; a non-numeric value would throw.
		// The rate popup appears when the stored count is above 3, that is, from the fifth
		// onCreate on (counts 0 to 3 come first), as long as "msg_valorar" is false. Nothing in
		// this class sets "msg_valorar".
		int numJugados = Integer.parseInt(preferences.getString("num_jugados", "0"));

		if (numJugados > 3) {
			if (preferences.getBoolean("msg_valorar", false) == false) {
				final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);

				// Posting to the content view defers building the popup until the UI loop runs
				// after onCreate.
				contentView.post(new Runnable() {
					@Override
					public void run() {
						final RatePopup rp = new RatePopup(contentView, getApplicationContext(), MainActivity.this);
						rp.show();
						rp.setListener(new RatePopup.OnRatedListener() {
							@Override
							public void onRateClicked() {
								try {
									// The rate action opens this package's store page through
									// market:, and falls back to the web page when no app handles
									// that scheme.
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + getPackageName())));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
								}

							}
						});
					}
				});
			}
		}

		// The count increases on every onCreate, including when the activity is recreated, and is
		// committed synchronously.
		numJugados++;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("num_jugados", String.valueOf(numJugados));
		editor.commit();
		try {
			// With no extras, getExtras returns null and the exception from getBoolean is caught,
			// so the dialog is skipped. A missing "RecienComprado" key reads as false.
			Bundle extras = getIntent().getExtras();
			Boolean recienComprado = extras.getBoolean("RecienComprado");

			if (recienComprado == true) {
				/* Marca la aplicacion como premium */
				SoundSettings soundSettings = new SoundSettings();
				soundSettings.setEnabled(true);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.enhorabuena));
				builder.setMessage(Html.fromHtml(getString(R.string.compra_completada)));
				// Not cancelable, so only the Ok button closes the dialog.
				builder.setCancelable(false);

				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog alert11 = builder.create();
				alert11.show();

			}

		} catch (Exception e) {

		}

		NetworkChecker checker = new NetworkChecker();

		// The purchase check runs only when NetworkChecker reports a connection. Offline,
		// premiumUnlocked stays false and the database is not touched.
		if(checker.isOnline(getApplicationContext())) {
			checkPurchases();
		}

		// Screens under 800 px tall get a 10 px top margin on the menu panel.
		if (screenHeight < 800) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgFondoMenu.getLayoutParams();
			params.setMargins(0, 10, 0, 0);
			bgFondoMenu.setLayoutParams(params);
		}

		initAds();

	}

	protected void onResume() {
		super.onResume();
		// Replays the entry chain 250 ms after resuming whenever menuAnimationDone is false: on
		// the first start, and after an exit chain has opened another activity.
		if (!menuAnimationDone) {
			Handler pause = new Handler();

			pause.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuButton1.startAnimation(enterAnimation1);
					// The first button becomes visible as its slide-in starts; the entry chain
					// makes the other two visible as it reaches them.
					menuButton1.setVisibility(View.VISIBLE);
				}
			}, 250);
		}

	}

}
