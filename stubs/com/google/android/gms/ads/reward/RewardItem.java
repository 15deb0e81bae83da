/*
 * Stand-in for Google Mobile Ads' RewardItem, which no package registry serves; the app calls none
 * of its members. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads.reward;

/**
 * Declares no getType or getAmount, unlike the real interface.
 */
public interface RewardItem {
}
