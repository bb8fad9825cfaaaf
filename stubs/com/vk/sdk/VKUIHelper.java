// Stand-in for the VK SDK helper that tracks the activity currently on screen.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    private static Activity topActivity;

    public static void onResume(Activity activity) {
        topActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        topActivity = activity;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }
}
