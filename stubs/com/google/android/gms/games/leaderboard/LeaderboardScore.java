/** Stand-in for Google Play services' LeaderboardScore: one entry of a leaderboard; there is no player icon. */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public class LeaderboardScore {
    private final long rank;
    private final long score;
    private final String displayName;

    public LeaderboardScore(long rank, long score, String displayName) {
        this.rank = rank;
        this.score = score;
        this.displayName = displayName;
    }

    public String getScoreHolderDisplayName() {
        return displayName;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayScore() {
        return String.valueOf(score);
    }

    public Uri getScoreHolderIconImageUri() {
        return null;
    }
}
