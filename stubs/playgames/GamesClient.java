// Stand-in for the Play Games games client (the type of PlayGames.getGamesClient): it shows no
// popups, so the view for them is only kept.
package playgames;

import android.view.View;

public class GamesClient {
    private View popupView;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        popupView = view;
    }
}
