// Stand-in for a context wrapper library (v6.g_2): c(context) returns the context it is given.
package v6;

import android.content.Context;

public final class g_2 {
    private g_2() {
    }

    public static Context c(Context context) {
        return context;
    }
}
