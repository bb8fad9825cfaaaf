/*
 * Posts a game score to the user's VK wall through the VK Android SDK. All state is static:
 * getInstance records the current activity and returns one shared instance, and initApiClient
 * starts the SDK with a token saved in shared preferences. The activity must forward its resume,
 * destroy and activity-result events. sendWallPost stores the score and callback, then either
 * posts at once when logged in, or sets a pending flag and starts login so that the SDK listener's
 * new-token handler finishes the post. The callback hears onTaskBegin before the request is sent
 * and onTaskComplete with its outcome.
 */
package by.jalvetix.colorgame.social.vk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKCaptchaDialog;

public class VKApi {

    /**
     * The holder class is only initialised on the first getInstance call, so the single VKApi is
     * created then, once.
     */
    private static class VkApiInstanceHolder {
        private static VKApi INSTANCE = new VKApi();
    }

    /**
     * The last activity passed to getInstance is the one every dialog, token save and UI-helper
     * call uses.
     */
    private static Activity _activity;
    private static VKCallback _listener;
    private static int _score;
    /**
     * Set when sendWallPost must log in first, and cleared by the new-token handler before it
     * posts.
     */
    private static boolean _postPending;
    private static VKSdkListener sdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError captchaError) {
            new VKCaptchaDialog(captchaError).show();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            // Asks for login again with the app scope; a post follows only if one was already
            // pending.
            VKSdk.authorize(VKDefines.MY_APP_SCOPE);
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
            new AlertDialog.Builder(_activity)
                    .setMessage(authorizationError.errorMessage)
                    .show();
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            // Finishes the post that sendWallPost put off until login, using the stored score and
            // listener. A token that comes with no post put off posts nothing.
            if (_postPending) {
                _postPending = false;
                wallPostRequest();
            }
            // Saved under TOKEN_KEY so that initApiClient can restore the session on a later
            // start.
            newToken.saveTokenToSharedPreferences(_activity, VKDefines.TOKEN_KEY);
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {

        }
    };

    public static VKApi getInstance(Activity activity) {

        _activity = activity;
        // Every call resets the stored score; sendWallPost sets it again before any post.
        _score = 0;

        return VkApiInstanceHolder.INSTANCE;
    }

    public void initApiClient() {

        Log.e("initApiClient", "start");

        // Needs getInstance to have run first, as it reads the saved token through _activity.
        VKSdk.initialize(sdkListener, VKDefines.VK_ID, VKAccessToken.tokenFromSharedPreferences(_activity, VKDefines.TOKEN_KEY));
    }

    public static void sendWallPost(int score, VKCallback listener) {

        _listener = listener;

        Log.d("sendWallPost", "");

        _score = score;

        if (VKSdk.isLoggedIn()) {
            Log.d("isLoggedIn", "true");
            wallPostRequest();
        } else {
            Log.d("isLoggedIn", "else");
            _postPending = true;
            authorize();
        }
    }

    public static void authorize() {
        Log.e("authorize", "start");
        VKSdk.authorize(VKDefines.MY_APP_SCOPE, true, false);
    }

    public void onResume() {

        VKUIHelper.onResume(_activity);
    }

    public void onDestroy() {

        VKUIHelper.onDestroy(_activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        VKUIHelper.onActivityResult(_activity, requestCode, resultCode, data);
    }

    private static void wallPostRequest() {

        _listener.onTaskBegin();

        // With a score of 42, the %d slot in the template becomes 42.
        String messageFormat = String.format(VKDefines.WALL_POST_MESSAGE_BLANK, _score);

        // The store link from VKDefines goes along as the post's attachment.
        VKRequest post = com.vk.sdk.api.VKApi.wall().post(VKParameters.from(
                "message", messageFormat,
                "attachments", VKDefines.WALL_POST_URL));

        post.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                _listener.onTaskComplete(true);
                Log.e("onComplete", response.responseString);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                super.attemptFailed(request, attemptNumber, totalAttempts);

                // Each failed attempt reports false to the callback.
                _listener.onTaskComplete(false);
                Log.e("attemptFailed", "");
            }

            @Override
            public void onError(VKError error) {
                super.onError(error);

                _listener.onTaskComplete(false);
                Log.e("onError", error.toString());
            }

            @Override
            public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                super.onProgress(progressType, bytesLoaded, bytesTotal);

                Log.e("onProgress", "");
            }
        });
    }
}
