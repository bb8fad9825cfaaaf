/*
 * Runs a color-spotting game: a square grid of same-colored tiles with one lighter tile, where
 * each tap on the lighter tile adds a point and time and redraws the grid for the next level,
 * while a 100 ms timer counts down and ends the game when time runs out. All screens are children
 * of one ViewFlipper, and currentGameScreen records the active state so that the timer only counts
 * during GAME. At game over the score is stored, offered in a dialog, submitted to Google game
 * services and posted at most once a day to logged-in VK and Facebook accounts. A banner ad is
 * shown when a stored flag is set, or after a web setting turns the flag on.
 */
package by.jalvetix.colorgame.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import by.jalvetix.colorgame.Analytics;
import by.jalvetix.colorgame.GameApp;
import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.adapters.LeaderboardListAdapter;
import by.jalvetix.colorgame.defaults.GameDefaults;
import by.jalvetix.colorgame.dialogs.NewRecordDialog;
import by.jalvetix.colorgame.dialogs.ShareFragmentDialog;
import by.jalvetix.colorgame.items.LeaderboardListItem;
import by.jalvetix.colorgame.managers.ExternalData;
import by.jalvetix.colorgame.managers.SoundManager;
import by.jalvetix.colorgame.social.facebook.FacebookApi;
import by.jalvetix.colorgame.social.facebook.FacebookCallback;
import by.jalvetix.colorgame.social.gameServices.GoogleGameServices;
import by.jalvetix.colorgame.social.gameServices.LeaderboardListener;
import by.jalvetix.colorgame.social.gameServices.PlayerListener;
import by.jalvetix.colorgame.social.vk.VKApi;
import by.jalvetix.colorgame.social.vk.VKCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vk.sdk.VKSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles its own buttons through onClick and receives Google API client connection events, which
 * it passes on to GoogleGameServices.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Counts game overs within this activity instance; gameOver reads it before incrementing it,
     * so the share dialog can appear on the 1st, 4th, 7th and later game overs when no record was
     * set.
     */
    private int counterOfDeaths = 0;

    /**
     * Remaining time in tenths of a second: each 100 ms tick subtracts one, so 50 shows as 4.9
     * after the first tick, and the game ends when the value drops below zero.
     */
    private int timerTime;
    private List<View> squaresViewArray;
    private Animation timerAnim;
    /**
     * Guards the red timer animation, so it starts once when time falls to 3.0 s and stops once
     * when time is back at 3.0 s or more.
     */
    private boolean isTimerAnimRunning = false;
    /**
     * Set when a correct tap pushes the score above the best score loaded at game start; it picks
     * the record dialog over the share dialog at game over.
     */
    private boolean isRecord;
    private TransitionDrawable transition;

    private int score;
    /**
     * Loaded from ExternalData at game start and raised by correct taps for display; the stored
     * best is written only in gameOver.
     */
    private int bestScore;
    /**
     * Number of squares per row and per column, so the grid holds matrixSize * matrixSize squares.
     */
    private int matrixSize;

    private Timer timer;
    private SoundManager soundManager;

    private FacebookApi facebookApi;
    private GoogleGameServices googleGameServicesApi;
    private VKApi vkontakteApi;

    private ViewFlipper viewFlipper;
    private TableLayout squaresLayout;
    private TextView txtLevelTimer;
    private TextView txtScore;
    private TextView txtFinalScore;
    private TextView txtBestScore;
    private View mainBackground;

    /**
     * Null until the first game starts; onStop, onBackPressed and the timer tick all branch on it.
     */
    private GameScreenState currentGameScreen;
    enum GameScreenState {
        GAME, PAUSE, SETTINGS, GAME_OVER
    }

    /**
     * Kept in a field so that onConnected can hand it to GoogleGameServices; it stays null until
     * the first game over calls showLeaderboard.
     */
    private LeaderboardListener leaderboardListener;

    /**
     * Pixel sizes derived from the screen width in setSquaresLayoutParameters and reused for every
     * grid drawn.
     */
    private int squaresFieldMargin;
    private int squaresFieldCornerRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Game services are set up before the layout, with this activity as the context and as
        // both connection callbacks.
        googleGameServicesApi = GoogleGameServices.getInstance(this);
        googleGameServicesApi.init(this, this, this);

        setContentView(R.layout.layout_main_activity);

        // Keeps the screen on and sets full brightness for this window while the activity is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setBrightness(1);

        // Views must be found before setSquaresLayoutParameters resizes squaresLayout, and the
        // square list must exist before any drawSquares or removeOldSquares call.
        foundUiElements();
        // Child 0 is the start screen that holds bt_start_game.
        viewFlipper.setDisplayedChild(0);
        setSquaresLayoutParameters();
        squaresViewArray = new ArrayList<>();

        soundManager = SoundManager.getInstance();
        ShareFragmentDialog.setActivity(this);
        facebookApi = FacebookApi.getInstance(this);
        vkontakteApi = VKApi.getInstance(this);
        vkontakteApi.initApiClient();

        initAd();

        Analytics.getTracker(Analytics.TrackerName.APP_TRACKER);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        vkontakteApi.onResume();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        googleGameServicesApi.onStop();
        // Leaving the activity mid-game switches to the pause screen; because the tick counts only
        // in GAME, the remaining time stays frozen until resumeGame.
        if (currentGameScreen == GameScreenState.GAME) {
            gamePause();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        vkontakteApi.onDestroy();
        // The timer thread would go on ticking and hold this activity.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onClick(View view) {
        // Several buttons share an action: bt_Again and bt_restart_game both restart, bt_pause and
        // bt_applySettings both show the pause screen, and the two thanks buttons both return to
        // the start screen.
        switch (view.getId()) {
            case R.id.bt_pause: {
                gamePause();
                break;
            }
            case R.id.bt_settings: {
                showSetting();
                break;
            }
            case R.id.txt_googleLeaderboard: {
                googleGameServicesApi.showLeaderboardActivity();
                break;
            }
            case R.id.bt_Again: {
                restartGame();
                break;
            }
            case R.id.bt_resume_game: {
                resumeGame();
                break;
            }
            case R.id.bt_restart_game: {
                restartGame();
                break;
            }
            case R.id.bt_settings_game: {
                showSetting();
                break;
            }
            case R.id.ll_soundSettingLine: {
                changeSoundState();
                break;
            }
            case R.id.bt_applySettings: {
                gamePause();
                break;
            }
            case R.id.bt_start_game: {
                startGame();
                break;
            }
            case R.id.bt_close_leaderboard: {
                closeLeaderboardList();
                break;
            }
            case R.id.bt_thanks_for_invite_ok: {
                okClick();
                break;
            }
            case R.id.bt_thanks_for_share_ok: {
                okClick();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes from pause to the game and from settings to the pause screen; in any other
        // state, including GAME and before the first game, the task moves to the background
        // without finishing, and onStop then pauses a running game.
        if (currentGameScreen == GameScreenState.PAUSE) {
            resumeGame();
        }else if (currentGameScreen == GameScreenState.SETTINGS) {
            gamePause();
        }else {
            moveTaskToBack(true);
        }
    }

    private void startGame() {
        currentGameScreen = GameScreenState.GAME;
        // A new game starts with 50 tenths (5.0 s), a score of 0 and the first grid size.
        isRecord = false;
        viewFlipper.setDisplayedChild(1);
        timerTime = 50;
        score = 0;
        bestScore = ExternalData.getBestScore();

        txtLevelTimer.setText(String.valueOf(timerTime));
        txtLevelTimer.setTextColor(getResources().getColor(R.color.blue));
        txtScore.setText(String.valueOf(score));
        txtBestScore.setText(String.valueOf(bestScore));

        // Correct taps later index this same array by score to pick bigger levels.
        matrixSize = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[0];

        drawSquares();
        // drawSquares needs matrixSize set first; runGameTimer creates a new Timer, so any earlier
        // one must already be canceled, as restartGame does through cancelGame.
        runGameTimer();

        Analytics.event(Analytics.CATEGORY_GAME, Analytics.EVENT_START_GAME);
    }

    private void gamePause() {
        // Only the state and the visible screen change; the Timer keeps firing, but its tick does
        // nothing outside GAME.
        currentGameScreen = GameScreenState.PAUSE;
        viewFlipper.setDisplayedChild(3);
        Analytics.event(Analytics.CATEGORY_GAME, Analytics.EVENT_START_PAUSE);
    }

    private void resumeGame() {
        currentGameScreen = GameScreenState.GAME;
        viewFlipper.setDisplayedChild(1);
    }

    private void restartGame() {
        // cancelGame stops the old Timer and clears the old grid before startGame builds new ones,
        // so the old timer does not keep counting alongside the new one.
        cancelGame();
        startGame();
    }

    private void gameOver() {
        currentGameScreen = GameScreenState.GAME_OVER;
        // Reached from the timer tick on the UI thread after timer.cancel(); cancelGame also stops
        // the timer animation, resets the background transition and removes the grid.
        cancelGame();

        txtFinalScore.setText(String.valueOf(score));

        // This local hides the field, so the comparison uses the stored best, not the value raised
        // during play, and the store is written only when the new score beats it.
        int bestScore = ExternalData.getBestScore();
        if (score > bestScore) {
            ExternalData.setBestScore(score);
        }

        viewFlipper.setDisplayedChild(2);

        // Because counterOfDeaths still holds the previous count, the share dialog appears on game
        // overs 1, 4, 7 and so on when no record was set; a record shows the record dialog
        // instead, and other game overs show no dialog.
        if ((counterOfDeaths%3 == 0) && (!isRecord)) {
            ShareFragmentDialog.newInstance(this, score).show(getSupportFragmentManager(), "share");
        } else if (isRecord) {
            NewRecordDialog.newInstance(this, score).show(getSupportFragmentManager(), "record");
        }

        // Both requests fill the game over screen later, through their listeners.
        showLeaderboard();
        showCurrentPlayerRank();

        // The score is submitted and offered for sharing on every game over; tryShareScore limits
        // the posting itself to once per 24 hours.
        googleGameServicesApi.submitScore(score);
        tryShareScore();

        // Incremented last, so the dialog choice above used the count from before this game over.
        counterOfDeaths++;
        Analytics.event(Analytics.CATEGORY_GAME, Analytics.EVENT_GAME_OVER);
    }

    private void okClick() {
        viewFlipper.setDisplayedChild(0);
    }

    private void closeLeaderboardList() {
        viewFlipper.setDisplayedChild(2);
    }

    private void showLeaderboard() {
        // The view fields are initializer expressions of the anonymous class, so they are looked
        // up here, when gameOver creates the listener on the UI thread.
        leaderboardListener = new LeaderboardListener() {
            ListView listView = (ListView) findViewById(R.id.list_leaderboard);
            LinearLayout waitLayout = (LinearLayout) findViewById(R.id.ll_waitLayout);
            LinearLayout connectionErrorLayout = (LinearLayout) findViewById(R.id.ll_connectionError);

            @Override
            public void onTaskBegin() {
                // While the request runs, only the wait layout is visible.
                listView.setVisibility(View.GONE);
                connectionErrorLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTaskComplete(boolean isComplete, List<LeaderboardListItem> leaderboardList) {
                waitLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                LeaderboardListAdapter adapter;

                if (isComplete) {
                    adapter = new LeaderboardListAdapter(getBaseContext(), leaderboardList);
                } else {
                    // placeholder entries shown when the leaderboard could not be loaded
                    leaderboardList = new ArrayList<>();
                    leaderboardList.add(new LeaderboardListItem(null, "Player One", "71", 1));
                    leaderboardList.add(new LeaderboardListItem(null, "Player Two", "67", 2));
                    leaderboardList.add(new LeaderboardListItem(null, "Player Three", "59", 3));

                    adapter = new LeaderboardListAdapter(getBaseContext(), leaderboardList);
                }
                listView.setAdapter(adapter);
            }
        };
        // The listener is stored in leaderboardListener before the request, so a later onConnected
        // can reuse it.
        googleGameServicesApi.getLeaderboardList(leaderboardListener);
    }

    private void showCurrentPlayerRank() {

        // The player row is hidden first, so text from an earlier game stays out of sight until a
        // new request succeeds; after a failure the row stays hidden.
        findViewById(R.id.rl_playerTopScore).setVisibility(View.GONE);
        final TextView currentPlayerName = (TextView) findViewById(R.id.txt_player_nameRank);
        final TextView currentPlayerScore = (TextView) findViewById(R.id.txt_player_score);

        PlayerListener playerListener = new PlayerListener() {

            @Override
            public void onTaskBegin() {
            }

            @Override
            public void onTaskComplete(boolean isComplete, LeaderboardListItem player) {
                if (isComplete) {
                    long rank = player.getRank();
                    String name = player.getPlayerName();
                    // Shows the rank, a dot and the name, for example "3. Name".
                    currentPlayerName.setText(String.valueOf(rank + ". " + name));
                    currentPlayerName.setSelected(true);
                    String score = player.getScore();
                    currentPlayerScore.setText(score);

                    findViewById(R.id.rl_playerTopScore).setVisibility(View.VISIBLE);
                } else {
                    Log.d("error", "current player");
                }
            }
        };
        googleGameServicesApi.getPlayerInfo(playerListener);
    }

    private void showSetting() {
        currentGameScreen = GameScreenState.SETTINGS;
        // The label is read from SoundManager each time the settings screen opens; child 7 is the
        // settings screen.
        TextView txtSoundState = (TextView) findViewById(R.id.txt_soundState);
        String soundState;
        if (SoundManager.getSoundState()) {
            soundState = "On";
        } else {
            soundState = "Off";
        }
        txtSoundState.setText(soundState);
        viewFlipper.setDisplayedChild(7);
        Analytics.event(Analytics.CATEGORY_GAME, Analytics.EVENT_SOUND);
    }

    private void changeSoundState() {
        // The label is read after toggling, so it shows the new state.
        SoundManager.changeSoundState();
        TextView txtSoundState = (TextView) findViewById(R.id.txt_soundState);
        String soundState;
        if (SoundManager.getSoundState()) {
            soundState = "On";
        } else {
            soundState = "Off";
        }
        txtSoundState.setText(soundState);

        Analytics.event(Analytics.CATEGORY_GAME, Analytics.EVENT_SOUND_CHANGE_STATE);
    }

    private void foundUiElements() {
        txtLevelTimer = (TextView) findViewById(R.id.txt_level_timer);
        txtScore = (TextView) findViewById(R.id.txt_your_score);
        txtFinalScore = (TextView) findViewById(R.id.txt_resultScore);
        txtBestScore = (TextView) findViewById(R.id.txt_best_score);

        // All these views route their clicks to onClick, which dispatches on the view id.
        findViewById(R.id.bt_start_game).setOnClickListener(this);
        findViewById(R.id.bt_pause).setOnClickListener(this);
        findViewById(R.id.bt_resume_game).setOnClickListener(this);
        findViewById(R.id.bt_restart_game).setOnClickListener(this);
        findViewById(R.id.bt_settings).setOnClickListener(this);
        findViewById(R.id.bt_settings_game).setOnClickListener(this);
        findViewById(R.id.ll_soundSettingLine).setOnClickListener(this);
        findViewById(R.id.bt_applySettings).setOnClickListener(this);
        findViewById(R.id.bt_Again).setOnClickListener(this);
        findViewById(R.id.bt_thanks_for_share_ok).setOnClickListener(this);
        findViewById(R.id.bt_thanks_for_invite_ok).setOnClickListener(this);
        findViewById(R.id.bt_close_leaderboard).setOnClickListener(this);
        findViewById(R.id.txt_googleLeaderboard).setOnClickListener(this);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        squaresLayout = (TableLayout) findViewById(R.id.squares_layout);
        mainBackground = findViewById(R.id.main_background);
    }

    private void initAd() {
        // When the stored ad flag is set, a banner is built in code and added to ll_adLayout;
        // otherwise the flag is fetched from the web, and a positive answer calls initAd again,
        // which then takes this first branch.
        if (ExternalData.getAdState()) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.BANNER);
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_adLayout);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            readWebAdSetting();
        }
    }

    private void squareBackgroundParameters() {
        // Drawables loaded from the same resource share their constant state unless mutate() is
        // called, so setting the radius on these three instances carries over to later loads, such
        // as the pressed-state drawables in drawSquares.
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.square_normal_back);
        GradientDrawable gradientDrawableItemOnClick = (GradientDrawable) getResources().getDrawable(R.drawable.square_pressed_correct_back);
        GradientDrawable gradientDrawableItemOnClick_2 = (GradientDrawable) getResources().getDrawable(R.drawable.square_pressed_incorrect_back);
        gradientDrawable.setCornerRadius(squaresFieldCornerRadius);
        gradientDrawableItemOnClick.setCornerRadius(squaresFieldCornerRadius);
        gradientDrawableItemOnClick_2.setCornerRadius(squaresFieldCornerRadius);
    }

    private void drawSquares() {
        removeOldSquares();
        int squareCount = 0;
        int anotherBoxNumber = generateAnotherBoxNumber();
        int[] squareColor = generateRandomColors();
        // On a 1080 px wide screen the field is 994 px with a 16 px margin; for a 2x2 grid each
        // square is (994 - 16) / 2 - 16 = 473 px, and two squares with their 16 px left margins
        // plus one margin at the right fill the 994 px.
        int boxWidthHeight = ((squaresLayout.getLayoutParams().width - squaresFieldMargin) / matrixSize) - squaresFieldMargin;
        int rowWidth = squaresLayout.getLayoutParams().width;
        // Rows split the field height evenly, 994 / 2 = 497 px in that example.
        int rowHeight = squaresLayout.getLayoutParams().height / matrixSize;
        TableRow.LayoutParams tableParams = new TableRow.LayoutParams(rowWidth, rowHeight);
        TableRow.LayoutParams squareParams = new TableRow.LayoutParams(boxWidthHeight, boxWidthHeight);
        // Only left and top margins are set; the space at the right and bottom edges comes from
        // the division above.
        squareParams.setMargins(squaresFieldMargin, squaresFieldMargin, 0, 0);

        for (int i = 0; i < matrixSize; i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(tableParams);
            for (int j = 0; j < matrixSize; j++) {
                View rowElement = new View(this);
                rowElement.setLayoutParams(squareParams);
                rowElement.setSoundEffectsEnabled(false);

                GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.square_normal_back);
                gradientDrawable.setCornerRadius(squaresFieldCornerRadius);
                int backgroundOnClickResource;
                // squareCount runs row by row from 0, so exactly one square matches
                // anotherBoxNumber; only that square gets the lighter second color and the
                // correct-tap listener.
                if (squareCount == anotherBoxNumber) {
                    gradientDrawable.setColor(squareColor[1]);
                    backgroundOnClickResource = R.drawable.square_pressed_correct_back;
                    rowElement.setOnClickListener(correctSquareClickListener);
                } else {
                    gradientDrawable.setColor(squareColor[0]);
                    backgroundOnClickResource = R.drawable.square_pressed_incorrect_back;
                    rowElement.setOnClickListener(incorrectSquareClickListener);
                }

                // The pressed state shows the correct or incorrect pressed drawable; this branch
                // uses setBackground with 200 ms fades, while older versions only have the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(backgroundOnClickResource));
                    states.addState(new int[]{}, getResources().getDrawable(R.drawable.square_normal_back));
                    states.setEnterFadeDuration(200);
                    states.setExitFadeDuration(200);
                    rowElement.setBackground(states);
                } else {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(backgroundOnClickResource));
                    states.addState(new int[]{}, gradientDrawable);
                    rowElement.setBackgroundDrawable(states);
                }

                tableRow.addView(rowElement, j);
                // Every square is tracked in squaresViewArray so that removeOldSquares can detach
                // it before the next grid is drawn.
                squaresViewArray.add(rowElement);
                squareCount++;
            }
            squaresLayout.addView(tableRow, i);
        }
    }

    private void runGameTimer() {
        timerAnim = AnimationUtils.loadAnimation(this, R.anim.timer);
        timerAnim.setRepeatMode(Animation.INFINITE);
        timerAnim.setRepeatCount(Animation.INFINITE);
        // The main background must be a TransitionDrawable, because it is cast here and driven on
        // each tick.
        transition = (TransitionDrawable) mainBackground.getBackground();

        timer = new Timer();
        // TimerTask.run executes on the Timer's own thread; runOnUiThread moves each tick to the
        // UI thread, where the click listeners also change timerTime, score and the views.
        class UpdateTimer extends TimerTask {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Outside GAME the tick does nothing, and this is how pause, settings and
                        // onStop freeze the countdown.
                        if (currentGameScreen == GameScreenState.GAME) {
                            timerTime--;
                            if (timerTime >= 0) {
                                // Tenths are shown as seconds, for example 37 becomes "3.7".
                                txtLevelTimer.setText(String.valueOf((timerTime / 10) + "." + (timerTime % 10)));
                                if (timerTime <= 30){
                                    // Each call reverses the direction of the background
                                    // cross-fade, so calling it every 100 ms while time is at 3.0
                                    // s or less keeps the background swinging between its two
                                    // layers.
                                    transition.reverseTransition(99);
                                }
                                // Reaching the last 3.0 s starts the red pulsing text once; a
                                // correct tap that lifts time back to 3.0 s or more stops it,
                                // restores blue and resets the background. For example, 2.5 s plus
                                // 3.0 s gives 55, and the tick at 54 ends the warning.
                                if ((timerTime <= 30) && (!isTimerAnimRunning)) {
                                    isTimerAnimRunning = true;
                                    txtLevelTimer.setTextColor(Color.RED);
                                    txtLevelTimer.startAnimation(timerAnim);
                                } else if ((timerTime >= 30) && (isTimerAnimRunning)) {
                                    isTimerAnimRunning = false;
                                    timerAnim.cancel();
                                    txtLevelTimer.setTextColor(getResources().getColor(R.color.blue));
                                    transition.resetTransition();
                                }
                            } else {
                                // Once time drops below zero, the timer is canceled from inside
                                // its own tick and the game ends.
                                timer.cancel();
                                gameOver();
                            }
                        }
                    }
                });
            }
        }
        TimerTask updateTimer = new UpdateTimer();
        // The first tick runs at once, then one every 100 ms at a fixed rate.
        timer.scheduleAtFixedRate(updateTimer, 0, 100);
    }

    private int generateAnotherBoxNumber() {
        Random random = new Random();
        // Index of the odd square, uniform from 0 to matrixSize * matrixSize - 1 in row-by-row
        // order.
        return random.nextInt(matrixSize * matrixSize);
    }

    private int[] generateRandomColors() {
        int[] generatedColors = new int[2];
        int colorRangeReducer = calculateColorReducer();

        Random random = new Random();

        // Each base channel is drawn from 0 to 255 - colorRangeReducer, so adding
        // colorRangeReducer below keeps the odd square within 255; with a reducer of 90, base red
        // is at most 165 and the odd red at most 255.
        int red = random.nextInt(256 - colorRangeReducer);
        int green = random.nextInt(256 - colorRangeReducer);
        int blue = random.nextInt(256 - colorRangeReducer);

        generatedColors[0] = Color.argb(255, red, green, blue);

        // The odd color is lighter by the same amount on all three channels, so a smaller reducer
        // makes it harder to see.
        red += colorRangeReducer;
        green += colorRangeReducer;
        blue += colorRangeReducer;

        generatedColors[1] = Color.argb(255, red, green, blue);

        return generatedColors;

    }

    /**
     * Created as field initializers, before onCreate runs, so drawSquares can attach them to the
     * squares.
     */
    View.OnClickListener correctSquareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            soundManager.playCorrectSound();
            // Adds 30 tenths (3.0 s) but caps the total at 100 (10.0 s): 45 becomes 75, while 80
            // becomes 100.
            if (timerTime <= 70) {
                timerTime += 30;
            } else {
                timerTime = 100;
            }
            score++;

            txtScore.setText(String.valueOf(score));
            // Beating the best score loaded at game start marks the run as a record; the stored
            // value is written later, in gameOver.
            if (score > bestScore) {
                bestScore = score;
                txtBestScore.setText(String.valueOf(bestScore));
                isRecord = true;
            }

            // The new score picks the next grid size, clamped to the last entry once the score
            // passes the end of the array; score is raised before this and before drawSquares, so
            // both the size and the colors use the new level.
            if (score < GameDefaults.LEVEL_MATRIX_SIZES_ARRAY.length) {
                matrixSize = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[score];
            } else {
                matrixSize = GameDefaults.LEVEL_MATRIX_SIZES_ARRAY[GameDefaults.LEVEL_MATRIX_SIZES_ARRAY.length - 1];
            }

            drawSquares();
        }
    };

    View.OnClickListener incorrectSquareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A wrong tap only plays a sound and takes no time or score.
            soundManager.playIncorrectSound();
        }
    };

    /**
     * Gives the channel gap between the grid's two colors, which shrinks as the score grows.
     */
    private int calculateColorReducer() {
        int colorDifficult;
        if (score < GameDefaults.LEVEL_COLORS_ARRAY.length) {
            colorDifficult = GameDefaults.LEVEL_COLORS_ARRAY[score];
        } else {
            colorDifficult = GameDefaults.LEVEL_COLORS_ARRAY[GameDefaults.LEVEL_COLORS_ARRAY.length - 1];
        }

        int colorReducer;

        // A level from the table maps to a gap of (9 - level) * 15, but never below 15: level 3
        // gives 90, and any level of 8 or above gives 15.
        colorReducer = (Math.max((9 - colorDifficult), 1)) * 15;

        // Past fixed scores the gap is set regardless of the table: 10 above 20, 8 above 40 and 5
        // above 50, and the later checks win.
        if (score > 20) {
            colorReducer = 10;
        }
        if (score > 40) {
            colorReducer = 8;
        }

        if (score > 50) {
            colorReducer = 5;
        }

        return colorReducer;
    }

    /**
     * timerAnim and transition are assigned in runGameTimer together with timer, so they are only
     * reset when a game has been started before.
     */
    private void cancelGame() {
        if (timer != null) {
            timer.cancel();
            timerAnim.cancel();
            transition.resetTransition();
        }

        // Cleared so that the first tick of the next game at 3.0 s or less starts the warning
        // animation again.
        isTimerAnimRunning = false;

        // Also runs when no game has started; the list is then empty and nothing is removed.
        removeOldSquares();
    }

    private void removeOldSquares() {
        // Each square is detached from its TableRow through its parent, and the list is then
        // emptied so no square is removed twice.
        for (View rowItem : squaresViewArray) {
            ViewGroup parentView = (ViewGroup) rowItem.getParent();
            parentView.removeView(rowItem);
        }
        squaresViewArray.clear();
    }

    private void setSquaresLayoutParameters() {
        int squaresLayoutMargin;
        int screenWidth = getScreenWidth();

        // Sizes are fractions of the screen width: on 1080 px the margin is 16, the corner radius
        // 21 and the outer margin 43, which leaves a square field of 994 by 994.
        squaresFieldMargin = (int) (screenWidth * 0.015f);
        squaresFieldCornerRadius = (int) (screenWidth * 0.02f);
        squaresLayoutMargin = (int) (screenWidth * 0.04f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - squaresLayoutMargin * 2, screenWidth - squaresLayoutMargin * 2);
        squaresLayout.setLayoutParams(layoutParams);

        // The field background must be a GradientDrawable; its corners get 1.5 times the square
        // radius.
        GradientDrawable drawable = (GradientDrawable) squaresLayout.getBackground();
        drawable.setCornerRadius(squaresFieldCornerRadius * 1.5f);

        squareBackgroundParameters();
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        int measuredWidth;
        Point size = new Point();
        WindowManager windowManager = getWindowManager();
        // Newer versions report the width through Display.getSize and older ones through the
        // deprecated getWidth; both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(size);
            measuredWidth = size.x;
        } else {
            Display d = windowManager.getDefaultDisplay();
            measuredWidth = d.getWidth();
        }
        return measuredWidth;
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1 is the highest screenBrightness value and applies to this window only.
        layout.screenBrightness = brightness;
        getWindow().setAttributes(layout);
    }

    private void tryShareScore() {
        final Time nowTime = new Time();
        nowTime.setToNow();
        // One day in milliseconds.
        long durationOfDay = 86400000;

        // Posting runs only when at least 24 hours (86400000 ms) have passed since the stored share
        // time, which is 0 before the first share. Both networks share this one gate.
        if (ExternalData.getShareTime() + durationOfDay <= nowTime.toMillis(false)) {
            Log.d("nowTime", String.valueOf(nowTime.toMillis(false)));
            Log.d("nowTime + durationOfDay", String.valueOf(nowTime.toMillis(false) + durationOfDay ));
            Log.d("getShareTime", String.valueOf(ExternalData.getShareTime()));
            // Each network posts only if its SDK reports a logged-in user; both callbacks only log
            // the result.
            if (VKSdk.isLoggedIn()) {
                VKCallback vkontakteCallback = new VKCallback() {
                    @Override
                    public void onTaskBegin() {

                    }

                    @Override
                    public void onTaskComplete(boolean isComplete) {
                        Log.d(TAG, "tryShareScore\ntime" + nowTime.toMillis(false) + "\n isComplete " + isComplete);
                    }
                };
                VKApi.sendWallPost(score, vkontakteCallback);

            }

            if (FacebookApi.isLoggedIn()) {
                FacebookCallback facebookCallback = new FacebookCallback() {
                    @Override
                    public void onTaskBegin() {

                    }

                    @Override
                    public void onTaskComplete(boolean isComplete) {
                        Log.d(TAG, "tryShareScore\ntime" + nowTime.toMillis(false) + "\n isComplete " + isComplete);
                    }
                };
                FacebookApi.publishScore(this, score, GameApp.getAppName(), GameApp.getAppPackageName(), facebookCallback);
            }
            // The share time is saved once the gate passes, even if neither network was logged in,
            // so the next attempt waits another 24 hours; after a share at time T, a game over at
            // T + 23 h posts nothing and one at T + 25 h posts again.
            ExternalData.setShareTime(nowTime.toMillis(false));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected() called. Sign in successful!");
        // Passes the current score and the stored leaderboard listener to GoogleGameServices; the
        // listener is null if no game has ended in this activity.
        googleGameServicesApi.onConnected(score, leaderboardListener);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // A suspended connection is retried at once.
        googleGameServicesApi.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);
        googleGameServicesApi.onConnectionFailed(connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Every result goes to all three social clients, in this order.
        googleGameServicesApi.onActivityResult(requestCode, responseCode, intent);
        facebookApi.onActivityResult(this, requestCode, responseCode, intent);
        vkontakteApi.onActivityResult(requestCode, responseCode, intent);
    }

    public void readWebAdSetting() {
        // AsyncTask runs the download on a background thread and onPostExecute on the UI thread,
        // where initAd can add the banner view.
        DownloadWebPageTask task = new DownloadWebPageTask();
        task.execute("https://settings.example/ad");
    }

    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Lines are joined without separators; after an exception, whatever text was read so
            // far, possibly none, is returned.
            String response = "";
            for (String url : urls) {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    HttpResponse execute = client.execute(httpGet);
                    InputStream content = execute.getEntity().getContent();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        response += line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the connection and the stream read from it.
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d(TAG, result);
            // Any occurrence of the text "true" in the body sets the stored ad flag and shows the
            // banner; anything else, including an empty body after a failure, leaves ads off.
            if (result.contains("true")) {
                ExternalData.setAdState(true);
                initAd();
            }else {
                Log.d(TAG, "ad disable");
            }

        }
    }

}
