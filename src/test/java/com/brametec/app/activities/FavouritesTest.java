/*
 * Drives the favourites feature through Robolectric screens and through AboutActivity's static
 * save and delete calls. Nulling the Singleton's static instance acts as an app restart, so each
 * check shows what was stored rather than what was only held in memory. The saved folder is
 * reached from the main list's second page, and its riddle pager follows the saved order rather
 * than the folder order.
 */
package com.brametec.app.activities;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.brametec.app.AppTestBase;
import com.brametec.app.R;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: favourites, kept across restarts and opened from "Сохраненные". */
public class FavouritesTest extends AppTestBase {

    /**
     * Clears Singleton's static instance by reflection, so the next getInstance call must rebuild
     * its state from what the app stored.
     */
    private void restart() throws Exception {
        setStatic(Singleton.class, "instance", null);
    }

    /**
     * Goes from the main list through the right arrow to the "Сохраненные" card; idle lets the
     * arrow's page change finish before the card is looked up, and the result is the
     * DipToMainActivity that the card starts.
     */
    private DipToMainActivity openSaved() {
        ListViewImagesActivity main = startMain();
        main.findViewById(R.id.right_arrow_image_button).performClick();
        idle();
        card(main, "Сохраненные").performClick();
        return startNext(main, DipToMainActivity.class);
    }

    /**
     * Reads which drawable resource the favourite button's image was built from, via its
     * Robolectric shadow: star_selector_1 before starring, star_selector_0 after.
     */
    private static int starRes(AboutUniversalActivity riddle) {
        return shadowOf(((ImageButton) riddle.findViewById(R.id.favorite_button_img)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void starKeepsTheRiddleAcrossRestartsAndSavedOpensIt() throws Exception {
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        assertEquals(R.drawable.star_selector_1, starRes(riddle));
        riddle.findViewById(R.id.favorite_button_img).performClick();
        assertEquals(R.drawable.star_selector_0, starRes(riddle));

        // The favourite must outlive the restart: the saved folder, titled "Избранное", still
        // lists the riddle and opens it by title.
        restart();
        DipToMainActivity saved = openSaved();
        assertEquals("Избранное", text(saved, R.id.main_view_logo_text));
        card(saved, "Хитроумная посылка").performClick();
        riddle = startNext(saved, AboutUniversalActivity.class);
        assertEquals("Хитроумная посылка", text(riddle, R.id.main_view_logo_text));

        // A second click unstars it, and after another restart isFavorite must report false for
        // the same pair.
        riddle.findViewById(R.id.favorite_button_img).performClick();
        restart();
        assertFalse(Singleton.isFavorite(1, 0, app));
    }

    @Test
    public void removingFromTheMiddleKeepsTheOthersInOrder() throws Exception {
        // The first argument lands in fav_nm and the second in fav_au; the pair (7, 4) is saved
        // twice, and one delete must leave no entry for it, so only (nm 3, au 2) and (nm 11, au 0)
        // remain, in the order they were saved.
        AboutActivity.saveRidle(app, 3, 2);
        AboutActivity.saveRidle(app, 7, 4);
        AboutActivity.saveRidle(app, 11, 0);
        AboutActivity.saveRidle(app, 7, 4);
        AboutActivity.deleteRidle(app, 7, 4);
        restart();

        List<HashMap<String, Integer>> saved = Singleton.getInstance(app).getLoadedArray(app);
        assertEquals(2, saved.size());
        assertEquals(2, (int) saved.get(0).get("fav_au"));
        assertEquals(3, (int) saved.get(0).get("fav_nm"));
        assertEquals(0, (int) saved.get(1).get("fav_au"));
        assertEquals(11, (int) saved.get(1).get("fav_nm"));
        // author 0's folder shows its swapped riddles at the swapped places
        assertTrue(Singleton.isFavorite(0, 0, app));
    }

    @Test
    public void favouriteFromAnotherFolderShowsItsOwnTitleAndSpendsNoKey() {
        KeysSingleton keys = KeysSingleton.getInstance(app);
        // With the count set to 3 and two riddles bought, the later checks expect 1 both after
        // opening the favourite and after paging, so neither step may spend a key.
        keys.changeKeyNumber(app, 3);
        keys.buyRiddle(app, 0, 1);
        // "Приятного аппетита" is riddle 0 of author 0, shown 12th in its folder
        keys.buyRiddle(app, 11, 0);
        AboutActivity.saveRidle(app, 0, 0);
        // the first card of its folder, second in "Сохраненные"
        AboutActivity.saveRidle(app, 0, 1);

        DipToMainActivity saved = openSaved();
        card(saved, "Хитроумная посылка").performClick();
        AboutUniversalActivity riddle = startNext(saved, AboutUniversalActivity.class);

        assertEquals("Хитроумная посылка", text(riddle, R.id.main_view_logo_text));
        assertEquals(R.drawable.star_selector_0, starRes(riddle));
        assertEquals(1, keys());
        // No activity was started from the riddle screen, so opening the bought favourite led to
        // no keys screen or other detour.
        assertNull(shadowOf(riddle).getNextStartedActivity());

        ((ViewPager) riddle.findViewById(R.id.main_pager)).setCurrentItem(0, false);
        // Page 0 follows the saved order, so it holds the pair saved first, (0, 0), and must show
        // that riddle's own title from its folder.
        assertEquals("Приятного аппетита", text(riddle, R.id.main_view_logo_text));
        assertEquals(1, keys());
    }
}
