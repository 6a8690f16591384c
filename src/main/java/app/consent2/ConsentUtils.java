/*
 * Static helpers around a consent entry point. One returns the consent information object for a
 * context. The other either reports a dismissal at once, when ads can already be requested, or
 * loads a consent form whose result is handled by a ShowFormListener built from the activity and
 * listener. Two callback interfaces are declared for a loaded form and for updated consent info.
 */
package app.consent2;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.consent.ConsentEntryPoint;
import app.consent.ConsentFormLoader;
import app.consent.MainThreadCheck;
import app.consent.ShowFormListener;

public abstract class ConsentUtils {
  public static ConsentInformation consentInfo(Context context) {
    return ConsentEntryPoint.getInstance(context).getConsentInformation();
  }

  public static void loadConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
    // When canRequestAds() is true, the listener gets null at once and no form is loaded.
    if (ConsentEntryPoint.getInstance(activity).getConsentInformation().canRequestAds()) {
      listener.onConsentFormDismissed(null);
    } else {
      ConsentFormLoader loader = ConsentEntryPoint.getInstance(activity).getFormLoader();
      // The main-thread check runs after the loader is fetched and before any form is requested.
      MainThreadCheck.ensureMainThread();
      // listener.onConsentFormDismissed is also passed as the second callback.
      loader.loadForm(new ShowFormListener(activity, listener), listener::onConsentFormDismissed);
    }
  }

  public interface FormListener {
    void onConsentFormLoaded(ConsentForm form);
  }

  public interface ConsentInfoListener {
    void onConsentInfoUpdated(FormError error);
  }
}
