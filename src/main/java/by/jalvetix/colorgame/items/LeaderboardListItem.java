package by.jalvetix.colorgame.items;

import android.net.Uri;

/**
 * One leaderboard row: the values are copied from the game services' score, so the item outlives
 * its buffer.
 */
public class LeaderboardListItem {
    private Uri icon;
    private String playerName;
    private String score;
    private long rank;

    public LeaderboardListItem(Uri icon, String playerName, String score, long rank) {
        this.icon = icon;
        this.playerName = playerName;
        this.score = score;
        this.rank = rank;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getScore() {
        return score;
    }

    public long getRank() {
        return rank;
    }
}
