/*
 * Stand-in for Google Mobile Ads' AdListener, which no package registry serves; only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
