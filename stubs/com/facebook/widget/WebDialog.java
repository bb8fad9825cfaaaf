// Stand-in for the Facebook SDK web dialog; shows a plain Send/Cancel dialog instead of a web page.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
    private static int nextRequestId = 1;

    private final Context context;
    private final Bundle params;
    private final OnCompleteListener listener;

    private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(params.getString("message"))
                .setCancelable(false)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle values = new Bundle();
                        // The request id comes from a process-wide counter starting at 1, and no
                        // recipient entries are added.
                        values.putString("request", String.valueOf(nextRequestId++));
                        listener.onComplete(values, null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel gives a plain FacebookException here, whereas the SDK reports a
                        // cancel as FacebookOperationCanceledException.
                        listener.onComplete(null, new FacebookException("Request was cancelled"));
                    }
                })
                .show();
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is ignored.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }
}
