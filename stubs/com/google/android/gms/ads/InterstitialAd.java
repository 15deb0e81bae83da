/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no package registry serves; only the
 * members the app calls. There is no ad network here: a load gives a blank ad at once, and showing
 * it reports it closed to the listener. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Marks the ad loaded at once, with no network request and no listener call, unlike the real
     * class.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and calls onAdClosed at once; the real ad calls it only when the viewer
     * dismisses it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
