/** Stand-in for Google Mobile Ads' AdView: a plain grey bar of the ad's size; no ad network is contacted. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(adSize.getWidth() * density);
        int height = Math.round(adSize.getHeight() * density);
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth(width);
        setMinimumHeight(height);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** Keeps the request; nothing is loaded. */
    public void loadAd(AdRequest request) {
        this.lastRequest = request;
    }
}
