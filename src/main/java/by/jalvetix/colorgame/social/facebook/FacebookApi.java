/*
 * Publishes a game score to Facebook and opens a friend-invite dialog, using a Session kept in a
 * static field. getInstance must run first, because publishScore and inviteFriends close the
 * session it creates or reuses. Each action then opens a session for publishing, and its status
 * callback sends the work once the session is open or has a loaded token. If a permission in
 * FacebookDefines.PERMISSIONS is missing, a permission request is sent instead and the work is not
 * retried here. The pendingRequest flag gates onActivityResult, so login and permission results
 * reach the session only while a request is outstanding.
 */
package by.jalvetix.colorgame.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.dialogs.ErrorConnectionDialog;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookApi {
    /**
     * Shared by all static methods and replaced on each publish or invite.
     */
    private static Session _session;
    /**
     * True while a login or permission request waits for its activity result; onActivityResult
     * reads it.
     */
    private static boolean pendingRequest = false;

    private FacebookApi() {
        pendingRequest = false;
    }

    /**
     * Each call rebuilds _session from the active session, or from a new one if none exists or it
     * is closed, but always returns the same holder instance.
     */
    public static FacebookApi getInstance(Activity activity) {
        _session = createSession(activity);
        return FacebookManagerInstanceHolder.INSTANCE;
    }

    public static void publishScore(final Activity activity, final int score, final String appName, final String packageName, final FacebookCallback listener) {
        // When _session is the active session, closing it makes it count as closed, so
        // createSession builds and activates a fresh session instead of reusing it.
        _session.close();
        _session = createSession(activity);
        Session.StatusCallback callback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // The callback can fire for several state changes. The score is sent only for an
                // opened session or one created with a cached token.
                if (session.isOpened() || state == SessionState.CREATED_TOKEN_LOADED) {
                    pendingRequest = false;
                    sendPublishRequest(activity, score, appName, packageName, listener);
                }
            }
        };

        // Set before openForPublish so that the login screen's result, passed through
        // onActivityResult, is handed to the session.
        pendingRequest = true;
        _session.openForPublish(new Session.OpenRequest(activity).setCallback(callback).setPermissions
                (FacebookDefines.PERMISSIONS));
    }

    public static void inviteFriends(final FragmentActivity activity) {
        _session.close();
        _session = createSession(activity);
        Session.StatusCallback callback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Same gate as in publishScore: the dialog opens only once the session is open or
                // has a loaded token.
                if (session.isOpened() || state == SessionState.CREATED_TOKEN_LOADED) {
                    pendingRequest = false;
                    sendInviteRequest(activity);
                }
            }
        };

        pendingRequest = true;
        _session.openForPublish(new Session.OpenRequest(activity).setCallback(callback).setPermissions
                (FacebookDefines.PERMISSIONS));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Results are only handled while a login or permission request is pending. The active
        // session gets the result again only after _session handled it and is open.
        if (pendingRequest && _session.onActivityResult(activity, requestCode, resultCode, data) && _session.getState().isOpened()) {
            Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static boolean isLoggedIn(){
        return _session.isOpened();
    }

    /**
     * Builds a three-entry batch. It uploads the bundled image to staging, creates an object whose
     * image points at that upload, then posts the score action that points at the created object.
     * Only the last request reports to the listener; errors in the first two are only logged.
     */
    private static void sendPublishRequest(Activity activity, int score, String appName, String packageName, final FacebookCallback publishListener) {
        // onTaskBegin is followed by onTaskComplete(false) on the permission and JSON paths, or by
        // the wall post's result otherwise.
        publishListener.onTaskBegin();
        if(!checkPermission(activity)) {
            RequestBatch requestBatch = new RequestBatch();
            Bundle data = new Bundle();
            Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_facebook_wall);
            data.putParcelable("file", image);
            Request.Callback imageUploadCallback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    final FacebookRequestError error = response.getError();
                    if (error != null) {
                        Log.i("publishScore", error.getErrorMessage());
                    }
                }
            };

            final Request imageUploadRequest = new Request(Session.getActiveSession(), "me/staging_resources",
                    data, HttpMethod.POST, imageUploadCallback);
            // The entry name lets later batch entries refer to this response, as the
            // result=imageUpload1 expression below does.
            imageUploadRequest.setBatchEntryName("imageUpload1");
            requestBatch.add(imageUploadRequest);
            final JSONObject properties = new JSONObject();
            try {
                // The server resolves this batch reference from the upload's response; the JSON
                // only carries it as text.
                properties.put("image", "{result=imageUpload1:$.uri}");
                properties.put("title", appName);
                properties.put("description", "I just played " + appName + " and my score is " + String.valueOf(score) + ". Can you beat me?");

                Bundle objectParams = new Bundle();
                objectParams.putString("object", properties.toString());

                Request.Callback objectCreateCallback = new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        final FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.i("publishScore", error.getErrorMessage());
                        }
                    }
                };

                final Request objectRequest = new Request(Session.getActiveSession(), "me/objects/object",
                        objectParams, HttpMethod.POST, objectCreateCallback);

                objectRequest.setBatchEntryName("objectCreate");
                requestBatch.add(objectRequest);

                Bundle postParams = new Bundle();
                // Points the action at the id returned by the objectCreate entry of the same
                // batch.
                postParams.putString("object", "{result=objectCreate:$.id}");
                postParams.putString("al:web:url", "http://app.example/");
                postParams.putString("al:windows:url", "http://app.example/");
                postParams.putString("fb:explicitly_shared", "true");
                postParams.putString("al:android:url", "http://app.example/");
                // Package and app name come from the caller; the class is given relative to that
                // package.
                postParams.putString("al:android:package", packageName);
                postParams.putString("al:android:app_name", appName);
                postParams.putString("al:android:class", ".activities.MainActivity");
                Log.w("Start publish", "exception1");
                Request.Callback wallPostCallback = new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e("FacebookRequestError", error.toString());
                            publishListener.onTaskComplete(false);
                        } else {
                            publishListener.onTaskComplete(true);
                        }
                    }
                };

                final Request wallPostRequest = new Request(Session.getActiveSession(), "me/colorsquare:score",
                        postParams, HttpMethod.POST, wallPostCallback);
                requestBatch.add(wallPostRequest);
                // Sends all three entries as one asynchronous call, and their callbacks run when
                // it returns.
                requestBatch.executeAsync();
            } catch (JSONException e) {
                e.printStackTrace();
                publishListener.onTaskComplete(false);
            }
        } else {
            // A permission request was just sent, so nothing is published on this pass and the
            // listener is told so.
            publishListener.onTaskComplete(false);
        }
    }

    /**
     * Opens a requests dialog on _session unless permissions first had to be requested. An error
     * shows ErrorConnectionDialog. On success the returned request id is only logged, and a
     * missing id is skipped.
     */
    private static void sendInviteRequest(final FragmentActivity activity) {
        if (!checkPermission(activity)) {
            Bundle params = new Bundle();
            params.putString("message", "Learn how to make your Android apps social");

            WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, _session, params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (error != null) {
                                Log.e("inviteFriends error", error.toString());
                                ErrorConnectionDialog errorConnectionDialog = ErrorConnectionDialog.newInstance();
                                errorConnectionDialog.show(activity.getSupportFragmentManager(), "error");
                            } else {
                                final String requestId = values.getString("request");
                                if (requestId != null) {
                                    Log.e("inviteFriends requestId", requestId);
                                }
                            }
                        }
                    })
                    .build();
            requestsDialog.show();
        }
    }

    /**
     * Returns true when it had to send a publish-permission request because a required permission
     * is not granted, so callers go on only on false. Example: with public_profile and
     * user_friends granted but not publish_actions, a request is sent and true is returned.
     */
    private static boolean checkPermission(Activity activity) {
        List<String> permissions = _session.getPermissions();
        boolean requestSent = false;
        if (!isSubsetOf(FacebookDefines.PERMISSIONS, permissions)) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                    activity, FacebookDefines.PERMISSIONS);
            // The open callback has cleared the flag; set again, the answer reaches the session.
            pendingRequest = true;
            _session.requestNewPublishPermissions(newPermissionsRequest);
            requestSent = true;
        }
        return requestSent;
    }

    /**
     * Checks item by item and stops at the first item of subset missing from superSet; an empty
     * subset gives true.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superSet) {
        boolean result = true;
        for (String permission : subset) {
            if (!superSet.contains(permission)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Reuses the active session unless there is none or it is closed. A new one is built with the
     * app id and made active, so the Session.getActiveSession() calls in the batch requests get
     * it.
     */
    private static Session createSession(Activity activity) {
        Session session = Session.getActiveSession();

        if (session == null || session.getState().isClosed()) {
            session = new Session.Builder(activity).setApplicationId
                    (FacebookDefines.FACEBOOK_APP_ID).build();
            Session.setActiveSession(session);
        }
        return session;

    }

    /**
     * The holder class is loaded on the first getInstance call, which creates INSTANCE then and
     * resets pendingRequest in the constructor.
     */
    private static class FacebookManagerInstanceHolder {
        private static FacebookApi INSTANCE = new FacebookApi();
    }
}
