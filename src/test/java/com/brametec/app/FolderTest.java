/*
 * Robolectric tests of the folder screen that the start screen's card "Инспектор Борг" opens. They
 * cover its riddle cards and images, and what a click on a locked card does: spend a key, rely on
 * premium, or send the player to the keys screen. Each test sets state through the helpers it
 * inherits. It then drives the folder with clicks and checks the key count, what KeysSingleton
 * records as bought and which activity starts next.
 */
package com.brametec.app;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.widget.ImageView;

import com.brametec.app.activities.AboutUniversalActivity;
import com.brametec.app.activities.BuyKeysActivity;
import com.brametec.app.activities.DipToMainActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: a folder's riddle cards and opening them with keys. */
public class FolderTest extends AppTestBase {

    /**
     * Opens the folder as a player does: a click on the start screen's card, then the
     * DipToMainActivity that this click starts, so the folder receives the same extras.
     */
    private DipToMainActivity openBorg() {
        ListViewImagesActivity main = startMain();
        card(main, "Инспектор Борг").performClick();
        return startNext(main, DipToMainActivity.class);
    }

    /**
     * Compares resource ids, not drawables. Robolectric's shadow remembers the resource a drawable
     * was created from, so an image can be checked against R.drawable constants.
     */
    private static int imageRes(CardView card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void folderShowsItsRiddleCards() {
        // Saves the pair 1, 1 before the folder opens; isBought(1, 1) below ties the same pair to
        // "Зуб за зуб", which is why that card shows star_on while the first card keeps star_off.
        com.brametec.app.activities.AboutActivity.saveRidle(app, 1, 1);
        DipToMainActivity folder = openBorg();

        assertEquals("Инспектор Борг", text(folder, R.id.main_view_logo_text));
        assertEquals("0", text(folder, R.id.key_number_text_view));
        CardView first = card(folder, "Хитроумная посылка");
        assertEquals("№1", text(first, R.id.quest_index_text_view));
        assertEquals(R.drawable.closed128, imageRes(first, R.id.quest_main_image));
        assertEquals(R.drawable.star_off, imageRes(first, R.id.quest_favorite_image));
        assertEquals(R.drawable.mark_32, imageRes(first, R.id.quest_checker_image));
        assertEquals(R.drawable.star_on, imageRes(card(folder, "Зуб за зуб"), R.id.quest_favorite_image));
    }

    @Test
    public void keyOpensLockedRiddleAfterPopOut() {
        // Two keys: the first is spent on "Зуб за зуб" and the second lets "Тайна Математильды"
        // open at once, leaving 0.
        setKeys(2);
        DipToMainActivity folder = openBorg();
        CardView card = card(folder, "Зуб за зуб");
        card.performClick();

        assertEquals(1, keys());
        assertEquals("-1", text(folder, R.id.key_number_offset_text_view));
        assertEquals(R.drawable.open128, imageRes(card, R.id.quest_main_image));
        assertTrue(KeysSingleton.getInstance(app).isBought(1, 1));
        // The first opening starts no riddle; it shows a pop-out, and the riddle starts only after
        // the pop-out is dismissed.
        assertNull(shadowOf(folder).getNextStartedActivity());
        assertTrue(latestPopup().isShowing());
        latestPopup().dismiss();
        // Zagadka_nomer carries the riddle's index within the folder: 1 for the second card.
        assertEquals(1, startNext(folder, AboutUniversalActivity.class).getIntent().getIntExtra("Zagadka_nomer", -1));

        // the pop-out shows once: the next riddle opens at once
        card(folder, "Тайна Математильды").performClick();
        assertEquals(0, keys());
        assertNotNull(shadowOf(folder).peekNextStartedActivity());
    }

    @Test
    public void premiumOpensWithoutSpending() {
        DipToMainActivity folder = openBorg();
        // Premium is set after the folder is built, so the click must read the flag when it
        // happens.
        Singleton.getInstance(app).setIsPremium(true);
        card(folder, "Зуб за зуб").performClick();

        // No keys were set, so 0 shows that premium spent nothing while the riddle still starts.
        assertEquals(0, keys());
        startNext(folder, AboutUniversalActivity.class);
    }

    @Test
    public void withoutKeysTheKeysScreenOpensThenTheRiddle() {
        DipToMainActivity folder = openBorg();
        card(folder, "Зуб за зуб").performClick();
        // With zero keys the click buys nothing and starts BuyKeysActivity instead.
        assertFalse(KeysSingleton.getInstance(app).isBought(1, 1));
        Activity keysScreen = startNext(folder, BuyKeysActivity.class);

        // Keys are topped up while the keys screen is open; the RESULT_OK returned to the folder
        // makes it retry the opening, which spends one of the three.
        setKeys(3);
        keysScreen.finish();
        shadowOf(folder).receiveResult(keysScreen.getIntent(),
                Activity.RESULT_OK, null);
        assertEquals(2, keys());
        // The retried opening goes through the same pop-out before the riddle starts.
        latestPopup().dismiss();
        startNext(folder, AboutUniversalActivity.class);
    }

    @Test
    public void recreatedFolderStillShowsItsCards() {
        ListViewImagesActivity main = startMain();
        card(main, "Инспектор Борг").performClick();
        // The folder is built by hand from the click's intent, so its controller can recreate it
        // as on a configuration change.
        ActivityController<DipToMainActivity> folder = Robolectric.buildActivity(DipToMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        folder.recreate();
        idle();
        // After recreation the cards are rebuilt and still answer clicks: with no keys, the first
        // card leads to the keys screen.
        assertEquals("№1", text(card(folder.get(), "Хитроумная посылка"), R.id.quest_index_text_view));
        card(folder.get(), "Хитроумная посылка").performClick();
        startNext(folder.get(), BuyKeysActivity.class);
    }
}
