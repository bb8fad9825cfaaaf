/*
 * Receives the start and the outcome of loading the current player's entry.
 */
package by.jalvetix.colorgame.social.gameServices;

import by.jalvetix.colorgame.items.LeaderboardListItem;

public interface PlayerListener {
    void onTaskBegin();
    void onTaskComplete(boolean isSuccess, LeaderboardListItem leaderboard);
}
