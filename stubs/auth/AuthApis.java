// Stand-in for Google Sign-In's API entry (auth.AuthApis.signInApi) that reads a sign-in activity result.
// The result succeeds when its intent carries an account (string extra "googleSignInAccount"), and that
// account becomes the last signed-in one until sign-out.
package auth;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import signin.SignInResult;

public final class AuthApis {
    public static final SignInApi signInApi = new SignInApi();

    private AuthApis() {
    }

    public static class SignInApi {
        public SignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra("googleSignInAccount");
            if (id == null) {
                return new SignInResult(null);
            }
            GoogleSignInAccount account = new GoogleSignInAccount(id);
            GoogleSignIn.setLastSignedInAccount(null, account);
            return new SignInResult(account);
        }
    }
}
