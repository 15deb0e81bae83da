/*
 * Checks the comic pictures on the riddle screen and the riddle resources behind every folder. The
 * local openRiddle builds AboutUniversalActivity straight from an intent, with one key set, so
 * these tests skip the folder screens. The comic tests click a picture, a card or the footer
 * button and expect the full-screen view_pager to replace the action bar until back is pressed.
 * The data test walks every title in Singleton.st and checks for its question text and for either
 * its answer text or its first comic picture.
 */
package com.brametec.app.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brametec.app.AppTestBase;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7 and the riddle data: texts, comics and their picture pager. */
public class PicturesTest extends AppTestBase {

    /** The riddle screen as a folder opens it at that card. */
    AboutUniversalActivity openRiddle(int author, int quest) {
        // getInstance is called only for its effect, ahead of reading Singleton's static arrays.
        Singleton.getInstance(app);
        // Author 0's folder lists titles in varnikeStringsToSwap order, and every other author
        // uses its own row of st; Zagadka_nomer indexes that list, while Titles always carries
        // st[author].
        String[] titles = author == 0 ? Singleton.varnikeStringsToSwap : Singleton.st[author];
        Intent intent = new Intent(app, AboutUniversalActivity.class)
                .putExtra("Zagadka_nomer", quest)
                .putExtra("sortedTitles", titles)
                .putExtra("NomerSherloka", author)
                .putExtra("Kolichestvo_voprosov", titles.length)
                .putExtra("isFavorite", false)
                .putExtra("Titles", Singleton.st[author]);
        // The key count is set to 1 before setup, so the screen opens with one key available.
        com.brametec.app.singletones.KeysSingleton.getInstance(app).changeKeyNumber(app, 1);
        return Robolectric.buildActivity(AboutUniversalActivity.class, intent).setup().get();
    }

    /**
     * Scans only the children the RecyclerView has laid out and returns the first whose image_view
     * is on screen; if none is shown it fails the test with an AssertionError.
     */
    static View shownPicture(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View picture = list.getChildAt(i).findViewById(R.id.image_view);
            if (picture != null && picture.isShown()) {
                return picture;
            }
        }
        throw new AssertionError("no picture shown");
    }

    @Test
    public void comicPictureOpensInZoomablePagerWithCaptionAndBackClosesIt() {
        // Author 8 is wholly comic by the rule in everyRiddleHasItsTexts, so its first riddle page
        // holds a captioned picture.
        AboutUniversalActivity riddle = openRiddle(8, 0);
        View page = RiddleScreenTest.page(riddle);
        assertNotNull(findText(page, "Комикс \"Темное дело\": вступление."));
        View pager = riddle.findViewById(R.id.view_pager);
        assertEquals(View.GONE, pager.getVisibility());

        // The click must show view_pager and hide my_action_bar; back must then reverse both
        // instead of leaving the screen.
        shownPicture((ViewGroup) page).performClick();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, riddle.findViewById(R.id.my_action_bar).getVisibility());
        assertNotNull(findText(pager, "Подпись к картинке комикса \"Темное дело\"."));

        riddle.onBackPressed();
        idle();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, riddle.findViewById(R.id.my_action_bar).getVisibility());

        // the footer's picture button opens it too; the comic's answer is the riddle's answer
        RecyclerView list = (RecyclerView) page;
        // The footer is the adapter's last item, so the list scrolls to it and idles to lay it out
        // before its image_button can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        page.findViewById(R.id.image_button).performClick();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        riddle.onBackPressed();
        idle();
        // The input screen gets the comic riddle's answer under ANSWER.
        page.findViewById(R.id.answer_button).performClick();
        AnswerInputActivity input = startNext(riddle, AnswerInputActivity.class);
        assertEquals("Разгадка комикса \"Темное дело\".", input.getIntent().getStringExtra("ANSWER"));
    }

    @Test
    public void longComicOpensTextPanesInThePager() {
        AboutUniversalActivity riddle = openRiddle(0, 44);
        assertEquals("Ограбление ювелира", text(riddle, R.id.main_view_logo_text));
        View page = RiddleScreenTest.page(riddle);
        // a tap anywhere on a card opens the pager here
        ((View) findText(page, "Комикс \"Ограбление ювелира\": вступление.").getParent().getParent().getParent())
                .performClick();
        idle();
        View pager = riddle.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertNotNull(findText(pager, "Комикс \"Ограбление ювелира\": вступление."));
    }

    @Test
    public void everyRiddleHasItsTexts() {
        Resources res = app.getResources();
        String pkg = app.getPackageName();
        for (int a = 0; a < Singleton.st.length; a++) {
            for (int q = 0; q < Singleton.st[a].length; q++) {
                // Resource names are 1-based: author 0, riddle 0 needs raw n1q1, and its text must
                // contain the riddle's title.
                String name = "n" + (a + 1) + "q" + (q + 1);
                int question = res.getIdentifier(name, "raw", pkg);
                // getIdentifier returns 0 for a missing resource, and the name serves as the
                // failure message.
                assertNotEquals(name, 0, question);
                assertTrue(name, AboutActivity.readRawTextFile(app, question).contains(Singleton.st[a][q]));
                // && binds tighter than ||, so comics are all of author 8 plus author 0 from index
                // 44; they need drawable n{a+1}q{q+1}_0 (n9q1_0 for author 8's first), and the
                // rest need raw answer n{a+1}a{q+1}.
                boolean comic = a == 8 || a == 0 && q >= 44;
                String other = comic ? name + "_0" : "n" + (a + 1) + "a" + (q + 1);
                assertNotEquals(other, 0, res.getIdentifier(other, comic ? "drawable" : "raw", pkg));
            }
        }
        // The folder sizes in quest must add up to 392; on failure the message prints the whole
        // array.
        assertEquals(Arrays.toString(ListViewImagesActivity.quest), 392,
                Arrays.stream(ListViewImagesActivity.quest).sum());
    }
}
