// Stand-in for the Play Games players client (playgames.PlayersClient): the current player is the
// signed-in account.
package playgames;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task getCurrentPlayer() {
        return Task.forResult(new Player(account.getId()));
    }
}
