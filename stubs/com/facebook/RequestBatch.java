// Stand-in for the Facebook SDK request batch; no server is called, a request fails only when
// its session is missing or not open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
    private final List<Request> requests = new ArrayList<>();

    public void add(Request request) {
        requests.add(request);
    }

    public void executeAsync() {
        final List<Request> toAnswer = new ArrayList<>(requests);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : toAnswer) {
                    FacebookRequestError error = null;
                    if (request.session == null || !request.session.isOpened()) {
                        error = new FacebookRequestError("Session is not open for " + request.graphPath);
                    }
                    request.callback.onCompleted(new Response(error));
                }
            }
        });
    }
}
