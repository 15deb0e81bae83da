/*
 * KeysSingleton keeps one at most; setting another replaces it.
 */
package com.brametec.app.listeners;

/**
 * Told by KeysSingleton after a riddle has been bought.
 */
public interface OnRiddleBoughtListener {
    void onRiddleBought();
}
