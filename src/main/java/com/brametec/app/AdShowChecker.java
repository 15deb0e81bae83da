/*
 * Throttles ads and timed rewards using timestamps and counters kept in one private
 * SharedPreferences file. The public tryToShowOnlineAd and tryToShowOfflineAd each read a per-kind
 * counter. They then let showOnlineAd or showOfflineAd choose between a remove-ad suggestion
 * screen, a rotating offline ad and an online ad, and bump the counter only when something was
 * shown. Every cooldown goes through setTime, which stores the current millisecond time under a
 * key, and checkTime, which compares the elapsed whole seconds against a limit. Callers stamp and
 * check the reward-ad and free-key timers through the public set and check pairs.
 */
package com.brametec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brametec.app.activities.GeneratorAd;
import com.brametec.app.activities.PopOutActivity;
import com.brametec.app.singletones.Singleton;

import java.util.Calendar;
import java.util.Locale;

/**
 * all time functions here
 *
 */

public class AdShowChecker {
    /**
     * Millisecond twin of FREE_KEY_GET_COOLDOWN: 21600000 ms is 21600 s, which is six hours.
     */
    public static final long FREE_KEY_GET_COOLDOWN_MILIS = 21600000;
    /**
     * Millisecond twin of REWARD_AD_SHOWN_COOLDOWN: 300000 ms is 300 s.
     */
    public static final long REWARD_AD_SHOWN_COOLDOWN_MILIS = 300000;
    public static final String SHARED_PREF_NAME = "Time";
    public static final String FREE_KEY_GET_TIME_KEY = "FreeKeyShownTime";
    public static final String REWARD_AD_SHOWN_TIME_KEY = "RewardAdShownTime";
    private static final int FREE_KEY_GET_COOLDOWN = 3600 * 6;
    private static final int REWARD_AD_SHOWN_COOLDOWN = 300;
    private static final String OFFLINE_AD_SHOWN_TIME_FORMAT_KEY = "OfflineAdShownTime_%d";
    private static final String OFFLINE_AD_SHOWN_TIME_KEY = "OfflineAdShownTime";
    private static final String OFFLINE_AD_SHOWN_COUNTER = "OfflineAdCounter";
    private static final String OFFLINE_LAST_WATCHED_INDEX = "OfflineLastIndex";
    private static final String ONLINE_AD_SHOWN_TIME_KEY = "OnlineAdShownTime";
    private static final String ONLINE_AD_SHOWN_COUNTER = "OnlineAdCounter";
    private static final String REMOVE_AD_SUGGESTION_SHOWN_TIME_KEY = "RemoveAdShownTime";
    private static final int OFFLINE_SHOWN_COOLDOWN = 3600 * 12;
    private static final int ONLINE_SHOWN_COOLDOWN = 5 * 60;
    private static final int OFFLINE_SHOWN_GLOBAL_COOLDOWN = 5 * 60;
    /**
     * Cooldowns are in seconds and are compared by checkTime; a zero cooldown only needs more than
     * zero whole seconds to have passed since the last stamp.
     */
    private static final int REMOVE_AD_SUGGESTION_COOLDOWN = 0 * 60;
    /**
     * The offline periodicity equals the number of offline apps, and the offline counter starts
     * one below it. The first successful offline show therefore lifts the counter to a multiple,
     * and the next call tries the remove-ad suggestion first.
     */
    private static final int REMOVE_AD_SUGGESTION_OFFLINE_PERIODICITY = OfflineAdLinks.getAppNumber();
    private static final int OFFLINE_AD_SHOWN_START_COUNTER = REMOVE_AD_SUGGESTION_OFFLINE_PERIODICITY - 1;
    private static final int OFFLINE_AD_SHOWN_ONLINE_PERIODICITY = 13;
    private static final int REMOVE_AD_SUGGESTION_ONLINE_PERIODICITY = 10;
    /**
     * The online counter starts at 9. The first show happens at 9, which divides by neither 10 nor
     * 13, and lifts it to 10, so the next call tries the suggestion first.
     */
    private static final int ONLINE_AD_SHOWN_START_COUNTER = 9;

    @SuppressLint("ApplySharedPref")
    public static void deleteData(Context context) {
        // commit writes synchronously. Clearing resets both counters to their start values and
        // makes every cooldown check pass as if nothing had ever been stamped.
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void onOnlineAdShown(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads, increments and writes back; apply stores asynchronously but updates the in-memory
        // value at once, so the next read already sees the new count.
        sPref.edit().putInt(ONLINE_AD_SHOWN_COUNTER, sPref.getInt(ONLINE_AD_SHOWN_COUNTER, ONLINE_AD_SHOWN_START_COUNTER) + 1).apply();
    }

    private static int getOnlineAdShownNumber(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(ONLINE_AD_SHOWN_COUNTER, ONLINE_AD_SHOWN_START_COUNTER);
    }

    private static void onOfflineAdShown(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sPref.edit().putInt(OFFLINE_AD_SHOWN_COUNTER, sPref.getInt(OFFLINE_AD_SHOWN_COUNTER, OFFLINE_AD_SHOWN_START_COUNTER) + 1).apply();
    }

    private static int getOfflineAdShownNumber(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(OFFLINE_AD_SHOWN_COUNTER, OFFLINE_AD_SHOWN_START_COUNTER);
    }

    public static boolean tryToShowOnlineAd(Activity context) {
        int counter = getOnlineAdShownNumber(context);
        // The counter advances only when something was shown, so failed attempts keep testing the
        // same periodic slot.
        if (showOnlineAd(counter, context)) {
            onOnlineAdShown(context);
            return true;
        } else {
            return false;
        }
    }

    public static boolean tryToShowOfflineAd(Activity context) {
        int counter = getOfflineAdShownNumber(context);
        if (showOfflineAd(counter, context)) {
            onOfflineAdShown(context);
            return true;
        } else {
            return false;
        }
    }

    private static boolean showOfflineAd(int counter, Activity context) {
        // When the counter divides evenly by the app count, the suggestion is tried first; if its
        // cooldown blocks it, the next offline ad is tried instead.
        if (counter % REMOVE_AD_SUGGESTION_OFFLINE_PERIODICITY == 0) {
            if (tryToRunRemoveAdSuggestion(context)) {
                return true;
            }
        }
        return tryToRunOfflineAd(context);
    }

    private static boolean showOnlineAd(int counter, Activity context) {
        // Priority is the suggestion on multiples of 10, then the offline ad on multiples of 13,
        // then the online ad. Each earlier branch falls through when its own cooldown blocks it;
        // counter 130 qualifies for both, and the suggestion wins if allowed.
        if (counter % REMOVE_AD_SUGGESTION_ONLINE_PERIODICITY == 0) {
            if (tryToRunRemoveAdSuggestion(context)) {
                return true;
            }
        }
        if (counter % OFFLINE_AD_SHOWN_ONLINE_PERIODICITY == 0) {
            if (tryToRunOfflineAd(context)) {
                return true;
            }
        }
        return tryToRunOnlineAd(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setRewardAdTime(Context context) {
        setTime(context, REWARD_AD_SHOWN_TIME_KEY);
    }

    /**
     * Passes once more than 300 s have elapsed since the last setRewardAdTime, or when it was
     * never called.
     */
    public static boolean checkRewardAdTime(Context context) {
        return checkTime(context, REWARD_AD_SHOWN_TIME_KEY, REWARD_AD_SHOWN_COOLDOWN);
    }

    public static void setFreeKeyTime(Context context) {
        setTime(context, FREE_KEY_GET_TIME_KEY);
    }

    public static boolean checkFreeKeyTime(Context context) {
        return checkTime(context, FREE_KEY_GET_TIME_KEY, FREE_KEY_GET_COOLDOWN);
    }

    public static int getRewardAdCooldownSeconds(Context context) {
        // Negative while the cooldown is running: 120 s after the stamp gives 120 - 300 = -180.
        return getTimePastSeconds(context, REWARD_AD_SHOWN_TIME_KEY) - REWARD_AD_SHOWN_COOLDOWN;
    }

    public static int getRewardAdCooldownMSeconds(Context context) {
        return getRewardAdCooldownSeconds(context) * 1000;
    }

    @SuppressLint("CommitPrefEdits")
    private static void setTime(Context context, String time_name) {
        SharedPreferences sPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        putCurrentTimeLong(sPref.edit(), time_name).apply();
    }

    private static SharedPreferences.Editor putCurrentTimeLong(SharedPreferences.Editor sPref, String time_name) {
        // Stores wall-clock milliseconds; the editor is returned so several stamps can share one
        // apply.
        return sPref.putLong(time_name, Calendar.getInstance().getTimeInMillis());
    }

    private static boolean checkTime(Context context, String time_name, int cooldown) {
        // The test is strictly greater, so exactly 300 s elapsed still fails a 300 s cooldown.
        return getTimePastSeconds(context, time_name) > cooldown;
    }

    //-10s when no date saved
    private static int getTimePastSeconds(Context context, String time_name) {
        SharedPreferences sPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // With no stamp, the default of -10000 ms makes the difference the full epoch time plus 10
        // s, so any cooldown check passes. The division truncates before the int cast.
        long saved_time = sPref.getLong(time_name, -10000);
        long timeM = Calendar.getInstance().getTimeInMillis();
        return (int) ((timeM - saved_time) / 1000L);
    }

    private static boolean tryToRunRemoveAdSuggestion(Activity context) {
        if (checkTime(context, REMOVE_AD_SUGGESTION_SHOWN_TIME_KEY, REMOVE_AD_SUGGESTION_COOLDOWN)) {
            // Request code 1 is the same one the offline ad screen uses. The stamp is written only
            // after the launch call.
            context.startActivityForResult(new Intent(context, PopOutActivity.class), 1);
            setTime(context, REMOVE_AD_SUGGESTION_SHOWN_TIME_KEY);
            return true;
        } else {
            return false;
        }
    }

    private static boolean tryToRunOnlineAd(Activity context) {
        // Because of the short-circuit, Singleton.showOnlineAd is asked only after the 5-minute
        // cooldown passes, and the stamp is saved only when it reports true.
        if (checkTime(context, ONLINE_AD_SHOWN_TIME_KEY, ONLINE_SHOWN_COOLDOWN) && Singleton.getInstance(context).showOnlineAd()) {
            setTime(context, ONLINE_AD_SHOWN_TIME_KEY);
            return true;
        } else {
            return false;
        }
    }

    private static boolean tryToRunOfflineAd(Activity context) {
        int shownId = checkOfflineAdTime(context);
        // Only a positive id launches GeneratorAd; checkOfflineAdTime returns -1 when it is
        // blocked.
        if (shownId > 0) {
            Intent i = new Intent(context, GeneratorAd.class);
            i.putExtra(OfflineAdLinks.SHOW_AD_ID_KEY, shownId);
            context.startActivityForResult(i, 1);
            return true;
        }
        return false;
    }

    //-1 for unavailable ad
    @SuppressLint("CommitPrefEdits")
    private static int checkOfflineAdTime(Context context) {
        // Enforces a global 5-minute gap between any two offline ads.
        if (!checkTime(context, OFFLINE_AD_SHOWN_TIME_KEY, OFFLINE_SHOWN_GLOBAL_COOLDOWN))
            return -1;
        SharedPreferences sPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Rotates round-robin over the apps: a missing index reads -1 and becomes 0, and with 3
        // apps the order is 0, 1, 2, 0.
        int shownIndex = sPref.getInt(OFFLINE_LAST_WATCHED_INDEX, -1);
        shownIndex++;
        if (shownIndex >= OfflineAdLinks.getAppNumber())
            shownIndex = 0;

        String time_name = String.format(Locale.US, OFFLINE_AD_SHOWN_TIME_FORMAT_KEY, OfflineAdLinks.getAppId(shownIndex));

        // If the chosen app is still in its 12-hour cooldown, the index is not saved. The same app
        // is then tried again next time instead of being skipped.
        if (!checkTime(context, time_name, OFFLINE_SHOWN_COOLDOWN))
            return -1;

        // Both stamps and the new index go through one editor, so they are applied together.
        SharedPreferences.Editor editor = sPref.edit();
        putCurrentTimeLong(editor, time_name);
        putCurrentTimeLong(editor, OFFLINE_AD_SHOWN_TIME_KEY);
        editor.putInt(OFFLINE_LAST_WATCHED_INDEX, shownIndex).apply();

        return OfflineAdLinks.getAppId(shownIndex);
    }
}
