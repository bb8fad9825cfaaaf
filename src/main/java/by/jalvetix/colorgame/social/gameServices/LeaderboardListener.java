/*
 * Receives the start and the outcome of loading the top leaderboard entries.
 */
package by.jalvetix.colorgame.social.gameServices;

import by.jalvetix.colorgame.items.LeaderboardListItem;

import java.util.List;

public interface LeaderboardListener {
    void onTaskBegin();
    void onTaskComplete(boolean isSuccess, List<LeaderboardListItem> leaderboard);
}
