package evdavik.sudoku;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.games.GamesBaseActivity;

/**
 * Level menu. The four difficulty buttons slide in one after another, and all buttons stay
 * disabled until the last one arrives. Any choice then plays the exit slide on all four in turn,
 * and only when the fourth exit ends does pendingAction decide where to go.
 */
public class MenuNivelPartidaActivity extends GamesBaseActivity {

	// Atributos generales
	private Typeface typeface;
	private SharedPreferences preferences; 
	private final String fontPath = "fonts/CLRNDNB.TTF";	
	int screenWidth;
	int screenHeight;
	boolean exitRequested = false;
	
	// Atributos de sonido
	private boolean soundEnabled;
	
	// Atributos de controlar las animaciones
	private Animation zoomInAnimation;
	/**
	 * Each button needs its own Animation instance because each instance carries a different
	 * listener that starts the next button. If one instance were shared, the listeners would
	 * overwrite each other and the chain would break.
	 */
	private Animation firstEntranceAnimation, secondEntranceAnimation,
						thirdEntranceAnimation, fourthEntranceAnimation;
	private Animation firstExitAnimation, secondExitAnimation,
						thirdExitAnimation, fourthExitAnimation;
	
	// Atributos de los botones
	private Button menuButton1;
	private Button menuButton2;
	private Button menuButton3;
	private Button menuButton4;
	
	private Button settingsButton;
	private Button helpButton;
	private Button shareButton;
	private Button moreAppsButton;
		
	/**
	 * Read only when fourthExitAnimation ends. It is set inside the delayed runnables to "facil",
	 * "normal", "dificil", "experto", "ajustes" or "ayuda", and by onBackPressed to "Atras". Any
	 * other value ends the exit chain without navigating.
	 */
	private String pendingAction;
	
	private boolean menuReady = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_nivel_partida);
		
		// Obtener las preferencias
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Leer la preferencia de sonido
		soundEnabled = preferences.getBoolean("sonido", true);
		
		// Crear el typeface de la fuente custom
		typeface = Typeface.createFromAsset(this.getAssets(), fontPath);
		
		// Animar los botones
			// Efecto de zoom
		zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_button);
			// Entrada
		firstEntranceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		secondEntranceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		thirdEntranceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
		fourthEntranceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
			// Salida
		firstExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		secondExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		thirdExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		fourthExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
		
		// Obtener ancho y alto de la pantalla
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();
		
		// Ajustar la imagen del titulo
		ImageView title = findViewById(R.id.imgTitulo);
		// Title size comes from the screen height. With a height of 1280 px, it is 640 x 128 px.
		title.getLayoutParams().width = (int) (screenHeight * 0.50);
		title.getLayoutParams().height = (int) (screenHeight * 0.10);
		
		// Ajustar el fondo del menu
		RelativeLayout menuBackground = findViewById(R.id.rlFondoMenu);
		menuBackground.getLayoutParams().height = (int) (screenHeight * 0.7);
		
		// Ajustar los botones secundarios
		layoutIconButtons();
		
		// Ajustar el tamano del contenedor de los botones
		RelativeLayout contenedorBtnMenu = findViewById(R.id.rlContenedorBtnMenu);
		// The button container is 88% of the menu background, which is 70% of the screen height.
		// With a height of 1280 px, the background is 896 px and the container 788 px.
		contenedorBtnMenu.getLayoutParams().height = (int) (menuBackground.getLayoutParams().height * 0.88);
		
		// Configurar el boton correspondiente a facil
		menuButton1 = findViewById(R.id.btnMenu1);
		menuButton1.setTypeface(typeface);
		menuButton1.getLayoutParams().width = (int) (screenWidth * 0.75);
		// Integer division. With a height of 1280 px, each button is 160 px tall; the width is 75%
		// of the screen width.
		menuButton1.getLayoutParams().height = screenHeight / 8;
			// Girar el boton
		try {
			// setRotation is missing on older platforms. There the call throws NoSuchMethodError,
			// and the button is left straight.
			menuButton1.setRotation(1);
		} catch (NoSuchMethodError e) {
			// Sin soporte de rotacion
		}
		menuButton1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] locacion = new int[2];
				// Tomar la locacion del boton en la ventana completa
				menuButton1.getLocationOnScreen(locacion);
				// Guardar los 4 valores de los limites del boton
				float limiteIzq = locacion[0]; 
				float limiteDer = locacion[0] + menuButton1.getWidth();
				float limiteArr = locacion[1];
				float limiteAba = locacion[1] + menuButton1.getHeight();
				
				// Compares raw screen coordinates with the button's on-screen rectangle. If the
				// finger slides off the button, the zoom is cleared and the release does nothing.
				// Returning false leaves the event to the button's own handling.
				if (event.getRawX() < limiteIzq || event.getRawX() > limiteDer
						|| event.getRawY() < limiteArr || event.getRawY() > limiteAba) {
					menuButton1.clearAnimation();
				}
				else {
					switch (event.getAction()) {
						// A release inside the bounds selects the level. All four buttons and the
						// icon buttons are disabled before the delay, so a second tap cannot queue a
						// second exit chain or overwrite pendingAction.
						case MotionEvent.ACTION_UP:
							if (soundEnabled)
								playSelectSound();
							// Limpiar las animaciones
							menuButton1.clearAnimation();
							menuButton2.clearAnimation();
							menuButton3.clearAnimation();
							menuButton4.clearAnimation();
							// Deshabilitar los 4 botones
							menuButton1.setEnabled(false);
							menuButton2.setEnabled(false);
							menuButton3.setEnabled(false);
							menuButton4.setEnabled(false);
							settingsButton.setEnabled(false);
							helpButton.setEnabled(false);
							shareButton.setEnabled(false);
							moreAppsButton.setEnabled(false);
							
							// Espera 200 milisegundos
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									pendingAction = "facil";
									// Animar salida de los botones
									menuButton1.startAnimation(firstExitAnimation);
								}
					        }, 200L);
			
							break;
						case MotionEvent.ACTION_DOWN:
							// Animar el efecto de zoom
							menuButton1.startAnimation(zoomInAnimation);
							break;
					}
				}
				return false;
			}
		});
		
		// Configurar el boton correspondiente a normal
		menuButton2 = findViewById(R.id.btnMenu2);
		menuButton2.setTypeface(typeface);
		menuButton2.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton2.getLayoutParams().height = screenHeight / 8;
			// Girar el boton
		try {
			menuButton2.setRotation(-3);
		} catch (NoSuchMethodError e) {
			// Sin soporte de rotacion
		}
		menuButton2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] locacion = new int[2];
				// Tomar la locacion del boton en la ventana completa
				menuButton2.getLocationOnScreen(locacion);
				// Guardar los 4 valores de los limites del boton
				float limiteIzq = locacion[0]; 
				float limiteDer = locacion[0] + menuButton2.getWidth();
				float limiteArr = locacion[1];
				float limiteAba = locacion[1] + menuButton2.getHeight();
				
				if (event.getRawX() < limiteIzq || event.getRawX() > limiteDer
						|| event.getRawY() < limiteArr || event.getRawY() > limiteAba) {
					menuButton2.clearAnimation();
				}
				else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (soundEnabled)
								playSelectSound();
							// Limpiar las animaciones
							menuButton1.clearAnimation();
							menuButton2.clearAnimation();
							menuButton3.clearAnimation();
							menuButton4.clearAnimation();
							// Deshabilitar los 4 botones
							menuButton1.setEnabled(false);
							menuButton2.setEnabled(false);
							menuButton3.setEnabled(false);
							menuButton4.setEnabled(false);
							settingsButton.setEnabled(false);
							helpButton.setEnabled(false);
							shareButton.setEnabled(false);
							moreAppsButton.setEnabled(false);
							
							// Espera 200 milisegundos
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									pendingAction = "normal";
									// Animar salida de los botones
									menuButton1.startAnimation(firstExitAnimation);
								}
							}, 200L);

							break;
						case MotionEvent.ACTION_DOWN:
							// Animar el efecto de zoom
							menuButton2.startAnimation(zoomInAnimation);
							break;
					}
				}
				return false;
			}
		});
		
		// Configurar el boton correspondiente a dificil
		menuButton3 = findViewById(R.id.btnMenu3);
		menuButton3.setTypeface(typeface);
		menuButton3.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton3.getLayoutParams().height = screenHeight / 8;
			// Girar el boton
		try {
			menuButton3.setRotation(2.5f);
		} catch (NoSuchMethodError e) {
			// Sin soporte de rotacion
		}
		menuButton3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] locacion = new int[2];
				// Tomar la locacion del boton en la ventana completa
				menuButton3.getLocationOnScreen(locacion);
				// Guardar los 4 valores de los limites del boton
				float limiteIzq = locacion[0]; 
				float limiteDer = locacion[0] + menuButton3.getWidth();
				float limiteArr = locacion[1];
				float limiteAba = locacion[1] + menuButton3.getHeight();
				
				if (event.getRawX() < limiteIzq || event.getRawX() > limiteDer
						|| event.getRawY() < limiteArr || event.getRawY() > limiteAba) {
					menuButton3.clearAnimation();
				}
				else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (soundEnabled)
								playSelectSound();
							// Limpiar las animaciones
							menuButton1.clearAnimation();
							menuButton2.clearAnimation();
							menuButton3.clearAnimation();
							menuButton4.clearAnimation();
							// Deshabilitar los 4 botones
							menuButton1.setEnabled(false);
							menuButton2.setEnabled(false);
							menuButton3.setEnabled(false);
							menuButton4.setEnabled(false);
							settingsButton.setEnabled(false);
							helpButton.setEnabled(false);
							shareButton.setEnabled(false);
							moreAppsButton.setEnabled(false);
							
							// Espera 200 milisegundos
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									pendingAction = "dificil";
									// Animar salida de los botones
									menuButton1.startAnimation(firstExitAnimation);
								}
							}, 200L);
			
							break;
						case MotionEvent.ACTION_DOWN:
							// Animar el efecto de zoom
							menuButton3.startAnimation(zoomInAnimation);
							break;
					}
				}
				return false;
			}
		});
		
		// Configurar el boton correspondiente a experto
		menuButton4 = findViewById(R.id.btnMenu4);
		menuButton4.setTypeface(typeface);
		menuButton4.getLayoutParams().width = (int) (screenWidth * 0.75);
		menuButton4.getLayoutParams().height = screenHeight / 8;
			// Girar el boton
		try {
			menuButton4.setRotation(-2);
		} catch (NoSuchMethodError e) {
			// Sin soporte de rotacion
		}
		menuButton4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] locacion = new int[2];
				// Tomar la locacion del boton en la ventana completa
				menuButton4.getLocationOnScreen(locacion);
				// Guardar los 4 valores de los limites del boton
				float limiteIzq = locacion[0]; 
				float limiteDer = locacion[0] + menuButton4.getWidth();
				float limiteArr = locacion[1];
				float limiteAba = locacion[1] + menuButton4.getHeight();
				
				if (event.getRawX() < limiteIzq || event.getRawX() > limiteDer
						|| event.getRawY() < limiteArr || event.getRawY() > limiteAba) {
					menuButton4.clearAnimation();
				}
				else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (soundEnabled)
								playSelectSound();
							// Limpiar las animaciones
							menuButton1.clearAnimation();
							menuButton2.clearAnimation();
							menuButton3.clearAnimation();
							menuButton4.clearAnimation();
							// Deshabilitar los 4 botones
							menuButton1.setEnabled(false);
							menuButton2.setEnabled(false);
							menuButton3.setEnabled(false);
							menuButton4.setEnabled(false);
							settingsButton.setEnabled(false);
							helpButton.setEnabled(false);
							shareButton.setEnabled(false);
							moreAppsButton.setEnabled(false);
							
							// Espera 200 milisegundos
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									pendingAction = "experto";
									// Animar salida de los botones
									menuButton1.startAnimation(firstExitAnimation);
								}
							}, 200L);
							
							break;
						case MotionEvent.ACTION_DOWN:
							// Animar el efecto de zoom
							menuButton4.startAnimation(zoomInAnimation);
							break;
					}
				}
				return false;
			}
		});
		
		// Deshabilitar los 4 botones al inicio
		menuButton1.setEnabled(false);
		menuButton2.setEnabled(false);
		menuButton3.setEnabled(false);
		menuButton4.setEnabled(false);
		
		// Esperar 250 milisegundos para mostrar el primer boton
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Animar la entrada de los botones
				menuButton1.startAnimation(firstEntranceAnimation);
				menuButton1.setVisibility(View.VISIBLE);
			}
		}, 250L);
		
		// Hacer el llamado a la siguiente entrada de animacion
		firstEntranceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each entrance end clears the finished animation and starts the next button. The
				// button is made visible only once its own slide begins.
				menuButton1.clearAnimation();
				menuButton2.startAnimation(secondEntranceAnimation);
				menuButton2.setVisibility(View.VISIBLE);				
			}
		});
		
		// Hacer el llamado a la siguiente entrada de animacion
		secondEntranceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton2.clearAnimation();
				menuButton3.startAnimation(thirdEntranceAnimation);
				menuButton3.setVisibility(View.VISIBLE);			
			}
		});
		
		// Hacer el llamado a la siguiente entrada de animacion
		thirdEntranceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton3.clearAnimation();
				menuButton4.startAnimation(fourthEntranceAnimation);
				menuButton4.setVisibility(View.VISIBLE);
			}
		});
		
		// Cerrar animaciones y habilitar todos los botones
		fourthEntranceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton4.clearAnimation();
				menuButton1.setEnabled(true);
				menuButton2.setEnabled(true);
				menuButton3.setEnabled(true);
				menuButton4.setEnabled(true);
				
				settingsButton.setEnabled(true);
				helpButton.setEnabled(true);
				shareButton.setEnabled(true);
				moreAppsButton.setEnabled(true);
				
				// The only place menuReady becomes true, after the fourth button has finished
				// entering. Until then, onResume treats the menu as hidden.
				menuReady = true;
			}
		});
		
		// Animar la salida de los 4 botones
		firstExitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Exit chain: each button's exit end starts the next one, and the fourth one's end
				// does the navigation.
				menuButton2.startAnimation(secondExitAnimation);
			}
		});
		
		secondExitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton3.startAnimation(thirdExitAnimation);
			}
		});
		
		thirdExitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuButton4.startAnimation(fourthExitAnimation);
			}
		});
		
		fourthExitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent entrance;
				
				// Marks the menu as not shown, so that when the user comes back from the next
				// screen, onResume replays the entrance animation. The buttons have already slid
				// out at this point.
				menuReady = false;
				
				// Back is handled in two passes. The first onBackPressed only starts the exit
				// chain. Here exitRequested is set to true so that calling onBackPressed again
				// takes the super branch and closes the activity after the buttons have left.
				if (pendingAction.equals("Atras")) {
					exitRequested = true;
					onBackPressed();
					return;
				}
				else if (pendingAction.equals("facil")) {
					entrance = new Intent(getApplicationContext(), ListaSudokusActivity.class);
					// The difficulty is passed as a string, "1" to "4", from easiest to hardest.
					entrance.putExtra("dificultad", "1");
				}
				else if (pendingAction.equals("normal")) {
					entrance = new Intent(getApplicationContext(), ListaSudokusActivity.class);
					entrance.putExtra("dificultad", "2");
				}
				else if (pendingAction.equals("dificil")) {
					entrance = new Intent(getApplicationContext(), ListaSudokusActivity.class);
					entrance.putExtra("dificultad", "3");
				}
				else if (pendingAction.equals("experto")) {
					entrance = new Intent(getApplicationContext(), ListaSudokusActivity.class);
					entrance.putExtra("dificultad", "4");
				}
				else if (pendingAction.equals("ajustes")) {
					entrance = new Intent(getApplicationContext(), SettingsActivity.class);
				}
				else if (pendingAction.equals("ayuda")) {
					entrance = new Intent(getApplicationContext(), AyudaActivity.class);
				}
				else
					return;
				
				startActivity(entrance);
				// The fade replaces the default transition into the next screen.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		// Ajustar la posicion del fondo del menu para pantallas menores a 800 de alto
		if (screenHeight < 800) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuBackground.getLayoutParams();
			params.setMargins(0, 10, 0, 0);
			menuBackground.setLayoutParams(params);
		}
		
		// Ajustar los textos de los botones
		adjustButtonText();
	}
	
	/**
	 * The first call, with exitRequested false, disables the level buttons and starts the exit
	 * animation. The activity is not closed yet. The second call comes from the end of the exit
	 * chain and finishes it with a fade.
	 */
	@Override
	public void onBackPressed() {
		this.pendingAction = "Atras";
		// Si aun no se ha hecho la secuencia de salida, iniciarla
		if (!exitRequested) {
			// Deshabilitar los botones
			menuButton1.setEnabled(false);
			menuButton2.setEnabled(false);
			menuButton3.setEnabled(false);
			menuButton4.setEnabled(false);
			
			// Iniciar la primera animacion de salida
			menuButton1.startAnimation(firstExitAnimation);
		}
		// Si ya se acabo la secuencia de animaciones finalizar la actividad
		else{
			// Reached only after the exit chain has set exitRequested, so the close is animated
			// once.
			super.onBackPressed();
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);	
		}
	}
	
	/**
	 * Replays the entrance only while menuReady is false. That is the case on every resume after
	 * an exit chain, and also on the first resume after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Si el menu no esta listo, entonces mostrarlo
		if(!menuReady){
			// Esperar 250 milisegundos para mostrar el primer boton
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Animar la entrada de los botones
					menuButton1.startAnimation(firstEntranceAnimation);
					menuButton1.setVisibility(View.VISIBLE);
				}
			}, 250L);
		}
	}
	
	// Metodo de los botones secundarios
	public void ajustesSelected(View v){
		
		// Configuraciones de los botones
		menuButton1.clearAnimation();
		menuButton1.setEnabled(false);
		menuButton2.setEnabled(false);
		menuButton3.setEnabled(false);
		menuButton4.setEnabled(false);
		// The icon buttons are disabled too, so no other action can start another exit chain.
		settingsButton.setEnabled(false);
		helpButton.setEnabled(false);
		shareButton.setEnabled(false);
		moreAppsButton.setEnabled(false);
		
		// Verificar si el sonido esta activo
		if (soundEnabled)
			playSelectSound();
		
		// Espera 200 milisegundos
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				pendingAction = "ajustes";
				// Animar salida de los botones
				menuButton1.startAnimation(firstExitAnimation);
			}
        }, 200L);
	}

	public void ayudaSelected(View v){
		
		// Configuraciones de los botones
		menuButton1.clearAnimation();
		menuButton1.setEnabled(false);
		menuButton2.setEnabled(false);
		menuButton3.setEnabled(false);
		menuButton4.setEnabled(false);
		settingsButton.setEnabled(false);
		helpButton.setEnabled(false);
		shareButton.setEnabled(false);
		moreAppsButton.setEnabled(false);
		
		// Verificar si el sonido esta activo
		if (soundEnabled)
			playSelectSound();
		
		// Espera 200 milisegundos
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				pendingAction = "ayuda";
				// Animar salida de los botones
				menuButton1.startAnimation(firstExitAnimation);
			}
        }, 200L);
		
	}	
	
	public void compartir (View v) {
		
		// Verificar si el sonido esta activo
		if (soundEnabled)
			playSelectSound();
		
		// Tomar el mensaje a compartir
		String msgBody = getString(R.string.txt_compartir);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msgBody);
		// The chooser lets the user pick which app receives the plain-text share message.
		startActivity(Intent.createChooser(intent, getString(R.string.txt_compartir2)));
	}
	
	public void moreApps (View v) {
		// Verificar si el sonido esta activo
		if (soundEnabled)
			playSelectSound();
		
		try {
        	// Opens the store app through the market scheme. If no app handles it, the same
        	// developer page is opened over https instead.
        	Intent appStore = new Intent(Intent.ACTION_VIEW, 
        			Uri.parse("market://search?q=pub:Sample Apps"));
        	
			startActivity(appStore);
		} 
		catch (ActivityNotFoundException anfe) {
			// Ir a Google Play a partir de la web
			Intent i = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps"));
			startActivity(i);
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
	
	// Metodo para reproducir el sonido de seleccion
	private void playSelectSound() {
		// A new player is created for each tap and released when it completes. create can return
		// null, and then no sound is played.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.select);
		
		if (mp != null) {
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener(){
				public void onCompletion(MediaPlayer m){
					m.stop();
					m.release();
				}
			});
		}
	}
	
	// Ajustar los botones secundarios
	private void layoutIconButtons () {
		// Icon buttons are square and one seventh of the screen width. With a width of 720 px,
		// each one is 102 px.
		int buttonSize = screenWidth / 7;
		
		// Configurar el boton de ajustes
		settingsButton = findViewById(R.id.btnAjustes);
		settingsButton.getLayoutParams().width = buttonSize;
		settingsButton.getLayoutParams().height = buttonSize;
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
		// Five equal gaps, one at each side and three between the four icons. With a width of 720
		// px: (720 - 408) / 5 = 62, so the left margins are 62, 226, 390 and 554.
		int margin = (screenWidth - buttonSize * 4) / 5;
		rlp.setMargins(margin, 0, 0, 0);
		settingsButton.setLayoutParams(rlp);
		
		// Configurar el boton de ayuda
		helpButton = findViewById(R.id.btnAyuda);
		helpButton.getLayoutParams().width = buttonSize;
		helpButton.getLayoutParams().height = buttonSize;
		rlp = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
		rlp.setMargins(margin * 2 + buttonSize, 0, 0, 0);
		helpButton.setLayoutParams(rlp);
		
		// Configurar el boton de compartir
		shareButton = findViewById(R.id.btnCompartir);
		shareButton.getLayoutParams().width = buttonSize;
		shareButton.getLayoutParams().height = buttonSize;
		rlp = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
		rlp.setMargins(margin * 3 + buttonSize * 2, 0, 0, 0);
		shareButton.setLayoutParams(rlp);
		
		// Configurar el boton de mas juegos
		moreAppsButton = findViewById(R.id.btnMasApps);
		moreAppsButton.getLayoutParams().width = buttonSize;
		moreAppsButton.getLayoutParams().height = buttonSize;
		rlp = (RelativeLayout.LayoutParams) moreAppsButton.getLayoutParams();
		rlp.setMargins(margin * 4 + buttonSize * 3, 0, 0, 0);
		moreAppsButton.setLayoutParams(rlp);
	}
	
	/**
	 * Physical diagonal in inches from pixels and dpi. For 1080 x 1920 px at 420 dpi: sqrt(2.571²
	 * + 4.571²) ≈ 5.25 in.
	 */
	private double getScreenDiagonalInches() {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		return Math.sqrt(x + y);
	}
	
	private void adjustButtonText() {
		
		double screenDiagonal = getScreenDiagonalInches();
		float textSize;

		// Ajustar el tamano del texto
		if (screenDiagonal > 6.5) {
			textSize = 33;
			menuButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		else if (screenHeight < 400) {
			textSize = 22;
			menuButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		else if (screenHeight < 850) {
			textSize = 23;
			menuButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			menuButton4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		
		// Obtener el tamano actual del texto
		float currentTextSize = menuButton1.getTextSize();
		
		// Poner sombra al texto
		int shadowSize = (int) (currentTextSize * 0.06);
		menuButton1.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
		menuButton2.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
		menuButton3.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
		menuButton4.setShadowLayer(shadowSize, shadowSize, shadowSize, Color.BLACK);
	}

}
