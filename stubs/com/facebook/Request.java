// Stand-in for the Facebook SDK Graph request; it is only answered through a RequestBatch.
package com.facebook;

import android.os.Bundle;

public class Request {
    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    final Callback callback;
    private String batchEntryName;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * This stub only stores the name; the real SDK sends it with the batch.
     */
    public void setBatchEntryName(String batchEntryName) {
        this.batchEntryName = batchEntryName;
    }

    public interface Callback {
        void onCompleted(Response response);
    }
}
