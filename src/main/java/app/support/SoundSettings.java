package app.support;

/**
 * Despite its name, the "ads removed" (premium) flag. MainActivity sets it after a purchase or
 * after checking purchases; the screens and the ads read it. False until set.
 */
public class SoundSettings {

	/**
	 * Static, so every instance reads and writes the one flag for the whole process.
	 */
	private static boolean enabled = false;

	public void setEnabled(boolean enabled) {
		SoundSettings.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
