// Stand-in for the Facebook SDK login session; opening it grants the asked permissions at once.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session activeSession;

    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<>();

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void close() {
        state = SessionState.CLOSED;
    }

    public List<String> getPermissions() {
        return new ArrayList<>(permissions);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, so no login result is ever consumed; in the SDK this method handles
        // the session's own login request and returns true for it.
        return false;
    }

    public void openForPublish(final OpenRequest openRequest) {
        state = SessionState.OPENED;
        addPermissions(openRequest.permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openRequest.callback.call(Session.this, SessionState.OPENED, null);
            }
        });
    }

    /**
     * Grants the permissions at once, with no dialog and no callback, while the SDK asks the user
     * first.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        addPermissions(request.permissions);
    }

    private void addPermissions(List<String> newPermissions) {
        for (String permission : newPermissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;
        private List<String> permissions = new ArrayList<>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }
}
