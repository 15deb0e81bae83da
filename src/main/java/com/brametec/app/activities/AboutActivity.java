/*
 * Static helpers with no screen of their own: they store a riddle's typed answer in a private
 * preference file, keep the favourites list in the default preferences, forward fade animations
 * and read raw text resources. Answers are keyed by author and question. Favourites are maps of
 * author and number held in the list that Singleton loads, and each change to that list is written
 * back at once, so memory and storage agree.
 */
package com.brametec.app.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;

import com.brametec.app.ButtonHighlighterOnTouchListener;
import com.brametec.app.singletones.Singleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import static com.brametec.app.activities.ListViewImagesActivity.FAV_AUTHOR;
import static com.brametec.app.activities.ListViewImagesActivity.FAV_NUM;

/**
 * Helpers shared by the riddle screens: animations, typed answers, favourites and raw texts. A
 * riddle is named by its author and its index in Singleton.st.
 */
public class AboutActivity {
    /**
     * The riddles' own answers and progress live in this file, which MyBackupAgent backs up.
     */
    static final String ANSWERS_SHARED_PREFS = "DipToMainActivity";
    private static final String ANSWER_KEY = "answer_";

    /**
     * The picture of each riddle of the default layout, 0 where there is none.
     */
    public static final int[][] imgs = new int[Singleton.st.length][];

    static {
        // Each author's row has one slot per riddle of Singleton.st, so imgs[author][quest] lines
        // up with that riddle; Java fills every slot with 0.
        for (int author = 0; author < imgs.length; author++) {
            imgs[author] = new int[Singleton.st[author].length];
        }
    }

    /**
     * An animation listener whose users write only onAnimationEnd.
     */
    public static abstract class AnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static void AlphaAnim(View view, long duration, float from, float to, boolean invis,
                                 Animation.AnimationListener listener) {
        // Only delegates to ButtonHighlighterOnTouchListener.AlphaAnim with the same arguments.
        ButtonHighlighterOnTouchListener.AlphaAnim(view, duration, from, to, invis, listener);
    }

    //region answers
    private static SharedPreferences getAnswers(Context context) {
        return context.getSharedPreferences(ANSWERS_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The key puts author before question, e.g. author 2 and question 5 give answer_2_5, even
     * though the parameters take question first.
     */
    private static String answerKey(int question, int author) {
        return ANSWER_KEY + author + "_" + question;
    }

    public static void saveAnswer(Context context, int question, int author, String answer) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        getAnswers(context).edit().putString(answerKey(question, author), answer).apply();
    }

    public static String loadAnswer(Context context, int question, int author) {
        // An unsaved answer reads as an empty string, which checkAnswer takes to mean no answer.
        return getAnswers(context).getString(answerKey(question, author), "");
    }

    public static void deleteAnswer(Context context, int question, int author) {
        getAnswers(context).edit().remove(answerKey(question, author)).apply();
    }

    /**
     * True when a typed answer is kept for the riddle.
     */
    public static boolean checkAnswer(Context context, int question, int author) {
        return !loadAnswer(context, question, author).isEmpty();
    }
    //endregion

    //region favourites
    private static int indexOfRidle(ArrayList<HashMap<String, Integer>> loadedArray, int quest, int author) {
        // A linear search over the loaded list; it returns the first match's index, or -1.
        for (int i = 0; i < loadedArray.size(); i++) {
            HashMap<String, Integer> fav = loadedArray.get(i);
            // The stored Integers are unboxed for ==, so the values compare by number rather than
            // by object.
            if (fav.get(FAV_AUTHOR) == author && fav.get(FAV_NUM) == quest) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isFavorite(Context context, int quest, int author) {
        return indexOfRidle(Singleton.getInstance(context).getLoadedArray(context), quest, author) != -1;
    }

    public static void saveRidle(Context context, int quest, int author) {
        ArrayList<HashMap<String, Integer>> loadedArray = Singleton.getInstance(context).getLoadedArray(context);
        // A riddle already in the list is not added twice, and nothing is written.
        if (indexOfRidle(loadedArray, quest, author) == -1) {
            HashMap<String, Integer> fav = new HashMap<>();
            fav.put(FAV_AUTHOR, author);
            fav.put(FAV_NUM, quest);
            loadedArray.add(fav);
            storeRidles(context, loadedArray);
        }
    }

    public static void deleteRidle(Context context, int quest, int author) {
        ArrayList<HashMap<String, Integer>> loadedArray = Singleton.getInstance(context).getLoadedArray(context);
        int index = indexOfRidle(loadedArray, quest, author);
        // Removing a riddle that is not in the list changes nothing and writes nothing.
        if (index != -1) {
            loadedArray.remove(index);
            storeRidles(context, loadedArray);
        }
    }

    /**
     * Writes the list from index 0 on and removes the entry after its end, so that
     * ListViewImagesActivity.loadSavedRidles reads back exactly this list.
     */
    private static void storeRidles(Context context, ArrayList<HashMap<String, Integer>> loadedArray) {
        // Each entry goes to the default preferences under FAV_AUTHOR and FAV_NUM followed by its
        // index.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int i = 0; i < loadedArray.size(); i++) {
            editor.putInt(FAV_AUTHOR + i, loadedArray.get(i).get(FAV_AUTHOR));
            editor.putInt(FAV_NUM + i, loadedArray.get(i).get(FAV_NUM));
        }
        // Only one trailing slot is removed, and deleteRidle shortens the list by exactly one, so
        // this is the slot the removed entry leaves: three favourites cut to two are written at 0
        // and 1, and slot 2 is removed.
        editor.remove(FAV_AUTHOR + loadedArray.size());
        editor.remove(FAV_NUM + loadedArray.size());
        editor.apply();
    }
    //endregion

    public static String readRawTextFile(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        try {
            // Lines are joined with a newline only between them, so a final line break is dropped:
            // a file holding a, a break, b and a break gives a, a break, b.
            String line = reader.readLine();
            while (line != null) {
                text.append(line);
                line = reader.readLine();
                if (line != null) {
                    text.append('\n');
                }
            }
            reader.close();
        } catch (IOException ignored) {
        }
        return text.toString();
    }
}
