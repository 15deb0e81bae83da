/*
 * Robolectric tests of ListViewImagesActivity, the launcher: folder cards on two pages with their
 * counts, which detective a moved card opens, and what a recreated start screen does. State is set
 * before start through KeysSingleton and AboutActivity.saveRidle, and the cards' count texts are
 * read back.
 */
package com.brametec.app;

import android.content.Intent;

import com.brametec.app.activities.AboutActivity;
import com.brametec.app.activities.DipToMainActivity;
import com.brametec.app.activities.ListViewImagesActivity;
import com.brametec.app.singletones.KeysSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start screen and its folder cards. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsFolderPagesWithCounts() {
        // One key, spent on buying one riddle, and one saved riddle; these set the counts checked
        // below.
        KeysSingleton.getInstance(app).changeKeyNumber(app, 1);
        KeysSingleton.getInstance(app).buyRiddle(app, 3, 1);
        AboutActivity.saveRidle(app, 5, 2);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ListViewImagesActivity.class.getName(), launcher.getComponent().getClassName());
        ListViewImagesActivity main = startMain();

        assertNotNull(card(main, "Инспектор Варнике"));
        // A folder card's count reads opened over total.
        assertEquals("1/32", text(card(main, "Инспектор Борг"), R.id.card_main_index_text_view));
        // The page count is the current page over the number of pages.
        assertEquals("1/2", text(main, R.id.page_count_text_view));

        main.findViewById(R.id.right_arrow_image_button).performClick();
        idle();
        assertEquals("2/2", text(main, R.id.page_count_text_view));
        // "Другие задачи" is moved last, the favourites follow with their count
        assertEquals("0/39", text(card(main, "Другие задачи"), R.id.card_main_index_text_view));
        // The favourites card shows a bare count: 1, from the one saved riddle.
        assertEquals("1", text(card(main, "Сохраненные"), R.id.card_main_index_text_view));
    }

    @Test
    public void movedFolderStillOpensItsOwnDetective() {
        ListViewImagesActivity main = startMain();
        main.findViewById(R.id.right_arrow_image_button).performClick();
        idle();
        card(main, "Другие задачи").performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DipToMainActivity.class.getName(), intent.getComponent().getClassName());
        // Position_Key 6 is the detective's own index, so moving the card to the last place must
        // not change what it opens.
        assertEquals(6, intent.getIntExtra("Position_Key", -1));
    }

    @Test
    public void recreatedStartScreenStartsAnew() {
        ActivityController<ListViewImagesActivity> main = Robolectric.buildActivity(ListViewImagesActivity.class).setup();
        main.recreate();
        // A recreated start screen finishes and starts a fresh ListViewImagesActivity; on the
        // fresh screen, with nothing opened, "Инспектор Варнике" reads 0/51.
        assertTrue(main.get().isFinishing());
        assertEquals("0/51", text(card(startNext(main.get(), ListViewImagesActivity.class),
                "Инспектор Варнике"), R.id.card_main_index_text_view));
    }
}
