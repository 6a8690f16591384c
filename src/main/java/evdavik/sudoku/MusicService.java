package evdavik.sudoku;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Background music. Plays in a loop the track chosen in the settings ("num_cancion", "1" to "3").
 * Without an audio device MediaPlayer.create gives null, and there is simply no sound.
 */
public class MusicService extends Service {

	/**
	 * Setting n plays TRACKS[n - 1], so the settings "1" to "3" map to indices 0 to 2.
	 */
	private static final int[] TRACKS = { R.raw.cancion1, R.raw.cancion2, R.raw.cancion3 };

	private final IBinder binder = new MusicBinder();
	private MediaPlayer player;
	private int track;

	public class MusicBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// Plays the current track, resuming it where it was paused.
	public void start() {
		int wanted = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("num_cancion", "1"));
		// A changed setting starts the new track from its beginning; the same track resumes where
		// it paused.
		if (player == null || wanted != track) {
			playTrack(wanted);
		} else if (!player.isPlaying()) {
			player.start();
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void playTrack(int number) {
		// The old player is released first, so only one player exists at a time.
		stopPlayback();
		track = number;
		player = MediaPlayer.create(this, TRACKS[number - 1]);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
	}

	@Override
	public void onDestroy() {
		// The player is released before the service itself is torn down.
		stopPlayback();
		super.onDestroy();
	}
}
