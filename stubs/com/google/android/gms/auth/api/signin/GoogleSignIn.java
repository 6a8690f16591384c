// Stand-in for Google Sign-In's entry point (com.google.android.gms.auth.api.signin.GoogleSignIn).
// No account service: the last signed-in account is kept in the app's own preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    /** The app whose client was made last; a sign-in result is stored for it. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = store(context).getString("account", null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    /** Records the account of a successful sign-in, or forgets it when null (sign-out). */
    public static void setLastSignedInAccount(Context context, GoogleSignInAccount account) {
        Context target = context != null ? context : appContext;
        store(target).edit().putString("account", account == null ? null : account.id).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
