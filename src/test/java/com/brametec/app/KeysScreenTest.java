/*
 * Robolectric tests of BuyKeysActivity: free keys and their countdown, the rewarded video in
 * RewardVideoActivity, the buttons offline, and that the screen's timers end with it. Buttons are
 * picked by child index from the row R.id.key_seller_button_relative_layout through button().
 * openKeysScreen starts the main screen, then builds the keys screen without an intent. Key
 * counts, offsets and toasts are read back after each click.
 */
package com.brametec.app;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametec.app.activities.BuyKeysActivity;
import com.brametec.app.activities.RewardVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the keys screen, with the rewarded video of the ad stand-in. */
public class KeysScreenTest extends AppTestBase {
    /**
     * Child indexes in the keys screen's button row; if the layout reorders its children, these
     * must change with it.
     */
    static final int FREE_KEY = 0, WATCH_AD = 1, BUY_50_KEYS = 2, BUY_100_KEYS = 3, REMOVE_AD = 4;

    BuyKeysActivity keysScreen;

    void openKeysScreen() {
        startMain();
        keysScreen = Robolectric.buildActivity(BuyKeysActivity.class).setup().get();
    }

    View button(int index) {
        return ((ViewGroup) keysScreen.findViewById(R.id.key_seller_button_relative_layout)).getChildAt(index);
    }

    void goOffline() {
        // A null active network is how Robolectric's ConnectivityManager shadow reports that there
        // is no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void freeKeysThenSixHourTimer() throws Exception {
        openKeysScreen();
        button(FREE_KEY).performClick();
        // From 0 keys one click gives 2, shown both as the total and as the "+2" offset.
        assertEquals(2, keys());
        assertEquals("2", text(keysScreen, R.id.key_number_text_view));
        assertEquals("+2", text(keysScreen, R.id.key_number_offset_text_view));
        assertEquals("Вы получили 2 ключа", ShadowToast.getTextOfLatestToast());

        // the button's timer ticks on its own thread
        TextView timer = button(FREE_KEY).findViewById(R.id.relative_layout_timer_text_view);
        // Polls up to 50 times, 100 ms apart (about five seconds), running the main looper each
        // round so that updates posted by the timer reach the view.
        for (int i = 0; i < 50 && timer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        // Just after the claim the countdown reads 05:5x, so it starts with "05:5"; passing the
        // text as the message shows the actual value on failure.
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("05:5"));

        // A second click during the countdown gives no keys, only the cooldown toast.
        button(FREE_KEY).performClick();
        assertEquals(2, keys());
        assertEquals(keysScreen.getString(R.string.reward_ad_cooldown_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchedAdGivesFourKeysThenFiveMinuteCooldown() {
        openKeysScreen();
        button(WATCH_AD).performClick();
        // Built from the intent the click started, so the video screen gets whatever extras the
        // keys screen passed.
        ActivityController<RewardVideoActivity> video = Robolectric.buildActivity(RewardVideoActivity.class,
                shadowOf(keysScreen).getNextStartedActivity()).setup();
        if (video.get().isFinishing()) {
            // the host destroys a finished screen, here before the viewer closes the video
            video.pause().stop().destroy();
        }
        // Runs posted work so that the reward reaches the key count and the toast: 4 keys from 0.
        idle();
        assertEquals(4, keys());
        assertEquals("Вы получили 4 ключа", ShadowToast.getTextOfLatestToast());

        // Right after the reward the button is cooling down: no activity starts and the cooldown
        // toast shows.
        button(WATCH_AD).performClick();
        assertNull(shadowOf(keysScreen).getNextStartedActivity());
        assertEquals(keysScreen.getString(R.string.reward_ad_cooldown_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineOnlyFreeKeysWork() {
        openKeysScreen();
        goOffline();
        String noInternet = keysScreen.getString(R.string.not_internet_toast_message);
        // Each button that needs the network is clicked in turn; resetting toasts first means each
        // click must produce its own message rather than leave the previous one.
        for (int index : new int[] {WATCH_AD, BUY_50_KEYS, BUY_100_KEYS, REMOVE_AD}) {
            ShadowToast.reset();
            button(index).performClick();
            assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(keysScreen).getNextStartedActivity());
        // The free-key button needs no network and still gives 2 keys.
        button(FREE_KEY).performClick();
        assertEquals(2, keys());

        // the ad screen closes at once offline
        Activity video = Robolectric.buildActivity(RewardVideoActivity.class).create().get();
        assertTrue(video.isFinishing());
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects live threads whose names start with "Timer-", the default name java.util.Timer
     * gives its threads.
     */
    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void closedKeysScreenStopsItsTimers() throws Exception {
        startMain();
        // Threads alive before the screen is built are removed, so only the two timers the screen
        // started are counted.
        Set<Thread> before = timerThreads();
        ActivityController<BuyKeysActivity> screen = Robolectric.buildActivity(BuyKeysActivity.class).setup();
        Set<Thread> screenTimers = timerThreads();
        screenTimers.removeAll(before);
        assertEquals(2, screenTimers.size());
        screen.pause().stop().destroy();
        for (Thread timer : screenTimers) {
            // Waits up to a second for each timer thread to end after destroy; a thread still
            // alive fails the test.
            timer.join(1000);
            assertFalse(timer.isAlive());
        }
    }
}
