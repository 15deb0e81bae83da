/*
 * Stand-in for Google Mobile Ads' AdRequest, which no package registry serves; only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
