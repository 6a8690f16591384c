// Stand-in for the Google Sign-In client (com.google.android.gms.auth.api.signin.GoogleSignInClient).
// getSignInIntent opens no screen of its own: the activity result handed back carries the chosen
// account as the string extra "googleSignInAccount" (see auth.AuthApis).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Succeeds only when an account is already signed in. */
    public Task silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null ? Task.forResult(account) : Task.forException(new Exception("Sign-in required"));
    }

    /** Signs out: the last signed-in account is forgotten. */
    public Task signOut() {
        GoogleSignIn.setLastSignedInAccount(context, null);
        return Task.forResult(null);
    }
}
