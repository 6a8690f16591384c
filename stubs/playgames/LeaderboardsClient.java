// Stand-in for the Play Games leaderboards client (playgames.LeaderboardsClient): the best score of
// each leaderboard is only recorded in memory; the leaderboards screen is an intent nothing answers.
package playgames;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import tasks.Task;

public class LeaderboardsClient {
    private static final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public Task getLeaderboardsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
