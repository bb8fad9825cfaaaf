// Stand-in for the VK SDK API request; no server is called, it succeeds while signed in.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

public class VKRequest {
    private static int nextPostId = 1;

    private final String method;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (VKSdk.isLoggedIn()) {
            // The parameters are never read; each success takes the next post_id from a
            // process-wide counter starting at 1.
            final VKResponse response = new VKResponse("{\"response\":{\"post_id\":" + nextPostId++ + "}}");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(response);
                }
            });
        } else {
            final VKError error = new VKError("User is not logged in for " + method);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    public enum VKProgressType {
        Uploading,
        Downloading
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        /**
         * Never called here, since no attempts are retried and no bytes are transferred.
         */
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }
}
