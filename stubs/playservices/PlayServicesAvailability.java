// Stand-in for the Play services availability check (playservices.PlayServicesAvailability):
// Play services always report available (status 0).
package playservices;

import android.content.Context;

public class PlayServicesAvailability {
    private static final PlayServicesAvailability instance = new PlayServicesAvailability();

    public static PlayServicesAvailability getInstance() {
        return instance;
    }

    public int getAvailabilityStatus(Context context) {
        return 0;
    }

    /** No status other than 0 is ever reported, so there is no error for the user to resolve. */
    public boolean isUserResolvableError(int status) {
        return false;
    }
}
