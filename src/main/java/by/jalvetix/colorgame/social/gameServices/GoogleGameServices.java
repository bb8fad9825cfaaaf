/*
 * Wraps a GoogleApiClient for Play Games to submit scores, show the leaderboard screen, and load
 * top scores or the player's own entry. getInstance stores the activity in a static field and
 * returns one shared instance. init must run before any other method, since they all use the
 * client it builds. Each action works only while the client is connected. Otherwise submitScore,
 * showLeaderboardActivity and getLeaderboardList start a connection and return without doing the
 * work. onConnectionFailed starts the sign-in resolution automatically only once, and
 * onActivityResult reconnects after a successful sign-in.
 */
package by.jalvetix.colorgame.social.gameServices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.dialogs.ErrorConnectionDialog;
import by.jalvetix.colorgame.items.LeaderboardListItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleGameServices {
    /**
     * Static, so each getInstance call replaces the activity used by every method of the shared
     * instance.
     */
    private static FragmentActivity _activity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that marks sign-in resolution results in onActivityResult.
     */
    private final int RC_SIGN_IN = 9001;
    private String TAG = GoogleGameServices.class.getSimpleName();
    /**
     * True while a sign-in resolution is under way; further failures are ignored until
     * onActivityResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Cleared by the first automatic resolution attempt and never set again here, so the sign-in
     * flow starts automatically at most once.
     */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Listener from the latest getLeaderboardList call; onConnectionFailed reports failure to it.
     */
    LeaderboardListener _taskListener;

    private GoogleGameServices() {

    }

    public static GoogleGameServices getInstance(FragmentActivity activity) {
        _activity = activity;
        return GoogleGameApiInstanceHolder.INSTANCE;
    }

    public void init(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionListener) {
        // Connection outcomes go to the caller's callbacks, which are expected to call onConnected
        // or onConnectionFailed here.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionListener)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Without a connection this call only starts connecting; the score itself is not submitted by
     * it.
     */
    public void submitScore(final int score) {
        if (mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, _activity.getString(R.string.leaderboard_score_id), score);
        } else {
            connect();
        }
    }

    public void showLeaderboardActivity() {
        if (mGoogleApiClient.isConnected()) {
            _activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, _activity.getString(R.string.leaderboard_score_id)), 123);
        } else {
            connect();
        }
    }

    /**
     * Calls onTaskBegin, then, when connected, loads the top scores asynchronously and turns each
     * buffer entry into a LeaderboardListItem in buffer order.
     */
    public void getLeaderboardList(LeaderboardListener taskListener) {
        _taskListener = taskListener;
        _taskListener.onTaskBegin();
        final List<LeaderboardListItem> leaderboardItems = new ArrayList<>();
        if (mGoogleApiClient.isConnected()) {
            PendingResult<Leaderboards.LoadScoresResult> leaderboardScores = Games.Leaderboards.loadTopScores(mGoogleApiClient, _activity.getString(R.string.leaderboard_score_id), 2, 0, 3);
            leaderboardScores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult result) {
                    for (int j = 0; j < result.getScores().getCount(); j++) {
                        Log.d("DisplayName", result.getScores().get(j).getScoreHolderDisplayName());
                        Log.d("Rank", String.valueOf(result.getScores().get(j).getRank()));
                        Log.d("DisplayScore", result.getScores().get(j).getDisplayScore());
                        Log.d("IconImageUri", String.valueOf(result.getScores().get(j).getScoreHolderIconImageUri()));
                        LeaderboardListItem player = new LeaderboardListItem(
                                result.getScores().get(j).getScoreHolderIconImageUri(),
                                result.getScores().get(j).getScoreHolderDisplayName(),
                                result.getScores().get(j).getDisplayScore(),
                                result.getScores().get(j).getRank()
                        );
                        leaderboardItems.add(player);
                    }
                    // The listener gets the full list before the score buffer is closed, since
                    // every entry has already been read.
                    taskListener.onTaskComplete(true, leaderboardItems);
                    result.getScores().close();
                }
            });
        } else {
            connect();
        }
    }

    public void getPlayerInfo(final PlayerListener taskListener) {
        Log.d("start", "getPlayerInfo");
        taskListener.onTaskBegin();
        if (mGoogleApiClient.isConnected()) {
            // Loads only the current player's score on the same leaderboard.
            PendingResult<Leaderboards.LoadPlayerScoreResult> leaderboardScores = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, _activity.getString(R.string.leaderboard_score_id), 2, 0);
            leaderboardScores.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult result) {
                    LeaderboardScore score = result.getScore();
                    if (score != null) {
                        // Success needs both a name and a display score; the item is built without
                        // an icon URI.
                        if (score.getScoreHolderDisplayName() != null && score.getDisplayScore() != null) {
                            Log.d("ok", "LeaderboardScore");
                            Log.d("name", score.getScoreHolderDisplayName());
                            Log.d("rank", String.valueOf(score.getRank()));
                            LeaderboardListItem player = new LeaderboardListItem(
                                    null,
                                    score.getScoreHolderDisplayName(),
                                    score.getDisplayScore(),
                                    score.getRank()
                            );
                            taskListener.onTaskComplete(true, player);

                        } else {
                            Log.d("error1", "LeaderboardScore");
                            taskListener.onTaskComplete(false, null);
                        }

                    } else {
                        Log.d("error2", "LeaderboardScore");
                        taskListener.onTaskComplete(false, null);
                    }
                }
            });
        }
    }

    public void connect() {
        mGoogleApiClient.connect();
    }

    /**
     * Reports failure to the last leaderboard listener first. Then, unless a resolution is already
     * running, it resolves at most once by starting the sign-in flow with RC_SIGN_IN. The result
     * of resolveConnectionFailure is kept as the resolving flag.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {
        _taskListener.onTaskComplete(false, null);
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Launch the sign-in flow only once, while auto sign-in is enabled
        if (mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(_activity, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, _activity.getString(R.string.signin_other_error));
        }
    }

    /**
     * Only RC_SIGN_IN results are handled: RESULT_OK reconnects, and any other code shows the
     * connection error dialog.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(TAG, "onActivityResult" + requestCode + "   " + responseCode + ", intent=" + intent);
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult" + responseCode + ", intent=" + intent);

            mResolvingConnectionFailure = false;
            if (responseCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                ErrorConnectionDialog errorConnectionDialog = ErrorConnectionDialog.newInstance();
                errorConnectionDialog.show(_activity.getSupportFragmentManager(), "error");
            }
        }
    }

    /**
     * Submits the score and then loads the leaderboard, in that order, once the client is
     * connected.
     */
    public void onConnected(final int score, LeaderboardListener taskListener) {
        submitScore(score);
        getLeaderboardList(taskListener);
    }

    /**
     * INSTANCE is created when this holder is first loaded, on the first getInstance call.
     */
    private static class GoogleGameApiInstanceHolder {
        private static GoogleGameServices INSTANCE = new GoogleGameServices();
    }
}
