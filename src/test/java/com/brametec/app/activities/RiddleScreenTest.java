/*
 * Tests the riddle screen opened from a folder: its pages, stepping to the next riddle with or
 * without a key, and the answer flow through AnswerInputActivity, DeleteOldAnswerActivity and
 * AnswerActivity. The shared page helper gives the current fragment's view and is also used by
 * PicturesTest and ScreensTest. Answers are checked on screen, through Singleton.isOpenedSwapped
 * and AboutActivity.checkAnswer, and through the mark on the folder card.
 */
package com.brametec.app.activities;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brametec.app.AppTestBase;
import com.brametec.app.R;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the riddle screen, its pages and the answers. */
public class RiddleScreenTest extends AppTestBase {

    /**
     * Idles first so the pager's pending work is done, then returns the view of the fragment that
     * the adapter registered for the current item.
     */
    static View page(AboutUniversalActivity riddle) {
        idle();
        return riddle.fragmentPagerAdapter.getRegisteredFragment(riddle.mViewPager.getCurrentItem()).getView();
    }

    @Test
    public void riddlePagesFollowTheFolder() {
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        View page = page(riddle);
        assertEquals("Хитроумная посылка", text(riddle, R.id.main_view_logo_text));
        assertEquals("Хитроумная посылка", text(page, R.id.title_text_view));
        assertNotNull(findText(page, "Условие задачи \"Хитроумная посылка\"."));

        // the next page is not bought: with a key it is bought on arrival
        KeysSingleton.getInstance(app).changeKeyNumber(app, 1);
        page.findViewById(R.id.next).performClick();
        assertEquals("Зуб за зуб", text(riddle, R.id.main_view_logo_text));
        assertEquals(0, keys());
        assertTrue(KeysSingleton.getInstance(app).isBought(1, 1));

        // without keys the keys screen opens
        page(riddle).findViewById(R.id.next).performClick();
        assertEquals("Угорь в \"сундуке\"", text(riddle, R.id.main_view_logo_text));
        // Without a key the pager still moves to the next title, and the keys screen is started on
        // top of it.
        startNext(riddle, BuyKeysActivity.class);
    }

    @Test
    public void answerIsTypedKeptAndShownBesideTheRealOne() {
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        page(riddle).findViewById(R.id.answer_button).performClick();
        AnswerInputActivity input = startNext(riddle, AnswerInputActivity.class);
        EditText field = input.findViewById(R.id.answer_input_field);
        // A 400-character entry is kept at 350, so the field limits the input's length.
        field.setText(new String(new char[400]).replace('\0', 'я'));
        assertEquals(350, field.length());
        field.setText("Дворецкий");
        input.findViewById(R.id.answer_ok_button).performClick();

        AnswerActivity answer = startNext(input, AnswerActivity.class);
        assertEquals("Дворецкий", text(answer, R.id.answer_input_field));
        assertEquals("Разгадка задачи \"Хитроумная посылка\".", text(answer, R.id.answer_field));
        // Answering marks the riddle as opened under the same (1, 0) pair used to open it, and the
        // folder card then shows mark02_32.
        assertTrue(Singleton.isOpenedSwapped(app, 1, 0));

        // the folder card shows the mark
        ListViewImagesActivity main = startMain();
        card(main, "Инспектор Борг").performClick();
        CardView card = card(startNext(main, DipToMainActivity.class), "Хитроумная посылка");
        assertEquals(R.drawable.mark02_32, shadowOf(((ImageView) card.findViewById(
                R.id.quest_checker_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keptAnswerAsksFirstAndAnsweredButtonClearsTheMark() {
        // saveAnswer and checkAnswer take the pair as (0, 1) for the riddle opened below as (1,
        // 0), so the two orders must not be mixed up.
        AboutActivity.saveAnswer(app, 0, 1, "Старый ответ");
        AboutUniversalActivity riddle = openRiddle("Инспектор Борг", 1, 0, "Хитроумная посылка");
        View answerButton = page(riddle).findViewById(R.id.answer_button);
        answerButton.performClick();
        DeleteOldAnswerActivity ask = startNext(riddle, DeleteOldAnswerActivity.class);

        // Skipping keeps the stored answer and shows it beside the real one.
        ask.findViewById(R.id.answer_skip_button).performClick();
        AnswerActivity answer = startNext(ask, AnswerActivity.class);
        assertEquals("Старый ответ", text(answer, R.id.answer_input_field));

        // Once the answer has been shown, the same button clears the opened mark and starts
        // nothing.
        answerButton.performClick();
        assertFalse(Singleton.isOpenedSwapped(app, 1, 0));
        assertNull(shadowOf(riddle).getNextStartedActivity());

        // The next click asks again; confirming the deletion opens an empty input field, and
        // checkAnswer no longer finds a kept answer.
        answerButton.performClick();
        ask = startNext(riddle, DeleteOldAnswerActivity.class);
        ask.findViewById(R.id.answer_ok_button).performClick();
        AnswerInputActivity input = startNext(ask, AnswerInputActivity.class);
        assertEquals("", text(input, R.id.answer_input_field));
        assertFalse(AboutActivity.checkAnswer(app, 0, 1));
    }
}
