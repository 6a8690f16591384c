// Stand-in for the Play Games achievements client (playgames.AchievementsClient): unlocked
// achievements are only recorded in memory.
package playgames;

import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> unlocked = new HashSet<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }
}
