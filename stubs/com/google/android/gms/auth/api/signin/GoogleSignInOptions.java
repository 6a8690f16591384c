// Stand-in for Google Sign-In options (com.google.android.gms.auth.api.signin.GoogleSignInOptions);
// DEFAULT_GAMES_SIGN_IN is the games sign-in preset. The options carry nothing here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
