/*
 * Reports the start and the success or failure of a Facebook publish.
 */
package by.jalvetix.colorgame.social.facebook;

public interface FacebookCallback {
    void onTaskBegin();
    void onTaskComplete(boolean isSuccess);
}
