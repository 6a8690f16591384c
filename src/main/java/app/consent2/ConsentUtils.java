package app.consent2;

import android.app.Activity;
import android.content.Context;

import app.consent.i0_2;
import app.consent.n0_2;
import app.consent.r1_2;
import app.consent.x0_2;

public abstract class ConsentUtils {
  public static u4.c_2 consentInfo(Context context) {
    return x0_2.a(context).b();
  }

  public static void loadConsentForm(Activity activity, u4.b_2.a_2 listener) {
    // When b() is true, the listener gets null at once and no form is loaded.
    if (x0_2.a(activity).b().b()) {
      listener.a(null);
    } else {
      n0_2 loader = x0_2.a(activity).c();
      r1_2.a();
      // listener.a is also passed as the second callback.
      loader.b(new i0_2(activity, listener), listener::a);
    }
  }

  public interface FormListener {
    void onConsentFormLoaded(u4.b_2 form);
  }

  public interface ConsentInfoListener {
    void onConsentInfoUpdated(u4.e_2 error);
  }
}
