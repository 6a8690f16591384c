// Stand-in for Google Sign-In's result (signin.SignInResult): successful when it holds an account.
package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInResult {
    private final GoogleSignInAccount account;

    public SignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status();
    }

    /** The status of a result; no service gives a message, so the app shows its own. */
    public static class Status {
        public String getStatusMessage() {
            return null;
        }
    }
}
