// Stand-in for the VK SDK entry point; authorize makes a token at once instead of signing in.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

public class VKSdk {
    private static VKSdkListener listener;
    private static VKAccessToken accessToken;

    public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken token) {
        listener = sdkListener;
        accessToken = token;
    }

    public static boolean isLoggedIn() {
        // Only a missing token counts as logged out; this token has no expiry.
        return accessToken != null;
    }

    public static void authorize(String... scope) {
        authorize(scope, false, false);
    }

    public static void authorize(String[] scope, boolean revoke, boolean forceOAuth) {
        final VKAccessToken token = new VKAccessToken("token" + System.currentTimeMillis(), "1");
        accessToken = token;
        final VKSdkListener currentListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentListener.onReceiveNewToken(token);
            }
        });
    }
}
