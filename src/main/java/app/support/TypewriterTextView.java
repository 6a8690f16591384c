/*
 * Reveals the text on the main thread by reposting a single Runnable, which shows one more
 * character on each run until the whole text is shown. animateText starts again from empty and
 * first cancels any pending step.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A TextView that writes its text one character more every delay.
 */
public class TypewriterTextView extends TextView {

	private CharSequence text;
	private int index;
	private long delay = 150;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			// index runs from 0 to length, so a 3-character text takes 4 steps, and the first step
			// shows nothing.
			setText(text.subSequence(0, index++));
			if (index <= text.length()) {
				handler.postDelayed(characterAdder, delay);
			}
		}
	};

	public TypewriterTextView(Context context) {
		super(context);
	}

	public void animateText(CharSequence text) {
		this.text = text;
		index = 0;
		setText("");
		handler.removeCallbacks(characterAdder);
		handler.postDelayed(characterAdder, delay);
	}

	public void setCharacterDelay(long millis) {
		delay = millis;
	}
}
