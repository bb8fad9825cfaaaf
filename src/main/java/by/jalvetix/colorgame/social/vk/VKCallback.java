package by.jalvetix.colorgame.social.vk;

/**
 * Reports when a wall post starts and whether it succeeded.
 */
public interface VKCallback {

    public void onTaskBegin();
    public void onTaskComplete(boolean result);
}
