/*
 * A lazily made process-wide instance reads and writes the key count and the bought flags straight
 * from one preference file on every call, with no cache. Key changes are pushed to the added
 * DefaultOnKeyNumberChangeListeners, and each purchase to the single OnRiddleBoughtListener.
 */
package com.brametec.app.singletones;

import android.content.Context;
import android.content.SharedPreferences;

import com.brametec.app.listeners.DefaultOnKeyNumberChangeListener;
import com.brametec.app.listeners.OnRiddleBoughtListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The player's keys and the riddles bought with them, kept in the preference file that
 * MyBackupAgent backs up. A riddle is named by its author and its position in the author's folder.
 */
public class KeysSingleton {
    public static final String KEYS_SHARED_PREFS = "KeysSharPref";
    private static final String KEY_NUMBER_KEY = "key_number";
    private static final String BOUGHT_KEY_FORMAT = "bought_%d_%d";

    private static KeysSingleton instance;

    private final SharedPreferences preferences;
    private final ArrayList<DefaultOnKeyNumberChangeListener> listeners = new ArrayList<>();
    private OnRiddleBoughtListener onRiddleBoughtListener;

    private KeysSingleton(Context context) {
        // The application context is used, so the instance holds on to no activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences(KEYS_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static KeysSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new KeysSingleton(context);
        }
        return instance;
    }

    public int getKeyNumber() {
        // A fresh install reads 0 keys.
        return preferences.getInt(KEY_NUMBER_KEY, 0);
    }

    public boolean isBought(int quest, int author) {
        return preferences.getBoolean(boughtKey(quest, author), false);
    }

    /**
     * Spends one key (none for premium) and marks the riddle bought. Without a key nothing
     * changes and false is returned.
     */
    public boolean buyRiddle(Context context, int quest, int author) {
        // Premium skips both the key check and the spend, but the riddle is still marked bought.
        if (!Singleton.getInstance(context).isPremium) {
            if (getKeyNumber() < 1) {
                return false;
            }
            // The key is spent before the riddle is marked, and through changeKeyNumber, so the
            // counters update.
            changeKeyNumber(context, -1);
        }
        preferences.edit().putBoolean(boughtKey(quest, author), true).apply();
        if (onRiddleBoughtListener != null) {
            onRiddleBoughtListener.onRiddleBought();
        }
        return true;
    }

    public boolean tryOpenRiddle(Context context, int quest, int author) {
        // A bought riddle opens without spending: with 3 keys an unbought riddle opens and leaves
        // 2, and opening it again still leaves 2.
        return isBought(quest, author) || buyRiddle(context, quest, author);
    }

    public void changeKeyNumber(Context context, int offset) {
        // The stored total becomes the old count plus offset, e.g. 3 and -1 store 2, and each
        // listener gets 2 and -1.
        int keyNumber = getKeyNumber() + offset;
        preferences.edit().putInt(KEY_NUMBER_KEY, keyNumber).apply();
        for (DefaultOnKeyNumberChangeListener listener : listeners) {
            listener.onKeyNumberChange(keyNumber, offset);
        }
    }

    public void addListener(DefaultOnKeyNumberChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultOnKeyNumberChangeListener listener) {
        listeners.remove(listener);
    }

    public void setOnRiddleBoughtListener(OnRiddleBoughtListener onRiddleBoughtListener) {
        this.onRiddleBoughtListener = onRiddleBoughtListener;
    }

    private static String boughtKey(int quest, int author) {
        // Author comes first in the key although quest comes first in the call, e.g. quest 5 of
        // author 2 is bought_2_5.
        return String.format(Locale.US, BOUGHT_KEY_FORMAT, author, quest);
    }
}
