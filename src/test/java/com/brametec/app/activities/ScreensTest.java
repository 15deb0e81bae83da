/*
 * Checks the day and night colour schemes: the drawer's night-mode switch recolours the main
 * screen, changes what Singleton's colour and drawable lookups return, and survives a restart
 * simulated by nulling the Singleton. The second test builds every other screen in both schemes
 * from one shared intent, so a layout or resource missing from either scheme makes setup throw.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.brametec.app.AppTestBase;
import com.brametec.app.OfflineAdLinks;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12, night mode, and every screen in both schemes. */
public class ScreensTest extends AppTestBase {

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void nightModeRecoloursAndIsKeptAcrossRestarts() throws Exception {
        ListViewImagesActivity main = startMain();
        int day = background(main, R.id.fragment_activity_layout);
        assertEquals(ContextCompat.getColor(app, R.color.backgorund_color), day);

        main.findViewById(R.id.drawer_night_mode).performClick();
        assertTrue(Singleton.getInstance(app).isDarkMode());
        assertEquals(ContextCompat.getColor(app, R.color.nt_backgorund_color),
                background(main, R.id.fragment_activity_layout));
        assertEquals(ContextCompat.getColor(app, R.color.nt_backgorund_color_deeper),
                background(main, R.id.my_action_bar));
        // In night mode the plain colour lookup must differ from the one given false, and a
        // drawable name resolves to its _nt variant.
        assertNotEquals(Singleton.getColor("text_color", false, app), Singleton.getColor("text_color", app));
        assertEquals(R.drawable.left_button_sel_nt, Singleton.getDrawRes("left_button_sel", app));

        // Dropping the instance acts as a restart, so night mode must come back from storage.
        setStatic(Singleton.class, "instance", null);
        main = startMain();
        assertEquals(ContextCompat.getColor(app, R.color.nt_backgorund_color),
                background(main, R.id.fragment_activity_layout));
    }

    @Test
    public void everyScreenOpensInDayAndNight() throws Exception {
        for (boolean night : new boolean[] {false, true}) {
            startMain();
            // startMain runs first, and then the scheme for this pass is set directly on the
            // Singleton.
            Singleton.getInstance(app).setDarkMode(night);
            AboutUniversalActivity riddle = openRiddle("Детектив Людовик", 8, 0, "Темное дело");
            assertNotNull(RiddleScreenTest.page(riddle));
            // One intent carries every extra these screens read; each screen gets a copy with its
            // own class, and SHOW_AD_ID_KEY is 120 in the night pass and 123 in the day pass.
            Intent answer = new Intent().putExtra("ANSWER", "Ответ").putExtra("INPUT", "Мой ответ")
                    .putExtra("author", 1).putExtra("question", 0);
            Class<?>[] screens = {AnswerInputActivity.class, AnswerActivity.class,
                    DeleteOldAnswerActivity.class, BuyKeysActivity.class, AdDisableActivity.class,
                    RewardVideoActivity.class, GeneratorAd.class, PopOutActivity.class,
                    UpdateBonusKeysActivity.class, AboutSpecialActivity.class};
            for (Class<?> screen : screens) {
                Intent intent = new Intent(answer).setClass(app, screen)
                        .putExtra(OfflineAdLinks.SHOW_AD_ID_KEY, night ? 120 : 123);
                // a resource that is missing throws here
                Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
                idle();
            }
        }
        // AboutSpecialActivity must also start with no extras, and back must finish it.
        Activity special = Robolectric.buildActivity(AboutSpecialActivity.class).setup().get();
        special.onBackPressed();
        assertTrue(special.isFinishing());
    }
}
