/*
 * Shows one group of riddle titles as paged cards, or the saved favorites when the "Special" extra
 * is true, and opens the riddle a card stands for. onCreate copies the shared title table and
 * hands displayOneStringArray to the pager adapter. onStart later fills that same list in place
 * and refreshes its open, favorite and seen flags before redrawing. A tap opens the riddle if it
 * is a favorite or already bought, otherwise it tries buyRiddle and falls back to BuyKeysActivity.
 * The card and position are remembered so that onRiddleBought, a KeysSingleton callback, can open
 * the riddle later, but only while isRunning is true.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametec.app.CustomViewPager;
import com.brametec.app.DrawerHelper;
import com.brametec.app.MainBottomBar;
import com.brametec.app.OneString;
import com.brametec.app.PopOuts;
import com.brametec.app.R;
import com.brametec.app.adapters.MainPageAdapter;
import com.brametec.app.adapters.MainPageRecyclerAdapter;
import com.brametec.app.listeners.DefaultOnKeyNumberChangeListener;
import com.brametec.app.listeners.MyOnClickListener;
import com.brametec.app.listeners.OnRiddleBoughtListener;
import com.brametec.app.listeners.OnSettingChangeListener;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DipToMainActivity extends AppCompatActivity implements OnSettingChangeListener, MyOnClickListener, OnRiddleBoughtListener {
    /**
     * Extra holding the index of the group to show in st; it is read into position_click.
     */
    private static final String POSITION_KEY = "Position_Key";
    static String tag = "dip_to_main_debug";
    int stNominatedSize;
    /**
     * Rows of titles, one per group, copied from Singleton.st in onCreate with row 0 replaced, so
     * the shared table itself is never changed.
     */
    String[][] st;
    ViewGroup contentView;
    // views for swipe
    CustomViewPager mViewPager;
    RelativeLayout relativeLayout;
    MainBottomBar mainBottomBar;
    MainPageAdapter adapter;
    Intent intent = new Intent();
    Activity context;
    DrawerHelper drawerHelper;
    // Riddle to open once it has been bought
    int delayedOpenRiddlePosition;
    /**
     * Card tapped last; onRiddleBought switches its image to the open icon.
     */
    View delayedOpenClickedCardView;
    DefaultOnKeyNumberChangeListener onKeyNumberChangeListener;
    boolean isSpecial;
    /**
     * Favorites in special mode, in the same order as displayOneStringArray, so updateArray can
     * pair them by index while both lists have the same size.
     */
    ArrayList<SpecialString> specialStringArrayList = new ArrayList<>();
    /**
     * When this request returns, onActivityResult retries buying the remembered riddle.
     */
    int REQUEST_CODE_BUY_KEYS = 193;
    /**
     * The adapter holds this list, so GetSearchResults clears and refills it in place instead of
     * replacing it, and a pager refresh then shows the new contents.
     */
    private ArrayList<OneString> displayOneStringArray;
    private int position_click;
    /**
     * True between onResume and onStop, so a purchase that finishes while the screen is hidden
     * does not start the riddle screen.
     */
    boolean isRunning;

    @Override
    public void onBackPressed() {
        // Normal back handling, such as finishing, runs only when the drawer helper returns true.
        if (drawerHelper.onBackButton())
            super.onBackPressed();
    }

    @Override
    public void onRiddleBought() {
        if (isRunning) {
            ((ImageView) delayedOpenClickedCardView.findViewById(R.id.quest_main_image))
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.open128));

            boolean isPremium = Singleton.getInstance(context).isPremium;
            // Premium users get no popup, and the riddle opens at once.
            if (isPremium) {
                startRiddleAtPosition(delayedOpenRiddlePosition);
            } else {
                boolean shown = PopOuts.createPopOut(context,
                        relativeLayout,
                        PopOuts.Message.RIDDLE_BOUGHT,
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                startRiddleAtPosition(delayedOpenRiddlePosition);
                            }
                        });
                // If no popup was shown its dismiss listener never fires, so the riddle must be
                // opened here; otherwise it opens when the popup closes.
                if (!shown)
                    startRiddleAtPosition(delayedOpenRiddlePosition);
            }
        }
    }

    @Override
    protected void onStop() {
        isRunning = false;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        Singleton instance = Singleton.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // With no extras there is no group to show. Returning here leaves the views and helpers
        // null, which onDestroy has to tolerate.
        if (extras == null) {
            finish();
            return;
        }

        st = new String[Singleton.st.length][];
        System.arraycopy(Singleton.st, 0, st, 0, Singleton.st.length);
        st[0] = Singleton.varnikeStringsToSwap;

        // getInt gives 0 when the key is missing, which selects row 0, the replaced row.
        position_click = extras.getInt(POSITION_KEY);
        stNominatedSize = st.length;

        isSpecial = extras.getBoolean("Special", false);
        if (isSpecial) {
            setupSpecial(instance);
            // setupSpecial has to run first, because the list's capacity comes from the number of
            // favorites.
            displayOneStringArray = new ArrayList<>(specialStringArrayList.size());
        } else displayOneStringArray = new ArrayList<>(st[position_click].length);

        instance.quitPosition = -1;


        setContentView(R.layout.main_activity);

        onKeyNumberChangeListener = new DefaultOnKeyNumberChangeListener(this);
        KeysSingleton.getInstance(this).addListener(onKeyNumberChangeListener);
        KeysSingleton.getInstance(this).setOnRiddleBoughtListener(this);
        drawerHelper = new DrawerHelper(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.fragment_activity_layout);

        String title = extras.getString("Name", "");
        ((TextView) findViewById(R.id.main_view_logo_text)).setText(title);

        // inflate with a root attaches the layout and returns that root, so contentView and the
        // bottom bar's view are relativeLayout itself.
        contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.main_pager_layout, relativeLayout);
        mainBottomBar = new MainBottomBar(getLayoutInflater().inflate(R.layout.botton_pane_layout, relativeLayout));

        mViewPager = (CustomViewPager) contentView.findViewById(R.id.main_pager);

        mainBottomBar.setupColor(this);
        mViewPager.addOnPageChangeListener(new MainPageAdapter.DetailOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page 0 of 4 shows as 1 of 4.
                mainBottomBar.setCounterText(position + 1, adapter.getCount());
            }
        });
        mainBottomBar.setOnArrowButtonListener(mViewPager);

        adapter = new MainPageAdapter(getSupportFragmentManager(), this, displayOneStringArray,
                MainPageRecyclerAdapter.RecyclerType.Quest,
                3,
                3,
                (int) getResources().getDimension(R.dimen.horizontal_offset_min_quest)
        );
        adapter.sorted = true;
        mViewPager.setAdapter(adapter);
        adapter.setMyOnClickListener(this);
    }

    void recheckSpecial(Singleton instance) {
        ArrayList<HashMap<String, Integer>> favorites = instance.getLoadedArray(this);
        // Walking backwards lets remove(i) run without skipping the items that have not been
        // checked yet.
        for (int i = specialStringArrayList.size() - 1; i > -1; i--) {
            SpecialString oneSpecialString = specialStringArrayList.get(i);

            boolean needRemove = true;
            for (int j = 0; j < favorites.size(); j++) {
                HashMap<String, Integer> array_element = favorites.get(j);
                // Unboxing these Integer values throws NullPointerException if a favorites map
                // lacks either key.
                int au = array_element.get(ListViewImagesActivity.FAV_AUTHOR);
                int nm = array_element.get(ListViewImagesActivity.FAV_NUM);

                // A special entry survives only if its author and index pair still appears among
                // the saved favorites.
                if (oneSpecialString.author == au && oneSpecialString.index == nm) {
                    needRemove = false;
                    break;
                }
            }
            if (needRemove) specialStringArrayList.remove(i);
        }
    }

    void setupSpecial(Singleton instance) {
        ArrayList<HashMap<String, Integer>> favorites = instance.getLoadedArray(this);
        for (int i = 0; i < favorites.size(); i++) {
            HashMap<String, Integer> array_element = favorites.get(i);
            SpecialString oneSpecialString = new SpecialString();

            oneSpecialString.author = array_element.get(ListViewImagesActivity.FAV_AUTHOR);
            oneSpecialString.index = array_element.get(ListViewImagesActivity.FAV_NUM);
            // The author picks the row of st, and getCurrentIndex maps the stored index to a
            // column of that row.
            oneSpecialString.title = st[oneSpecialString.author][
                    instance.getCurrentIndex(oneSpecialString.author, oneSpecialString.index)
                    ];
            specialStringArrayList.add(oneSpecialString);
        }
    }

    @Override
    public void onItemClick(int position, final View v) {
        // trueIndex is the item's place in its source. startRiddleAtPosition uses it again as an
        // index into displayOneStringArray, and the two agree while the list keeps the order
        // GetSearchResults builds.
        delayedOpenRiddlePosition = displayOneStringArray.get(position).trueIndex;
        delayedOpenClickedCardView = v;
        // Favorites open without any key check.
        if (isSpecial) {
            startRiddleAtPosition(delayedOpenRiddlePosition);
        } else if (KeysSingleton.getInstance(context).isBought(delayedOpenRiddlePosition, position_click)) {
            startRiddleAtPosition(delayedOpenRiddlePosition);
        } else {
            boolean isBought = KeysSingleton.getInstance(context).buyRiddle(
                    context, delayedOpenRiddlePosition, position_click);
            // If buyRiddle fails, the buy-keys screen opens, and onActivityResult retries with the
            // same remembered riddle.
            if (!isBought) {
                Intent intent = new Intent(context, BuyKeysActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BUY_KEYS);
            }
        }
    }

    /**
     * Passes the riddle number, all visible titles in list order, the group, the count and the
     * favorite flag. In special mode the favorites' titles are sent as Titles; otherwise the whole
     * group row from st is sent.
     */
    void startRiddleAtPosition(int position) {
        Singleton.getInstance(context).initAd();
        Intent intent = new Intent();
        intent.setClass(this, AboutUniversalActivity.class);

        Bundle b = new Bundle();

        b.putInt("Zagadka_nomer", displayOneStringArray.get(position).trueIndex);
        ArrayList<String> sortedTitles = new ArrayList<>(displayOneStringArray.size());
        for (int i = 0; i < displayOneStringArray.size(); i++) {
            sortedTitles.add(displayOneStringArray.get(i).getName());
        }
        String[] newTitles = new String[displayOneStringArray.size()];
        newTitles = sortedTitles.toArray(newTitles);
        b.putStringArray("sortedTitles", newTitles);
        b.putInt("NomerSherloka", position_click);
        b.putInt("Kolichestvo_voprosov", displayOneStringArray.size());
        b.putBoolean("isFavorite", isSpecial);
        if (isSpecial) b.putStringArray("Titles", newTitles);
        else b.putStringArray("Titles", st[position_click]);

        intent.putExtras(b);

        // Request code 1 brings no purchase retry; onActivityResult only recolours the bottom bar
        // for it.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onSettingsChange() {
        Singleton instance = Singleton.getInstance(this);
        instance.saveSortedSettings();
        onKeyNumberChangeListener.onSettingsChange();

        // The views are refreshed only once the list exists, since onCreate may have returned
        // before creating them.
        if (displayOneStringArray != null) {
            if (mViewPager != null) {
                mViewPager.refresh();
            }
            if (mainBottomBar != null) {
                mainBottomBar.setupColor(this);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no billing manager the screen asks to go back to the main activity, but the rest of
        // onStart still runs.
        if (DrawerHelper.billingManager == null) {
            DrawerHelper.returnToMainActivity = true;
            onBackPressed();
        }
        drawerHelper.onStart(this);

        if (isSpecial) {
            // The size is taken before the recheck so a removal can be detected. For example, 4
            // favorites with one removed gives 3, and the rebuild renumbers trueIndex as 0 to 2.
            int currentNom = specialStringArrayList.size();
            Singleton instance = Singleton.getInstance(context);
            recheckSpecial(instance);
            if (currentNom != specialStringArrayList.size()) GetSearchResults(displayOneStringArray);
        }

        // On the first start the list is still empty after onCreate, so it is built here.
        if (displayOneStringArray.size() == 0) GetSearchResults(displayOneStringArray);
        // Flags are brought up to date before the refresh so the cards show the current bought and
        // seen state.
        updateArray();
        mViewPager.refresh();
        onKeyNumberChangeListener.onSettingsChange();
        mainBottomBar.setCounterText(mViewPager.getCurrentItem() + 1, adapter.getCount());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mainBottomBar != null) mainBottomBar.setupColor(this);

        if (requestCode == REQUEST_CODE_BUY_KEYS) {
            // onActivityResult runs before onResume, so isRunning is set here, which lets the
            // onRiddleBought triggered by this retry be handled.
            isRunning = true;
            KeysSingleton.getInstance(context).buyRiddle(context, delayedOpenRiddlePosition, position_click);
        }
    }

    /**
     * Clears the list and adds one item per favorite or group title, with trueIndex set to its
     * position in that source.
     */
    private void GetSearchResults(ArrayList<OneString> arrayList) {

        arrayList.clear();
        if (isSpecial) {
            for (int j = 0; j < specialStringArrayList.size(); j++) {
                SpecialString specialStructure = specialStringArrayList.get(j);
                OneString oneString = new OneString();
                oneString.setName(specialStructure.title);
                oneString.trueIndex = j;
                arrayList.add(oneString);
            }
        } else
            for (int j = 0; j < st[position_click].length; j++) {
                OneString oneString = new OneString();
                oneString.setName(st[position_click][j]);
                oneString.trueIndex = j;
                arrayList.add(oneString);
            }
    }

    @Override
    public void onDestroy() {
        KeysSingleton.getInstance(this).removeListener(onKeyNumberChangeListener);
        // not set up when onCreate finished early without extras
        if (drawerHelper != null) drawerHelper.onDestroy();
        super.onDestroy();
    }

    private void setStandart() {
        // The list is rebuilt when its size no longer matches the group row; otherwise it is
        // sorted by OneString's natural order.
        if (displayOneStringArray == null || displayOneStringArray.size() != st[position_click].length)
            GetSearchResults(displayOneStringArray);
        else Collections.sort(displayOneStringArray);
    }

    private void updateArray() {

        KeysSingleton keysSingleton = KeysSingleton.getInstance(context);
        for (int i = 0; i < displayOneStringArray.size(); i++) {
            OneString oneString = displayOneStringArray.get(i);
            int true_index = oneString.trueIndex;
            if (isSpecial) {
                oneString.setFavorite(true);
                oneString.setIsOpen(true);
                // Seen flags are looked up per favorite only while the two lists line up by index;
                // otherwise every item counts as seen.
                if (specialStringArrayList.size() == displayOneStringArray.size()) {
                    SpecialString oneSpecialString = specialStringArrayList.get(i);
                    oneString.setAnswerWasSeen(Singleton.isOpenedSwapped(context,
                            oneSpecialString.author, oneSpecialString.index));
                } else {
                    oneString.setAnswerWasSeen(true);
                }
            } else {
                oneString.setFavorite(Singleton.isFavorite(position_click, true_index, context));
                oneString.setIsOpen(keysSingleton.isBought(true_index, position_click));
                oneString.setAnswerWasSeen(Singleton.isOpenedSwapped(context, position_click, true_index));
            }
        }
    }

    /**
     * Moves open items to the end and keeps the relative order within each part. i and lenght are
     * decremented so the item that slides into slot i is checked, and moved items are not
     * revisited. For example, A(open), B, C(open) becomes B, A, C.
     */
    private void tableSort() {
        int lenght = displayOneStringArray.size();
        for (int i = 0; i < lenght; i++) {
            OneString item = displayOneStringArray.get(i);
            if (item.getIsOpen()) {
                displayOneStringArray.remove(i);
                displayOneStringArray.add(item);
                i--;
                lenght--;
            }
        }
    }

    /**
     * Favorite entry: author is a row of st, index is the saved number passed to getCurrentIndex,
     * and title is the text shown.
     */
    public class SpecialString {
        public int author;
        public int index;
        public String title;
    }
}
