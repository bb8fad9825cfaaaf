/*
 * Holds the constants for the VK wall post: app id, requested permissions, the shared-preferences
 * key for the saved token, and the post text and link.
 */
package by.jalvetix.colorgame.social.vk;

import by.jalvetix.colorgame.GameApp;

public class VKDefines {

    public static final String VK_ID = "YOUR_VK_APP_ID";
    public static final String[] MY_APP_SCOPE = new String[]{
            "friends",
            "wall",
            "photos"
    };

    public static final String TOKEN_KEY = "OFl3gT5DpTMq4CLD8gHK";

    /**
     * %d takes the score, and the app name is read from GameApp when this class loads.
     */
    public static final String WALL_POST_MESSAGE_BLANK = "Только что сыграл в " +
            GameApp.getAppName() + " и набрал %d очков!!! Попробуй побить мой рекорд!";

    public static final String WALL_POST_URL = "https://play.google.com/store/apps/details?id=" + GameApp.getAppPackageName();
}
