package by.jalvetix.colorgame.managers;

import android.media.AudioManager;
import android.media.SoundPool;

import by.jalvetix.colorgame.GameApp;
import by.jalvetix.colorgame.R;

/**
 * Plays the two square sounds while sound is on. The sound state itself is kept by ExternalData.
 */
public class SoundManager {
    private SoundPool soundPool;
    private int correctSoundId;
    private int incorrectSoundId;

    @SuppressWarnings("deprecation")
    private SoundManager() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        correctSoundId = soundPool.load(GameApp.getContext(), R.raw.correct, 1);
        incorrectSoundId = soundPool.load(GameApp.getContext(), R.raw.incorrect, 1);
    }

    /**
     * The sounds are loaded on the first call, so GameApp.onCreate must already have run.
     */
    public static SoundManager getInstance() {
        return SoundManagerInstanceHolder.INSTANCE;
    }

    public static boolean getSoundState() {
        return ExternalData.getSoundState();
    }

    public static void changeSoundState() {
        ExternalData.setSoundState(!ExternalData.getSoundState());
    }

    public void playCorrectSound() {
        playSound(correctSoundId);
    }

    public void playIncorrectSound() {
        playSound(incorrectSoundId);
    }

    private void playSound(int soundId) {
        if (getSoundState()) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private static class SoundManagerInstanceHolder {
        private static SoundManager INSTANCE = new SoundManager();
    }
}
