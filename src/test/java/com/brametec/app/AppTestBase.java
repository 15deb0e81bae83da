/*
 * Base for Robolectric tests: before each test it uses reflection to reset the static fields that
 * would otherwise carry over between tests run in one process. Its helpers then drive the app by
 * starting the main screen, following started intents to the next screen, and finding cards and
 * pop-outs by text or id, with idle running posted work in between.
 */
package com.brametec.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brametec.app.activities.AboutUniversalActivity;
import com.brametec.app.activities.DipToMainActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.billing.BillingManager;
import com.brametec.app.fragments.AboutPagerFragment;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test as a fresh install: the app's process-wide state is reset, and the screens
 * are driven as a user would, one started activity after the other.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singletons makes the next getInstance build them again from this test's
        // application.
        setStatic(Singleton.class, "instance", null);
        setStatic(Singleton.class, "adsNumber", -1);
        setStatic(KeysSingleton.class, "instance", null);
        setStatic(AboutPagerFragment.class, "mViewPager", null);
        // The shared drawer and billing state are public, so they are reset directly.
        DrawerHelper.billingManager = null;
        DrawerHelper.returnToMainActivity = false;
        BillingManager.activityForErrors = null;
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds private fields too, and setAccessible lets a private static be
        // written; null is passed as the instance because the fields are static.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        // Moves the paused main looper one second ahead, running posted runnables and any timed
        // work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected ListViewImagesActivity startMain() {
        // setup runs create, start, resume and the remaining steps up to a visible activity.
        return Robolectric.buildActivity(ListViewImagesActivity.class).setup().get();
    }

    /** Starts the activity that the given one started last, as the host would. */
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The intent is passed on, so the new screen gets the extras it was started with.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the riddle at that card of its folder, bought beforehand with a key. */
    protected AboutUniversalActivity openRiddle(String folderName, int author, int quest, String title) {
        // One key is added and then spent by buyRiddle, so the count ends where it began unless
        // premium is on, in which case the key is kept.
        KeysSingleton.getInstance(app).changeKeyNumber(app, 1);
        KeysSingleton.getInstance(app).buyRiddle(app, quest, author);
        ListViewImagesActivity main = startMain();
        // The folder may be on the next page of the main screen; one arrow tap is tried, and card
        // then fails if the folder is still missing.
        if (findText(main.getWindow().getDecorView(), folderName) == null) {
            main.findViewById(R.id.right_arrow_image_button).performClick();
            idle();
        }
        card(main, folderName).performClick();
        DipToMainActivity folder = startNext(main, DipToMainActivity.class);
        card(folder, title).performClick();
        return startNext(folder, AboutUniversalActivity.class);
    }

    protected int keys() {
        return KeysSingleton.getInstance(app).getKeyNumber();
    }

    protected void setKeys(int number) {
        KeysSingleton keys = KeysSingleton.getInstance(app);
        // Changes the count by the difference so listeners see an offset, e.g. going from 3 to 10
        // passes +7.
        keys.changeKeyNumber(app, number - keys.getKeyNumber());
    }

    protected PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    protected String popOutText() {
        return text(latestPopup().getContentView(), R.id.pop_out_window_text_view);
    }

    /** The text of the view with that id on the activity's screen. */
    protected static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text view whose text, trimmed, is this text, or null. */
    protected static TextView findText(View view, String text) {
        // Hidden views and everything under them are skipped, so only text a user could see is
        // matched.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The card that shows this text; fails when the screen shows no such card. */
    protected static CardView card(Activity activity, String text) {
        TextView textView = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("not on screen: " + text, textView);
        ViewParent parent = textView.getParent();
        // Walks up the parents until it reaches the nearest enclosing CardView.
        while (!(parent instanceof CardView)) {
            parent = parent.getParent();
        }
        return (CardView) parent;
    }
}
