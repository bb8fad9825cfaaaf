/**
 * Stand-in for Google Play services' Leaderboards: an in-memory board per leaderboard id for one local
 * player named "You", who keeps only the best submitted score. Loads are computed when called and
 * delivered later through PendingResult. The leaderboard screen intent uses the plain action
 * "com.google.android.gms.games.VIEW_LEADERBOARD" with the id in the extra "leaderboardId".
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    static final String PLAYER_NAME = "You";

    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer scores;

        public LoadScoresResult(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public static class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        public LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        /** Null while the player has no score on this leaderboard. */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    // Best score of the local player per leaderboard id.
    private final Map<String, Long> bestScores = new HashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /** With one player the board holds at most one score, which is rank 1. */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int timeSpan, int collection, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<>();
        Long best = bestScores.get(leaderboardId);
        if (best != null && maxResults > 0) {
            scores.add(new LeaderboardScore(1, best, PLAYER_NAME));
        }
        return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(scores)));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        Long best = bestScores.get(leaderboardId);
        LeaderboardScore score = best == null ? null : new LeaderboardScore(1, best, PLAYER_NAME);
        return new PendingResult<>(new LoadPlayerScoreResult(score));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }
}
