/*
 * Builds the settings screen. On create it sizes the logo, the menu row and the options to
 * fractions of the screen's pixel size, slides the four-button menu in after a short delay, and
 * ties each option control to a key in the default shared preferences. Every toggle reads its
 * preference to pick a drawable, then on click flips both the drawable and the stored value and
 * commits at once. Leaving always goes through one exit animation. Its end listener reads
 * pendingAction to choose between opening help and going back, and exitReady lets the repeated
 * back press reach the normal handling. Music and sign-in controls use members inherited from
 * GamesBaseActivity: musicService, startSignIn, signOutQuietly and setSignInListener.
 */
package evdavik.sudoku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.games.GamesBaseActivity;

import app.support.NetworkChecker;
import app.support.PurchaseDialog;
import app.support.SoundSettings;

import java.util.Locale;

public class SettingsActivity extends GamesBaseActivity {

	/**
	 * Current music track, kept between 1 and 3 by the previous and next buttons and saved as a
	 * string under num_cancion. It is read once in onCreate with a default of 1.
	 */
	private int songNumber;
	private SharedPreferences prefs;
	/**
	 * Asset path of the typeface that setupOptionsLayout applies to every option label.
	 */
	private final String fontPath = "fonts/CLRNDNB.TTF";
    private Typeface typeface;
	private Button settingsButton;
	private Button helpButton;
	private Button shareButton;
	private Button moreAppsButton;
	
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private RelativeLayout menuContainer;
	private RelativeLayout menuBackground; 
	/**
	 * Action to run once slideOutAnim ends: "ayuda" opens help and "atras" repeats the back press.
	 * It must be set before the exit animation starts, because the end listener calls equals on
	 * it.
	 */
	private String pendingAction;
	/**
	 * Display size in pixels, read in onCreate before any layout method runs; nearly every size
	 * below is a fraction of these two values.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Becomes true only inside the exit animation's end listener; until then a back press plays
	 * the animation instead of leaving.
	 */
	boolean exitReady;
	/**
	 * Cached copy of the sonido preference. The sound button keeps the two in step, and every
	 * click handler checks this field before calling playSound.
	 */
	private boolean soundEnabled;
	/**
	 * Chooses which raw resource playSound creates: SELECT for the menu buttons, GOTA for option
	 * toggles.
	 */
	public enum SoundEffect { SELECT, GOTA }

	

	@Override
	public void onBackPressed() {
		// The first back press only starts the exit animation. Its end listener sets exitReady and
		// calls onBackPressed again, which then takes the else branch and leaves with a fade
		// transition.
		if (!exitReady) {
			pendingAction = "atras";
			menuContainer.startAnimation(slideOutAnim);
		}
		else {			                
		    super.onBackPressed();
		    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	// Open help view
	public void ayudaSelected(View v) {
		// Disable buttons
		settingsButton.setEnabled(false);
		// All four menu buttons are disabled so further taps cannot start another exit during the
		// 200 ms delay and the animation.
		helpButton.setEnabled(false);
		shareButton.setEnabled(false);
		moreAppsButton.setEnabled(false);
        
		// Sound button pressed 
		if (soundEnabled) playSound(SoundEffect.SELECT);
		
		// Start exit animation
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              	// The action is stored just before the animation starts, so the end listener set
              	// in onCreate opens the help screen.
              	pendingAction = "ayuda";
              	menuContainer.startAnimation(slideOutAnim);
            }
        }, 200);
	}

	
	// Share game
	public void compartir(View v) {
		// Sound button pressed
		if (soundEnabled) playSound(SoundEffect.SELECT);
		
		// A plain-text ACTION_SEND intent is wrapped in a chooser titled with txt_compartir2, so
		// the user picks which app receives the text.
		String compartirTxt = getString(R.string.txt_compartir);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, compartirTxt);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.txt_compartir2)));
	
	}
	
	
	// Eliminate ads
	public void elimAnuncios(View v)
	{
		// Connectivity is checked first. With no connection a toast is shown and the method
		// returns without opening the purchase dialog.
		NetworkChecker nc = new NetworkChecker();
		
		if (nc.isOnline(getApplicationContext()) == false) // Is there internet connection?
		{
			Toast.makeText(this, getString(R.string.compr_internet), Toast.LENGTH_SHORT).show();
			return;
		}

		getWindow().getDecorView().findViewById(android.R.id.content);
		// Only the constructor is called; the dialog object is not kept in any field.
		new PurchaseDialog(this);
	}
	
	
	// More games
	public void moreApps(View v)
	{
		// Sound button pressed
		if (soundEnabled) playSound(SoundEffect.SELECT);
		
		// The store app's market: scheme is tried first. If no activity can handle it,
		// ActivityNotFoundException is caught and the same developer page opens as a web address
		// instead.
		try
		{ 
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Games"))); 
		}
		catch (android.content.ActivityNotFoundException anfe)
		{ 
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Games"))); 
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters: setContentView must come before every findViewById, and the screen sizes
		// are read before layoutMenuButtons and setupOptionsLayout, which divide them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);		
		
		// The typeface is loaded once here and reused by setupOptionsLayout for all option labels.
		typeface = Typeface.createFromAsset(getAssets(), fontPath);
		
		// Get preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Get sound settings
		soundEnabled = prefs.getBoolean("sonido", true);
		
		// Load animations
        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_entrar_izq);
        // Both animations are loaded before any click can trigger them. slideOutAnim gets its end
        // listener further down in this method.
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_salir_izq);
        
        // Get current song number
	    songNumber = Integer.parseInt(prefs.getString("num_cancion", "1")); 
      		
		// Get screen resolution
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();
		
		// Adjust logo image size depending on screen resolution
		ImageView img = findViewById(R.id.imgTitulo);
		// The logo is 50% by 10% of the screen height, so a 1920-pixel-high screen gives 960 by
		// 192 pixels. Both sides use the height, so the logo keeps its proportions on every
		// screen.
		img.getLayoutParams().width = (int)(screenHeight * 0.50);
		img.getLayoutParams().height = (int)(screenHeight * 0.10);
		
		// Adjust menu background size
		menuBackground = findViewById(R.id.rlFondoMenu);
		// The menu background takes 70% of the height, for example 1344 pixels on a 1920-pixel
		// screen.
		menuBackground.getLayoutParams().height = (int)(screenHeight*0.70);
		
		// Adjust menu buttons size and position
		layoutMenuButtons();	
		
		// Adjust buttons container height
		menuContainer = findViewById(R.id.rlContenedorBtnMenu);
		// The container height is a share of the background height set just above: 95% under 500
		// pixels, else 93%. A 1344-pixel background gives 1249 pixels, since 1249.92 is cast down.
		if (screenHeight < 500)
			menuContainer.getLayoutParams().height = (int)(menuBackground.getLayoutParams().height * 0.95);
		else
			menuContainer.getLayoutParams().height = (int)(menuBackground.getLayoutParams().height * 0.93);
		
        // Start entry animation after a 250 ms delay
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              	// The entry animation runs 250 ms after onCreate, and the container is made
              	// visible in the same step that starts its slide-in.
              	menuContainer.startAnimation(slideInAnim);
              	menuContainer.setVisibility(View.VISIBLE);	
            }
        }, 250);
		  
        // When the exit animation ends, go on with the pending action
		slideOutAnim.setAnimationListener(new AnimationListener(){
            @Override
            public void onAnimationStart(Animation arg0) {}
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
    		public void onAnimationEnd(Animation animation) 
            {
            	// exitReady is set before dispatching, so the repeated onBackPressed in the
            	// "atras" branch reaches the normal back handling instead of starting the
            	// animation again.
            	exitReady = true;
            	
              	// For help, it waits 200 ms, starts AyudaActivity with a fade, and then finishes
              	// this activity, so this screen is no longer on the back stack.
              	if (pendingAction.equals("ayuda")) {
              		// Go to AyudaActivity after a 200 ms delay
            		new Handler().postDelayed(new Runnable() {
            			public void run() {
            				// Go Ayuda activity
            				Intent intent = new Intent(getApplicationContext(), AyudaActivity.class);
            				startActivity(intent);
	            			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            			finish();
            			}
            		}, 200);	
              	}
              	
              	else if (pendingAction.equals("atras"))
            		onBackPressed();
            }
        });                       
        
		// Adjust options layout size and position and font sizes
		setupOptionsLayout();
	}
	
	
	/**
	 * Places the four square menu buttons in one row with equal gaps. Each button is a seventh of
	 * the screen width, and the rest of the width is split into five gaps: before, between and
	 * after the buttons. With a width of 1080, each button is 154, each gap is (1080 - 616) / 5 =
	 * 92, and the left margins are 92, 338, 584 and 830.
	 */
	private void layoutMenuButtons() {
		// Set width and height of menu buttons
		int buttonWidth = screenWidth / 7;
		int buttonHeight = buttonWidth; 
		
		settingsButton = findViewById(R.id.btnAjustes);
		settingsButton.getLayoutParams().width = buttonWidth;
		settingsButton.getLayoutParams().height = buttonHeight;
		
		helpButton = findViewById(R.id.btnAyuda);
		helpButton.getLayoutParams().width = buttonWidth;
		helpButton.getLayoutParams().height = buttonHeight;
		
		shareButton = findViewById(R.id.btnCompartir);
		shareButton.getLayoutParams().width = buttonWidth;
		shareButton.getLayoutParams().height = buttonHeight;
		
		moreAppsButton = findViewById(R.id.btnMasApps);
		moreAppsButton.getLayoutParams().width = buttonWidth;
		moreAppsButton.getLayoutParams().height = buttonHeight;
		
		// Adjust buttons position
		RelativeLayout.LayoutParams lp;
		
		// Integer division drops the remainder, so the spare pixels end up at the right edge; in
		// the 1080 example that edge gap is 96 instead of 92.
		int separation = (screenWidth - (buttonWidth * 4)) / 5;
		
		// The cast requires each button's parent to be a RelativeLayout. Each left margin skips
		// all earlier buttons and gaps, measured from the parent's left edge.
		lp = (LayoutParams) settingsButton.getLayoutParams();
		lp.setMargins(separation, 0, 0, 0);
		settingsButton.setLayoutParams(lp);
		
		lp = (LayoutParams) helpButton.getLayoutParams();
		lp.setMargins(separation * 2 + buttonWidth, 0, 0, 0);
		helpButton.setLayoutParams(lp);
		
		lp = (LayoutParams) shareButton.getLayoutParams();
		lp.setMargins(separation * 3 + buttonWidth * 2, 0, 0, 0);
		shareButton.setLayoutParams(lp);
		
		lp = (LayoutParams) moreAppsButton.getLayoutParams();
		lp.setMargins(separation * 4 + buttonWidth * 3, 0, 0, 0);
		moreAppsButton.setLayoutParams(lp);
	}		

	
	// Go to MainActivity if purchase was finalised correctly
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        Log.d("Brain Games", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Only request code 10001 with RESULT_OK counts as a finished purchase. In that case this
        // activity finishes and MainActivity is started with RecienComprado set to true; any other
        // result is only logged.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
        	Log.d("Sudoku", "Compra finalizada."); 
        	finish();
     		Intent i = new Intent(getApplicationContext(), MainActivity.class);
     		i.putExtra("RecienComprado", true);
			startActivity(i);
       }
        
    }
    
    
	/**
	 * Fills a fresh DisplayMetrics from the default display and returns its height in pixels;
	 * getScreenWidth below does the same for the width.
	 */
	private int getScreenHeight(){
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);	 
	    return metrics.heightPixels;
	}
	
	
	private int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    return metrics.widthPixels;
	}
	
	
	/**
	 * Returns the physical diagonal in inches: pixels divided by pixels per inch on each axis,
	 * then Pythagoras. A 1080 by 1920 screen at 400 dpi gives 2.7 and 4.8 inches, so about 5.51
	 * inches, which stays below the 6.5 threshold used for large fonts.
	 */
	private double getScreenDiagonal()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
	}
	
	
	// Reproduce sound
	private void playSound(SoundEffect toPlay) {
		MediaPlayer sound = null;
		
		// A new MediaPlayer is created on every call, so quick repeated taps each play their own
		// sound. MediaPlayer.create returns null when creation fails, and the null check below
		// then skips playback.
		switch (toPlay) {
			case SELECT:
				sound = MediaPlayer.create(SettingsActivity.this, R.raw.select);
				break;
			case GOTA:
				sound = MediaPlayer.create(SettingsActivity.this, R.raw.gota);
				break;
			default:
				break;
			
		}
		
		if (sound != null) {
			sound.start();
			
			// The completion listener stops and releases its own player, so each instance frees
			// itself after one playback and no field holds on to it.
			sound.setOnCompletionListener(
				new OnCompletionListener(){
					public void onCompletion(MediaPlayer mp){
						mp.stop();
						mp.release(); 
					}
				});
		}
	}

	
	/**
	 * Sizes and wires the options panel. It reads screenWidth, screenHeight, typeface, prefs and
	 * menuBackground, so onCreate must call it only after all of these are set.
	 */
	private void setupOptionsLayout() {
		Button btnElimAnuncios = findViewById(R.id.btnElimAnuncios);
		btnElimAnuncios.getLayoutParams().width = screenWidth / 2;
		btnElimAnuncios.getLayoutParams().height = screenWidth / 9;
		
		// Adjust options size
		LinearLayout opciones = findViewById(R.id.llOpciones);
		opciones.getLayoutParams().width = (int)(screenWidth * 0.9);
		RelativeLayout.LayoutParams lp = (LayoutParams) opciones.getLayoutParams();
	
		// When SoundSettings.isEnabled() is true, the ads button is set to GONE, which also frees
		// its space, and the options list gets a top margin of a thirtieth of the height, 64
		// pixels on a 1920 screen. Otherwise the layout's margins stay as they are.
		if (SoundSettings.isEnabled()) {
			// Do not display the "Eliminate ads" button
			lp.setMargins(0, screenHeight / 30, 0, 0);
			btnElimAnuncios.setVisibility(View.GONE);	
		}

		// Reapplying the params makes the layout pick up the 90% width set above, and the new
		// margin when one was set.
		opciones.setLayoutParams(lp);
		
		TextView txtOpc1 = findViewById(R.id.txtOpc1);
		txtOpc1.setTypeface(typeface);
		TextView txtOpc2 = findViewById(R.id.txtOpc2);
		txtOpc2.setTypeface(typeface);
		TextView txtOpc3 = findViewById(R.id.txtOpc3);
		txtOpc3.setTypeface(typeface);
		TextView txtOpc4 = findViewById(R.id.txtOpc4);
		txtOpc4.setTypeface(typeface);
		TextView txtOpc5 = findViewById(R.id.txtOpc5);
		txtOpc5.setTypeface(typeface);
		TextView txtOpc6 = findViewById(R.id.txtOpc6);
		txtOpc6.setTypeface(typeface);
		TextView txtOpc7 = findViewById(R.id.txtIdioma);
		txtOpc7.setTypeface(typeface);
		TextView txtPolitica = findViewById(R.id.txtPoliticaPrivacidad);
		txtPolitica.setTypeface(typeface);
		txtPolitica.setClickable(true);	
		// OR-ing UNDERLINE_TEXT_FLAG into the current paint flags adds an underline while keeping
		// every flag already set.
		txtPolitica.setPaintFlags(txtPolitica.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// When click on 'politica de privacidad'
		txtPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {                
                // Open the PoliticaPrivacidad class
        		Intent intent = new Intent(SettingsActivity.this, PoliticaPrivacidadActivity.class);
        		startActivity(intent);
            }
        });		

		// Adjust fonts size depending on device screen resolution
		if (getScreenDiagonal() > 6.5) {
			btnElimAnuncios.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
			txtOpc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtOpc7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			txtPolitica.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		}
		else if (screenHeight < 850) {
			btnElimAnuncios.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			txtOpc1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtOpc7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtPolitica.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		// Checkbox dimention
		int checkBoxDimention = 0;
		// Checkboxes are square: a fifteenth of the width under 800 pixels high, else a twelfth,
		// so a width of 1080 gives 72 or 90 pixels. Short screens also get a 10-pixel top margin
		// on the menu background.
		if (screenHeight < 800) {
			checkBoxDimention = screenWidth / 15;
			
			// Less margin between options title
			RelativeLayout.LayoutParams fondoMenuParams = (LayoutParams) menuBackground.getLayoutParams();
			fondoMenuParams.setMargins(0, 10, 0, 0);
			menuBackground.setLayoutParams(fondoMenuParams);
		}
		else
			checkBoxDimention = screenWidth / 12;		
				
		// Checkbox1
		final Button check1 = findViewById(R.id.check1);
		check1.getLayoutParams().width = checkBoxDimention;
		check1.getLayoutParams().height = checkBoxDimention;
		// Each checkbox shows its stored state when the screen opens. For these first four the
		// default is true, so a missing key shows as checked.
		if (prefs.getBoolean("col_fila_colum", true)) check1.setBackgroundResource(R.drawable.checkbox_checked);
		else check1.setBackgroundResource(R.drawable.checkbox);
		check1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);
			    // Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// The click decides by re-reading the stored value, not the drawable, and writes
				// the opposite. A missing key counts as true here too, matching the initial
				// drawable. commit writes synchronously before the handler returns.
				if (prefs.getBoolean("col_fila_colum", true)) {
					check1.setBackgroundResource(R.drawable.checkbox);
					editor.putBoolean("col_fila_colum", false);
				}
				else {
					check1.setBackgroundResource(R.drawable.checkbox_checked);
					editor.putBoolean("col_fila_colum", true);			
				}
				editor.commit();			
			}			
		});	
		
		// Checkbox2
		final Button check2 = findViewById(R.id.check2);
		check2.getLayoutParams().width = checkBoxDimention;
		check2.getLayoutParams().height = checkBoxDimention;
		if (prefs.getBoolean("col_numeros", true)) check2.setBackgroundResource(R.drawable.checkbox_checked);
		else check2.setBackgroundResource(R.drawable.checkbox);
		check2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);
			    // Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// Same toggle as the first checkbox, stored under col_numeros.
				if (prefs.getBoolean("col_numeros", true)) {
					check2.setBackgroundResource(R.drawable.checkbox);
					editor.putBoolean("col_numeros", false);
				}
				else {
					check2.setBackgroundResource(R.drawable.checkbox_checked);
					editor.putBoolean("col_numeros", true);	
				}
				editor.commit();	
			}			
		});	
		
		// Checkbox3
		final Button check3 = findViewById(R.id.check3);
		check3.getLayoutParams().width = checkBoxDimention;
		check3.getLayoutParams().height = checkBoxDimention;
		if (prefs.getBoolean("col_celd_inic", true)) check3.setBackgroundResource(R.drawable.checkbox_checked);
		else check3.setBackgroundResource(R.drawable.checkbox);
		check3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);
			    // Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// Same toggle, stored under col_celd_inic.
				if (prefs.getBoolean("col_celd_inic", true)) {
					check3.setBackgroundResource(R.drawable.checkbox);
					editor.putBoolean("col_celd_inic", false);
				}
				else {
					check3.setBackgroundResource(R.drawable.checkbox_checked);
					editor.putBoolean("col_celd_inic", true);	
				}
				editor.commit();	
			}			
		});	
		
		// Checkbox4
		final Button check4 = findViewById(R.id.check4);
		check4.getLayoutParams().width = checkBoxDimention;
		check4.getLayoutParams().height = checkBoxDimention;
		if (prefs.getBoolean("casillas_erroneas", true)) check4.setBackgroundResource(R.drawable.checkbox_checked);
		else check4.setBackgroundResource(R.drawable.checkbox);
		check4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);
			    // Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// Same toggle, stored under casillas_erroneas.
				if (prefs.getBoolean("casillas_erroneas", true)) {
					check4.setBackgroundResource(R.drawable.checkbox);
					editor.putBoolean("casillas_erroneas", false);
				}
				else {
					check4.setBackgroundResource(R.drawable.checkbox_checked);
					editor.putBoolean("casillas_erroneas", true);
				}
				editor.commit();
			}			
		});	
		
		// Checkbox5
		final Button check5 = findViewById(R.id.check5);
		check5.getLayoutParams().width = checkBoxDimention;
		check5.getLayoutParams().height = checkBoxDimention;
		// This box defaults to unchecked, unlike the four above.
		if (prefs.getBoolean("google_play", false)) check5.setBackgroundResource(R.drawable.checkbox_checked);
		else check5.setBackgroundResource(R.drawable.checkbox);
		check5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Execute action only if Google Play is installed
				if (isPlayServicesAvailable()) 
				{
					// Reproduce sound
					if (soundEnabled) 
						playSound(SoundEffect.GOTA);
					
				    // Update preferences
					final SharedPreferences.Editor editor = prefs.edit();
					// If the box is checked, the click signs out; if not, it starts sign-in. The
					// drawable changes at once, but the preference is written only by the listener
					// below, when the inherited sign-in code reports a result.
					if (prefs.getBoolean("google_play", false)) {
						check5.setBackgroundResource(R.drawable.checkbox);
						signOutQuietly();
		            }
					else {
						// Connect to Google Play
						check5.setBackgroundResource(R.drawable.checkbox_checked);
						startSignIn();
					}
					
					// Set listener that updates the checkbox with the sign in result
					setSignInListener(new SignInListener() {
						@Override
						public void onSignInSucceeded() {
							// The editor captured from the click is reused by each callback, and
							// each callback commits on its own. On success the box is checked and
							// true is stored.
							editor.putBoolean("google_play", true);
							editor.commit();
							check5.setBackgroundResource(R.drawable.checkbox_checked);
						}
						
						@Override
						public void onSignInFailed() {
							// Failure and sign-out both store false and uncheck the box, so a
							// failed sign-in started by the click reverts the checked drawable
							// shown earlier.
							editor.putBoolean("google_play", false);
							editor.commit();
							check5.setBackgroundResource(R.drawable.checkbox);
						}
						
						@Override
						public void onSignedOut() {
							editor.putBoolean("google_play", false);
							editor.commit();
							check5.setBackgroundResource(R.drawable.checkbox);
						}
					});
				}
				else 
					Toast.makeText(SettingsActivity.this, getString(R.string.gpg_no_instalado), Toast.LENGTH_SHORT).show();
			}
		});	

		// Checkbox6
		final Button check6 = findViewById(R.id.check6);
		check6.getLayoutParams().width = checkBoxDimention;
		check6.getLayoutParams().height = checkBoxDimention;
		// Personalised ads are stored as the strings si and no, not as a boolean. An empty or
		// missing value counts as unchecked, and a click from that state stores si.
		if (prefs.getString("personalizedAds", "").toString().equals("si")) check6.setBackgroundResource(R.drawable.checkbox_checked);
		else check6.setBackgroundResource(R.drawable.checkbox);
		check6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);
			    // Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				if (prefs.getString("personalizedAds", "").toString().equals("si")) {
					check6.setBackgroundResource(R.drawable.checkbox);
					editor.putString("personalizedAds", "no");
				}
				else {
					check6.setBackgroundResource(R.drawable.checkbox_checked);
					editor.putString("personalizedAds", "si");
				}
				editor.commit();
			}			
		});	
		
		Button btnIdioma = findViewById(R.id.btnIdioma);
		// The language button is a quarter of the width wide and an eleventh of the width high.
		btnIdioma.getLayoutParams().width = screenWidth / 4;
		btnIdioma.getLayoutParams().height = screenWidth / 11;
		String idioma = Locale.getDefault().getDisplayLanguage();
		String idiomaORIGINAL = getString(R.string.ingles);
		if (idioma.equals("Español") || idioma.equals("español")) 
			idiomaORIGINAL = getString(R.string.espaniol);
		else if (idioma.equals("English")|| idioma.equals("english"))
			idiomaORIGINAL = getString(R.string.ingles);
		else if (idioma.equals("Français")|| idioma.equals("français"))
			idiomaORIGINAL = getString(R.string.frances);
		else if (idioma.equals("Italiano")|| idioma.equals("italiano"))
			idiomaORIGINAL = getString(R.string.italiano);
		else if (idioma.equals("Português")|| idioma.equals("português"))
			idiomaORIGINAL = getString(R.string.portugues);
		btnIdioma.setText(idiomaORIGINAL);
		if (getScreenDiagonal() > 6.5) {
			btnIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else if (screenHeight < 850) {
			btnIdioma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
        // The shadow radius and both offsets are 6% of the current text size in pixels, read after
        // the size change, so larger text gets a larger shadow; 42-pixel text gives 2, since 2.52
        // is cast down.
        int shadowRadius = (int)(btnIdioma.getTextSize() * 0.06);
        btnIdioma.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		// The button label comes from the Idioma preference, or English when that value is unset
		// or empty.
		String idiomaSaved = prefs.getString("Idioma", "").toString();
		if (idiomaSaved.equals(""))
			btnIdioma.setText("English");
		else
			btnIdioma.setText(idiomaSaved);
		btnIdioma.setOnClickListener(new View.OnClickListener() { 				
			public void onClick(View v) 
			{	
				// Reproduce sound
				if (soundEnabled) playSound(SoundEffect.GOTA);				
							
				// Open dialog to select language
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle(getString(R.string.eleg_idiom));
				final CharSequence[] langs = {getString(R.string.espaniol), getString(R.string.ingles), getString(R.string.frances), getString(R.string.italiano), getString(R.string.portugues)};
								
				// The dialog preselects the saved language. Stored names map to positions 0 to 4
				// in the same order as langs, and an unset or unknown value selects position 1.
				int i = 0;
				if (prefs.getString("Idioma", "").toString().equals("Español"))
					i = 0;
				else if (prefs.getString("Idioma", "").toString().equals("English"))
					i = 1;
				else if (prefs.getString("Idioma", "").toString().equals("Français"))
					i = 2;
				else if (prefs.getString("Idioma", "").toString().equals("Italiano"))
					i = 3;
				else if (prefs.getString("Idioma", "").toString().equals("Português"))
					i = 4;
				else
					i = 1;
				
				builder.setSingleChoiceItems(langs, i, new DialogInterface.OnClickListener() {

				    public void onClick(DialogInterface dialog, int item) 
				    {
				    	String lang = null;
				    	// Positions map back to stored names in the same order as langs and the
				    	// preselection above; the three lists must change together.
				    	if (item == 0)
				    		lang = "Español";
				    	else if (item == 1)
				    		lang = "English";
				    	else if (item == 2)
				    		lang = "Français";
				    	else if (item == 3)
				    		lang = "Italiano";
				    	else if (item == 4)
				    		lang = "Português";
				    	// Save language
						SharedPreferences.Editor editor = prefs.edit();
						// The language is committed before MainActivity starts.
						// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
						// MainActivity in the task, including this one.
						editor.putString("Idioma", lang);
						editor.commit();						
						dialog.dismiss();						
						// Restart MainActivity
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
				    }
				});		
				AlertDialog alert = builder.create();
				alert.show();
			}			
		});	
						
		// Sound button
		Button sonido = findViewById(R.id.btnSonido);
		sonido.getLayoutParams().width = screenWidth / 8;
		sonido.getLayoutParams().height = screenWidth / 8;			
		if (prefs.getBoolean("sonido", true)) sonido.setBackgroundResource(R.drawable.custom_pressed_sonido);
		else sonido.setBackgroundResource(R.drawable.btn_sonido_disabled);
		sonido.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{								
				// Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// The toggle updates both the preference and soundEnabled, so the next click
				// anywhere on this screen follows the new setting without re-reading prefs.
				if (prefs.getBoolean("sonido", true)) {
					sonido.setBackgroundResource(R.drawable.btn_sonido_disabled);
					editor.putBoolean("sonido", false);
					editor.commit();
					soundEnabled = false;
				}
				else {
					sonido.setBackgroundResource(R.drawable.custom_pressed_sonido);			
					editor.putBoolean("sonido", true);
					editor.commit();	
					soundEnabled = true;
				}
			}
		});
		
		// Previous song button
		final Button btnAnt = findViewById(R.id.btnAntCancion);
		btnAnt.getLayoutParams().width = screenWidth / 8;
		btnAnt.getLayoutParams().height = screenWidth / 12;	
		btnAnt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) 
			{
				// Going back wraps from 1 to 3. The number is saved as a string because onCreate
				// reads it with Integer.parseInt. When no service is bound, only the preference
				// changes.
				songNumber--;
				if (songNumber < 1) songNumber = 3;
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("num_cancion", String.valueOf(songNumber).toString());
				editor.commit();
				
				if (musicService != null)
					musicService.playTrack(songNumber);
			}
		});
		
		// Next song button
		final Button btnSig = findViewById(R.id.btnSigCancion);
		btnSig.getLayoutParams().width = screenWidth / 8;
		btnSig.getLayoutParams().height = screenWidth / 12;	
		btnSig.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View v) 
			{
				// Going forward wraps from 3 to 1, so repeated taps cycle 1, 2, 3, 1.
				songNumber++;
				if (songNumber > 3) songNumber = 1;
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("num_cancion", String.valueOf(songNumber).toString());
				editor.commit();
				
				if (musicService != null)
					musicService.playTrack(songNumber);
			}
		});
		
		// Music button
		final Button btnMusica = findViewById(R.id.btnMusica);
		btnMusica.getLayoutParams().width = screenWidth / 8;
		btnMusica.getLayoutParams().height = screenWidth / 8;			
		// The music setting drives three buttons: when it is off, the previous and next track
		// buttons also show disabled drawables.
		if (prefs.getBoolean("musica", true)) {
			btnMusica.setBackgroundResource(R.drawable.custom_pressed_musica);
			btnAnt.setBackgroundResource(R.drawable.custom_pressed_cancion_ant);
			btnSig.setBackgroundResource(R.drawable.custom_pressed_cancion_sig);
		}
		else {
			btnMusica.setBackgroundResource(R.drawable.btn_musica_disabled);
			btnAnt.setBackgroundResource(R.drawable.btn_ant_cancion_disabled);
			btnSig.setBackgroundResource(R.drawable.btn_sig_cancion_disabled);
		}
		btnMusica.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v)
			{								
				// Update preferences
				SharedPreferences.Editor editor = prefs.edit();
				// Turning music off disables the track buttons, stores false and stops playback
				// through the service, if one is held.
				if (prefs.getBoolean("musica", true)) {
					btnMusica.setBackgroundResource(R.drawable.btn_musica_disabled);
					btnAnt.setBackgroundResource(R.drawable.btn_ant_cancion_disabled);
					btnSig.setBackgroundResource(R.drawable.btn_sig_cancion_disabled);
					btnAnt.setEnabled(false);
					btnSig.setEnabled(false);
					editor.putBoolean("musica", false);
					editor.commit();
					// Stop music playback
					if (musicService != null)
						musicService.stopPlayback();
				}
				else {
					btnMusica.setBackgroundResource(R.drawable.custom_pressed_musica);
					btnAnt.setBackgroundResource(R.drawable.custom_pressed_cancion_ant);
					btnSig.setBackgroundResource(R.drawable.custom_pressed_cancion_sig);		
					btnAnt.setEnabled(true);
					btnSig.setEnabled(true);
					editor.putBoolean("musica", true);
					editor.commit();	
					// Start music playback
					if (musicService == null) {
						Intent musicServiceIntent = new Intent(SettingsActivity.this, MusicService.class);
			        	startService(musicServiceIntent);
			        	bindService(musicServiceIntent, SettingsActivity.this, Context.BIND_AUTO_CREATE);
					}
					else
						musicService.start();
				}
			}
		});
	}
}
