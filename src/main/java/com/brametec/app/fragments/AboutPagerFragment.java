/*
 * Shows one question as a vertical list of text and image entries and, on a row tap, fades in a
 * shared full-screen pager over it that pages through the same entries. onCreateView reads the
 * author and question numbers from the arguments, and openCase loads the entries, header and
 * answer text from raw and drawable resources into the list adapter. The pager and its adapter are
 * static and come from createViewPager, which must run before any instance builds its view. Each
 * instance tags the pager with its question number so its page listener reacts only to a pager it
 * opened.
 */
package com.brametec.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.brametec.app.DrawerHelper;
import com.brametec.app.R;
import com.brametec.app.activities.AboutActivity;
import com.brametec.app.activities.AnswerInputActivity;
import com.brametec.app.activities.DeleteOldAnswerActivity;
import com.brametec.app.adapters.AboutSpecialRecyclerAdapter;
import com.brametec.app.adapters.MyFragmentPagerAdapter;
import com.brametec.app.listeners.BackButtonListener;
import com.brametec.app.listeners.OnSettingChangeListener;
import com.brametec.app.singletones.Singleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class AboutPagerFragment extends Fragment implements BackButtonListener, OnSettingChangeListener {

    public static final String AUTHOR_NUM = "auth";
    public static final String QUEST_NUM = "quest";

    /**
     * Shared by every instance; when it is still null in onCreateView the screen backs out instead
     * of attaching a listener.
     */
    static ViewPager mViewPager;
    boolean showOnlyTextPanes;
    AboutSpecialRecyclerAdapter recyclerViewAdapter;
    FragmentActivity context;
    /**
     * Stored by the three-argument setArguments and handed to the list adapter in onCreateView, so
     * they must be set before the view is created.
     */
    View.OnClickListener backOnClickListener, nextOnClickListener;
    RecyclerView recyclerView;
    ArrayList<Item> items;
    int questNum;
    int author;
    ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * True while a fade runs; viewPagerAlphaAnim refuses to start another until the animation
     * listener clears it.
     */
    boolean animationStarted;
    /**
     * Filled by whichever openCase branch runs and passed to the answer screen by onAnswerClick.
     */
    String readAnswer;
    static MyFragmentPagerAdapter fragmentPagerAdapter;
    Resources res;

    /**
     * Acts only if a fade actually started, so taps during an animation change nothing. Showing
     * turns outer paging off, hides the action bar and reloads the shared adapter with this
     * fragment's entries; hiding restores both. Position -1 is passed only when hiding and is then
     * unused.
     */
    void setViewPagerVisibility(boolean visible, int position) {
        if (viewPagerAlphaAnim(visible)) {
            Singleton.getInstance(context).setPagerPagingEnabled(!visible);
            RelativeLayout relativeLayout =
                    (RelativeLayout) getActivity().findViewById(R.id.my_action_bar);
            relativeLayout.setVisibility(visible ? View.GONE : View.VISIBLE);

            if (visible) {
                fragmentPagerAdapter.setShowTextOnlyPanes(showOnlyTextPanes);
                fragmentPagerAdapter.setItems(recyclerViewAdapter.getItems());
                // Lets the page listener of the fragment that opened the pager recognise it, since
                // several fragments may listen to the same static pager.
                mViewPager.setTag(questNum);
                mViewPager.setAdapter(fragmentPagerAdapter);
                mViewPager.setCurrentItem(
                        fragmentPagerAdapter.getItemRealPosition(position), false);
            }
        }
    }

    @Override
    public boolean onBackButton() {
        boolean result = false;
        if (mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
            if (!animationStarted) {
                setViewPagerVisibility(false, -1);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns whether a fade started. The pager is made visible before either fade so the fade-out
     * is seen; the listener hides it only after fading out and then clears animationStarted. With
     * no pager it backs out through onBackPressed and still reports a start.
     */
    boolean viewPagerAlphaAnim(final boolean visible) {
        boolean started;
        if (!animationStarted) {
            long animationTime = 500;
            animationStarted = true;
            if (mViewPager == null) {
                getActivity().onBackPressed();
            } else {
                mViewPager.setVisibility(View.VISIBLE);

                AboutActivity.AnimListener animListener = new AboutActivity.AnimListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!visible) {
                            mViewPager.setVisibility(View.GONE);
                        }

                        animationStarted = false;
                    }
                };

                if (visible) {
                    AboutActivity.AlphaAnim(mViewPager, animationTime, 0f, 1f, true, animListener);
                } else {
                    AboutActivity.AlphaAnim(mViewPager, animationTime, 1f, 0f, false, animListener);
                }
            }
            started = true;
        } else {
            started = false;
        }
        return started;
    }

    /**
     * Inflates the pager layout attached to container, so the returned view is the container and
     * the pager is looked up by id, and builds a new adapter on the activity's support fragment
     * manager. When the current pager already sits in this container, pager and adapter are kept.
     */
    public static void createViewPager(FragmentActivity context, ViewGroup container) {
        if (mViewPager == null || mViewPager.getParent() != container) {
            mViewPager = (ViewPager) context.getLayoutInflater()
                    .inflate(R.layout.view_pager, container, true)
                    .findViewById(R.id.view_pager);

            fragmentPagerAdapter =
                    new MyFragmentPagerAdapter(context.getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroyView() {
        // The static pager outlives this view, so the listener, which uses this fragment's
        // recyclerView, is detached here.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setArguments(Bundle bundle, View.OnClickListener backOnClickListener,
                             View.OnClickListener nextOnClickListener) {
        super.setArguments(bundle);
        this.backOnClickListener = backOnClickListener;
        this.nextOnClickListener = nextOnClickListener;
    }

    @Override
    public void onSettingsChange() {
        recyclerView.setBackgroundColor(Singleton.getColor("backgorund_color", context));
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        res = context.getResources();

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Scrolls the list only when the pager was tagged with this question; the target is
            // one past the index getListItemPos returns for the page.
            @Override
            public void onPageSelected(int position) {
                Object tag = mViewPager.getTag();
                if (tag != null && questNum == (int)tag) {
                    int listItemPos = ((MyFragmentPagerAdapter)
                            mViewPager.getAdapter()).getListItemPos(position, items);
                    recyclerView.smoothScrollToPosition(listItemPos + 1);
                }
            }
        };

        // Without a shared pager it flags a return to the main activity and backs out, yet the
        // view below is still built.
        if (mViewPager == null) {
            DrawerHelper.returnToMainActivity = true;
            getActivity().onBackPressed();
        } else {
            mViewPager.addOnPageChangeListener(onPageChangeListener);
        }

        View contentView = inflater.inflate(R.layout.about_spicial_layout, container, false);
        Bundle args = getArguments();

        author = args.getInt(AUTHOR_NUM);
        questNum = args.getInt(QUEST_NUM);
        // Same condition as the first branch of openCase (author 0, case > 43). Those questions
        // use the long comics layout.
        showOnlyTextPanes = (author == 0) && (questNum >= 44);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Singleton.getColor("backgorund_color", context));

        // The adapter receives the negation of showOnlyTextPanes as its last argument.
        recyclerViewAdapter =
                new AboutSpecialRecyclerAdapter(
                        context,
                        new AboutSpecialRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                setViewPagerVisibility(true, position);
                            }
                        }, author, questNum, !showOnlyTextPanes);

        recyclerViewAdapter.setBackOnClickListener(backOnClickListener);
        recyclerViewAdapter.setNextOnClickListener(nextOnClickListener);
        recyclerViewAdapter.setAnswerOnClickListener(new AboutSpecialRecyclerAdapter.AnswerOnClickListener() {
            @Override
            public boolean onClick() {
                return onAnswerClick();
            }
        });

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // Must follow the adapter's creation because openCase writes header and entries into it.
        openCase(author, questNum);
        return contentView;
    }

    /**
     * The key joins author and question: author 2 and question 5 give saved_position_2_boolean_5.
     * A pair never stored reads as false.
     */
    public static boolean isAnswered(Context context, int author, int questNum) {
        SharedPreferences sp = context.getSharedPreferences(
                "DipToMainActivity", Context.MODE_PRIVATE);

        String key = "saved_position_" + author + "_boolean_" + questNum;
        return sp.getBoolean(key, false);
    }

    /**
     * Flips the stored answered flag, saving it through Singleton.setBool and in the preferences
     * file isAnswered reads. Only when the flag becomes true is an answer screen opened: the
     * delete-old-answer screen if AboutActivity.checkAnswer is true, otherwise the input screen,
     * each given readAnswer, author and question. The new flag is returned to the adapter.
     */
    boolean onAnswerClick() {
        boolean result = false;

        SharedPreferences sp = context.getSharedPreferences(
                "DipToMainActivity", Context.MODE_PRIVATE);

        String key = "saved_position_" + author + "_boolean_" + questNum;
        boolean answered = sp.getBoolean(key, false);
        result = !answered;

        Singleton.setBool(context, author, questNum, result);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, result);
        editor.apply();

        if (result) {
            Intent answerInputIntent = new Intent();
            if (AboutActivity.checkAnswer(context, questNum, author)) {
                answerInputIntent.setClass(context, DeleteOldAnswerActivity.class);
            } else {
                answerInputIntent.setClass(context, AnswerInputActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putString("ANSWER", readAnswer);
            bundle.putInt("author", author);
            bundle.putInt("question", questNum);
            answerInputIntent.putExtras(bundle);

            startActivity(answerInputIntent);
        }

        return result;
    }

    /**
     * An imageID of 0 marks a text-only entry, for which getImage returns null; otherwise the
     * drawable is loaded on the first call and cached, so later contexts are ignored.
     */
    public static class Item {
        public int imageID;
        public String text;
        protected Drawable image;

        public Item(int imageID, String text) {
            this.imageID = imageID;
            this.text = text;
        }

        public Drawable getImage(Context context) {
            if (imageID != 0 && image == null) {
                image = ContextCompat.getDrawable(context, imageID);
            }

            return image;
        }
    }

    /**
     * The author 0, case > 43 check comes before authorNumber == 8, so it wins for author 0. Each
     * branch sets readAnswer.
     */
    void openCase(int authorNumber, int caseNumber) {
        String str = Singleton.st[authorNumber][caseNumber];

        // Example: author 0, case 44 takes the first branch; author 8, case 3 the second; author
        // 2, case 3 the last.
        if (author == 0 && caseNumber > 43) {
            items = loadComicsLongList(author, caseNumber);
        } else if (authorNumber == 8) {
            items = loadComicsList(caseNumber);
        } else {
            items = new ArrayList<>(2);

            // A 0 in the image table means no picture, leaving only the trimmed question text.
            int imageID = AboutActivity.imgs[authorNumber][caseNumber];
            if (imageID != 0) {
                Item imageItem = new Item(imageID, "");
                items.add(imageItem);
            }

            Item textItem = new Item(0, getQText(authorNumber, caseNumber).trim());
            items.add(textItem);

            readAnswer = getAText(authorNumber, caseNumber);
        }

        recyclerViewAdapter.setHeaderString(str);
        recyclerViewAdapter.setItems(items);
    }

    /**
     * Reads three blocks, each ended by two blank lines, from the raw file n{author+1}q{quest+1}
     * and places the drawable of the same name between the first and second; author 0, question 44
     * gives n1q45. Locale.US keeps the digits ASCII for the lookup. A missing drawable gives id 0,
     * so the middle entry is text-only.
     */
    ArrayList<Item> loadImageInBetweenComicsList(int author, int questNum) {
        String qName = String.format(Locale.US, "n%dq%d", author + 1, questNum + 1);
        String dir = "drawable";
        int id;
        ArrayList<Item> items = new ArrayList<>();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        id = res.getIdentifier(qName, "raw", pkg);

        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        items.add(new Item(0, readLongLines(buffreader)));
        items.add(new Item(getResources().getIdentifier(qName, dir, pkg), readLongLines(buffreader)));
        items.add(new Item(0, readLongLines(buffreader)));

        readAnswer = getAText(author, questNum);

        try {
            buffreader.close();
        } catch(IOException ignored) { }

        return items;
    }

    /**
     * Names start with n9, matching author index 8. The raw file holds an intro ended by one blank
     * line, then one block per drawable and finally the answer; question 3 reads raw n9q4 and
     * drawables n9q4_0, n9q4_1 and on.
     */
    ArrayList<Item> loadComicsList(int questNum) {
        String qName = "n9q" + (questNum + 1);
        String name = qName + "_";
        String dir = "drawable";
        int id, index = 0;
        ArrayList<Item> items = new ArrayList<>();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        id = res.getIdentifier(qName, "raw", pkg);

        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        items.add(new Item(0, readLines(buffreader)));

        // Stops at the first missing index, so numbering must have no gaps; each drawable found
        // consumes one text block.
        while (true) {
            id = getResources().getIdentifier(name + index, dir, pkg);
            if (id != 0) {
                items.add(new Item(id, readLines(buffreader)));
                index++;
            } else {
                break;
            }
        }

        readAnswer = readLongLines(buffreader);

        try {
            buffreader.close();
        } catch(IOException ignored) { }

        return items;
    }

    /**
     * Blocks end with two blank lines, and each drawable becomes an image entry with empty text
     * followed by its own text entry: with drawables _0 and _1 the list is intro, image, text,
     * image, text. The next block is the answer.
     */
    ArrayList<Item> loadComicsLongList(int author, int questNum) {
        String qName = "n" + (author + 1) + "q" + (questNum + 1);
        String name = qName + "_";
        String dir = "drawable";
        int id, index = 0;
        ArrayList<Item> items = new ArrayList<>();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        id = res.getIdentifier(qName, "raw", pkg);

        InputStream inputStream = context.getResources().openRawResource(id);
        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        items.add(new Item(0, readLongLines(buffreader)));

        while (true) {
            id = getResources().getIdentifier(name + index, dir, pkg);
            if (id != 0) {
                items.add(new Item(id, ""));
                items.add(new Item(0, readLongLines(buffreader)));
                index++;
            } else {
                break;
            }
        }
        readAnswer = readLongLines(buffreader);

        try {
            buffreader.close();
        } catch(IOException ignored) { }

        return items;
    }

    // Reads lines until end of stream or until an empty line follows an empty one
    String readLongLines(BufferedReader buffreader) {
        StringBuilder sb = new StringBuilder();
        String str, strPrev = "";
        int i = 0;

        while (true) {
            try {
                str = buffreader.readLine();
            } catch(IOException ignored) {
                // A read error is treated as end of stream.
                str = null;
            }
            // strPrev starts empty, so a block whose first line is blank ends at once with an
            // empty result. For lines a, blank, blank, b the result is a plus one newline, and b
            // is left for the next read.
            if (str == null || strPrev.isEmpty() && str.isEmpty()) {
                break;
            }
            if (i++ != 0) {
                sb.append('\n');
            }
            sb.append(str);
            strPrev = str;
        }
        return sb.toString();
    }

    // Reads lines until end of stream or the first empty line
    String readLines(BufferedReader buffreader) {
        StringBuilder sb = new StringBuilder();
        String str;

        while (true) {
            try {
                str = buffreader.readLine();
            } catch(IOException ignored) {
                str = null;
            }
            // The ending blank line is consumed. Each kept line gets a trailing newline: lines a,
            // b, blank give a, newline, b, newline.
            if (str == null || str.isEmpty()) {
                break;
            }
            sb.append(str);
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Uses the fixed package name, not getPackageName(). For example, authorNumber = 1 and
     * caseNumber = 2 give "n2a3".
     */
    public String getAText(int authorNumber, int caseNumber) {
        // Resources.getIdentifier returns 0 when no raw file has that name.
        int id = res.getIdentifier("n" + (authorNumber + 1) + "a" + (caseNumber + 1), "raw",
                "com.brametec.app");
        return AboutActivity.readRawTextFile(context, id);
    }

    /**
     * For example, authorNumber = 1 and caseNumber = 2 give "n2q3".
     */
    public String getQText(int authorNumber, int caseNumber) {
        int id = res.getIdentifier("n" + (authorNumber + 1) + "q" + (caseNumber + 1), "raw",
                "com.brametec.app");
        return AboutActivity.readRawTextFile(context, id);
    }
}
