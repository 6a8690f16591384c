/*
 * Builds the whole popup in the constructor from popup_valorar, using the app font, as a focusable
 * window that fills the screen; nothing is shown until show() places it centred over the anchor
 * view. The rate click plays the select sound when "sonido" allows it, stores the flag, notifies
 * any listener and dismisses. The listener can be set at any time before the click.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import evdavik.sudoku.R;

/**
 * Full-screen popup asking the player to rate the app. The rate button saves "msg_valorar", so
 * the popup is not offered again, and tells the listener; the close button only closes it.
 */
public class RatePopup {

	public interface OnRatedListener {
		public void onRateClicked();
	}

	private View anchorView;
	PopupWindow popup;
	/**
	 * Stays null until setListener is called; the rate click checks for null, so a popup with no
	 * listener still saves the flag and closes.
	 */
	OnRatedListener listener = null;
	private Context context;
	private SharedPreferences prefs;
	private final String fontPath = "fonts/CLRNDNB.TTF";

	public RatePopup(View anchorView, Context context, Activity activity) {
		this.anchorView = anchorView;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		Typeface font = Typeface.createFromAsset(this.context.getAssets(), fontPath);

		popup = new PopupWindow(anchorView.getContext());
		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUpView = layoutInflater.inflate(R.layout.popup_valorar, null);

		TextView tvTexto = popUpView.findViewById(R.id.txtValorar);
		tvTexto.setTypeface(font);

		Button btnCerrar = popUpView.findViewById(R.id.btnCerrar);
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		Button btnValorar = popUpView.findViewById(R.id.btnValorar);
		btnValorar.setTypeface(font);
		btnValorar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sound plays unless "sonido" is stored as false; an unset preference counts as
				// on.
				if (prefs.getBoolean("sonido", true)) {
					MediaPlayer mp = MediaPlayer.create(RatePopup.this.context, R.raw.select);
					// MediaPlayer.create returns null when the sound cannot be prepared, and the
					// click then goes on silently.
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Each click creates its own player, and the player is released
								// here once its sound ends.
								mp.stop();
								mp.release();
							}
						});
					}
				}
				// commit writes synchronously, so the flag is stored before the listener runs.
				prefs.edit().putBoolean("msg_valorar", true).commit();
				if (listener != null) listener.onRateClicked();
				popup.dismiss();
			}
		});

		popup.setContentView(popUpView);
		popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// MATCH_PARENT in both directions makes the popup cover the whole window, with the
		// transparent background letting the layout show as drawn.
		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
	}

	public void show() {
		// The popup is centred with no offset; the anchor view only decides which window it
		// appears in.
		popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	public void setListener(OnRatedListener listener) {
		this.listener = listener;
	}
}
