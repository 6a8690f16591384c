/*
 * Builds a full-screen transparent popup from the dialog_nueva_partida layout and shows it at once
 * from the constructor, centred over the anchor view. Each of its three option buttons plays the
 * select sound when the "sonido" preference is on, passes a fixed string ("resume", "nueva" or
 * "borrar") to the OptionListener and dismisses the popup; a close button only dismisses. Panel,
 * text and button sizes are derived from the screen's pixel size and its physical diagonal. The
 * listener must be set through setListener before an option is tapped, and a touch outside the
 * popup dismisses it through onTouch.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evdavik.sudoku.R;

import java.util.EventListener;

public class NewGamePopup implements View.OnTouchListener {

	private View anchorView;
	PopupWindow popup;

	/**
	 * Callback that receives the chosen option string.
	 */
	public interface OptionListener extends EventListener {
		public void onOptionSelected(String option);
	}

	OptionListener listener = null;

	protected final WindowManager windowManager;

	private Context context;
	private SharedPreferences prefs;
	/**
	 * Read once in the constructor with a default of true; later changes to the preference do not
	 * affect an open popup.
	 */
	private boolean soundEnabled;
	private final String fontPath = "fonts/CLRNDNB.TTF";
	private Typeface font;

	public NewGamePopup(View anchorView, Context context, Activity activity) {

		this.anchorView = anchorView;
		this.context = context;
		// Font
		font = Typeface.createFromAsset(this.context.getAssets(), fontPath);

		// Sound
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		soundEnabled = prefs.getBoolean("sonido", true);

		popup = new PopupWindow(anchorView.getContext());
		popup.setTouchable(true);
		// Touch events reach onTouch before the popup handles them, which lets outside touches
		// close it.
		popup.setTouchInterceptor(this);
		windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popup.dismiss();
			}
		});

		int screenHeight = getScreenHeight();
		int screenWidth = getScreenWidth();

		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = layoutInflater.inflate(R.layout.dialog_nueva_partida, null);

		// Popup size
		RelativeLayout main = popUpView.findViewById(R.id.pantallaFotanteGPG);
		// 95% of the screen width; large screens later narrow this to 70%.
		main.getLayoutParams().width = (int) (screenWidth * 0.95);

		// Text
		TextView tvTexto = popUpView.findViewById(R.id.txtTexto);
		tvTexto.setTypeface(font);

		// Linear layout - it contains the buttons
		LinearLayout llButtons = popUpView.findViewById(R.id.llBotonesDialog);
		// Row height and width follow the screen: a 2340 x 1080 px screen gives 156 px by 918 px.
		llButtons.getLayoutParams().height = screenHeight / 15;
		llButtons.getLayoutParams().width = (int) (screenWidth * 0.85);

		// Close button
		Button btnDerecho = popUpView.findViewById(R.id.btnCerrar);
		// Square close button, one twelfth of the screen width on each side: 1080 px gives 90 px.
		btnDerecho.getLayoutParams().width = screenWidth / 12;
		btnDerecho.getLayoutParams().height = screenWidth / 12;
		btnDerecho.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});

		// Buttons for selection
		Button btnResumir = popUpView.findViewById(R.id.btnResumePart);
		btnResumir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (soundEnabled) {
					// create returns null when the sound cannot be prepared, and playback is then
					// skipped; the player releases itself when playback completes.
					MediaPlayer mp = MediaPlayer.create(NewGamePopup.this.context, R.raw.select);
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
							}
						});
					}
				}
				listener.onOptionSelected("resume");


				popup.dismiss();
			}
		});

		Button btnNuevaPartida = popUpView.findViewById(R.id.btnNuevaPart);
		btnNuevaPartida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (soundEnabled) {
					MediaPlayer mp = MediaPlayer.create(NewGamePopup.this.context, R.raw.select);
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
							}
						});
					}
				}
				listener.onOptionSelected("nueva");

				popup.dismiss();
			}
		});

		Button btnBorrarPartidaEmpezada = popUpView.findViewById(R.id.btnClearPart);
		btnBorrarPartidaEmpezada.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (soundEnabled) {
					MediaPlayer mp = MediaPlayer.create(NewGamePopup.this.context, R.raw.select);
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
							}
						});
					}
				}
				listener.onOptionSelected("borrar");

				popup.dismiss();
			}
		});

		// Diagonal in inches from getScreenDiagonal. Above 6.5 the panel narrows and the text
		// grows; otherwise, screens 900 px tall or more keep the layout's own text sizes.
		if (getScreenDiagonal() > 6.5) {

			// Large screens
			main.getLayoutParams().width = (int) (screenWidth * 0.7);

			tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			btnResumir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
			btnNuevaPartida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
			btnBorrarPartidaEmpezada.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);

		} else {
			if (screenHeight < 900) {
				// Heights below 400 px get 13 sp text, the others 14 sp.
				if (screenHeight < 400) {
					tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
					btnResumir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
					btnNuevaPartida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
					btnBorrarPartidaEmpezada.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				} else {
					tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
					btnResumir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
					btnNuevaPartida.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
					btnBorrarPartidaEmpezada.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
				}
			}

		}

		// Text shadow
		float radiusSombra = (int) (btnResumir.getTextSize() * 0.05);
		// Shadow radius and offset are 5% of the button text size in pixels, truncated to a whole
		// number: 42 px text gives 2.1, stored as 2.
		btnResumir.setShadowLayer(radiusSombra, radiusSombra, radiusSombra, Color.BLACK);
		btnNuevaPartida.setShadowLayer(radiusSombra, radiusSombra, radiusSombra, Color.BLACK);
		btnBorrarPartidaEmpezada.setShadowLayer(radiusSombra, radiusSombra, radiusSombra, Color.BLACK);

		final EditText etSudoku = popUpView.findViewById(R.id.edPonerTabEnVerde);
		etSudoku.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}

		});


		// Measure the height
		tvTexto.measure(0, 0);
		// Content height is the close button height plus the text height plus the button row
		// height; measure(0, 0) leaves the size unspecified, so the text reports its natural
		// height.
		int altoItems = btnDerecho.getLayoutParams().height;
		altoItems += tvTexto.getMeasuredHeight();
		altoItems += llButtons.getLayoutParams().height;

		// Size
		if (screenHeight < 850) {
			// Panel height scales that sum by screen height: 1.55 below 500 px, 1.65 from 500 to
			// 849 px, and 1.5 from 850 px. Example: 90 + 200 + 156 = 446 on a 2340 px screen gives
			// 669 px.
			main.getLayoutParams().height = (int) (altoItems * 1.65);
			if (screenHeight < 500) {
				main.getLayoutParams().height = (int) (altoItems * 1.55);
			}
		} else {
			main.getLayoutParams().height = (int) (altoItems * 1.5);
		}

		popup.setContentView(popUpView);

		popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// The popup window itself fills the screen; the visible panel is the sized layout inside
		// it, on a transparent background.
		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		// Shown here, so creating the object displays the popup.
		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

		// Allow touches outside the popup
		popup.setOutsideTouchable(true);


	}

	/**
	 * Pixel height of the default display, as reported by its metrics.
	 */
	private int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private double getScreenDiagonal() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Pixels divided by dots per inch give each side in inches, with float division since xdpi
		// is a float. Example: 1080 px at 420 dpi is 2.57 in and 2340 px at 420 dpi is 5.57 in, so
		// the diagonal is about 6.14 in, which is not a large screen.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

		return Math.sqrt(x + y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Outside touches dismiss the popup and are consumed; all others return false, so the
		// popup handles them normally.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			popup.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Replaces any earlier listener; the buttons read the field when they are tapped.
	 */
	public void setListener(OptionListener listener) {
		this.listener = listener;
	}

	// Shows the popup next to the anchor view
	public void showAtAnchor() {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		// The constructor has shown it already, and a showing popup ignores showAtLocation.
		popup.dismiss();
		// Places the popup's top-left corner 50 px right of the anchor's left edge and at the
		// anchor's vertical middle: an anchor at (100, 400) that is 80 px tall gives (150, 440).
		popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + 50, location[1] + (anchorView.getHeight() / 2));
	}

}
