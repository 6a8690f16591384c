// Stand-in for the ads SDK's interstitial ad (i2.a_2). A load always hands the callback an ad;
// showing it shows nothing and reports the ad shown, then dismissed.
package i2;

import android.app.Activity;
import android.content.Context;

import x1.f_2;
import x1.j_2;

public class a_2 {
    private j_2 callback;

    private a_2() {
    }

    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(j_2 fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
