// Stand-in for the VK SDK access token, stored in SharedPreferences under the given key.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        // The key names a preferences file holding two entries; no expiry is stored.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit()
                .putString("access_token", accessToken)
                .putString("user_id", userId)
                .apply();
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String accessToken = preferences.getString("access_token", null);
        if (accessToken == null) {
            return null;
        }
        return new VKAccessToken(accessToken, preferences.getString("user_id", null));
    }
}
