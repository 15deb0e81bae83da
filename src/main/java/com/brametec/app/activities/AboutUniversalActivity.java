/*
 * Pages through riddle content with a CustomViewPager fed by AboutContentPageAdapter, in one of
 * two modes chosen by the "isFavorite" extra: saved favourites from Singleton, or one author's
 * riddles in the order given by "sortedTitles". onPageSelect keeps the logo title, favourite star
 * and currentQuestPosition in step with the pager. When Singleton.checkAds returns false, it also
 * asks KeysSingleton to open the riddle and starts BuyKeysActivity if that fails. A closed ad, or
 * the offline ad result, changes the key count through a pop-out whose dismissal repeats that
 * open-or-buy check. The KeysSingleton listener is added in onCreate and removed in onDestroy.
 */
package com.brametec.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.brametec.app.CustomViewPager;
import com.brametec.app.DrawerHelper;
import com.brametec.app.PopOuts;
import com.brametec.app.R;
import com.brametec.app.adapters.AboutContentPageAdapter;
import com.brametec.app.listeners.BackButtonListener;
import com.brametec.app.listeners.DefaultOnKeyNumberChangeListener;
import com.brametec.app.listeners.OnSettingChangeListener;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutUniversalActivity extends FragmentActivity implements OnSettingChangeListener
{
    Activity context;
    TextView keysTextView;
    TextView keysOffsetTextView;
    DrawerHelper drawerHelper;
    DefaultOnKeyNumberChangeListener onKeyNumberChangeListener;

    TextView mainViewLogoTextView;
    RelativeLayout mainRelativeLayout;
    ImageButton favoriteButton;

    /**
     * Author index used for titles and key checks. In favourites mode it is overwritten on every
     * page select with that favourite's author.
     */
    int detectiveNumber;
    String[] sortedTitles;
    String[] titles;
    /**
     * indexes[p] is the position in titles of sortedTitles[p], filled by setOriginalStuff.
     */
    int[] indexes;
    ArrayList<AboutContentPageAdapter.GalleryContent> contentArray;
    // The favourites shown, page by page; null outside favourites mode.
    ArrayList<HashMap<String, Integer>> favorites;

    /**
     * Starts as the "Zagadka_nomer" extra. In sorted mode setOriginalStuff turns it into a page
     * number, and from then on onPageSelect sets it to the folder position used for key checks and
     * quitPosition.
     */
    int currentQuestPosition = -1;

    AboutContentPageAdapter fragmentPagerAdapter;

    CustomViewPager mViewPager;

    @Override
    public void onBackPressed()
    {
        // The drawer gets the back press first. After that, the current page's fragment can keep
        // it by being a BackButtonListener whose onBackButton returns false.
        if (drawerHelper == null || drawerHelper.onBackButton())
        {
            Fragment fragment = fragmentPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
            boolean canBackIntercepted = !(fragment instanceof BackButtonListener) ||
                    ((BackButtonListener) fragment).onBackButton();
            if (canBackIntercepted)
            {
                Singleton.getInstance(context).quitPosition = currentQuestPosition;
                // If the default back handling throws, finish is called so the screen still
                // closes.
                try
                {
                    super.onBackPressed();
                }
                catch(Exception e)
                {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (drawerHelper != null) drawerHelper.onStart(this);
    }

    @Override
    public void onDestroy()
    {
        if (drawerHelper != null) drawerHelper.onDestroy();

        // Balances addListener in onCreate, so KeysSingleton stops calling into this activity once
        // it is destroyed.
        KeysSingleton.getInstance(context).removeListener(onKeyNumberChangeListener);
        super.onDestroy();
    }

    @Override
    public void onSettingsChange()
    {
        // Sorted settings are saved before the key listener and the adapter are told, so both see
        // the stored values.
        Singleton.getInstance(this).saveSortedSettings();
        onKeyNumberChangeListener.onSettingsChange();

        if (fragmentPagerAdapter != null)
        {
            fragmentPagerAdapter.onSettingChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.main_activity);
        drawerHelper = new DrawerHelper(this);

        keysTextView = (TextView) findViewById(R.id.key_number_text_view);
        keysOffsetTextView = (TextView) findViewById(R.id.key_number_offset_text_view);

        // RESULT_OK is set up front, so every way out of this screen reports it to the caller.
        setResult(RESULT_OK, new Intent());

        mainRelativeLayout = (RelativeLayout) findViewById(R.id.fragment_activity_layout);
        mainViewLogoTextView = (TextView) findViewById(R.id.main_view_logo_text);
        // Left empty until onPageSelect fills it with the current riddle's title.
        mainViewLogoTextView.setText("");

        onKeyNumberChangeListener = new DefaultOnKeyNumberChangeListener(this);
        KeysSingleton.getInstance(context).addListener(onKeyNumberChangeListener);
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.about_main_pager_layout, mainRelativeLayout);

        View.OnClickListener nextOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Given to the adapter for its next control. ViewPager clamps the item to the page
                // range, so pressing next on the last page stays there.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        };

        View.OnClickListener backOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        };

        favoriteButton = (ImageButton) findViewById(R.id.favorite_button_img);
        fragmentPagerAdapter = new AboutContentPageAdapter(getSupportFragmentManager(), mainRelativeLayout, this, backOnClickListener, nextOnClickListener);
        mViewPager = (CustomViewPager) contentView.findViewById(R.id.main_pager);
        mViewPager.setBackgroundColor(Singleton.getColor("backgorund_color", this));
        // Singleton keeps this pager, so code elsewhere can reach it.
        Singleton.getInstance(this).setCustomViewPager(mViewPager);

        Bundle bundle = getIntent().getExtras();
        boolean isFavoriteCat = bundle.getBoolean("isFavorite");
        currentQuestPosition = bundle.getInt("Zagadka_nomer");
        if(isFavoriteCat)
        {
            ArrayList<HashMap<String, Integer>> loadedArray =
                    Singleton.getInstance(context).getLoadedArray(context);
            contentArray = new ArrayList<>(loadedArray.size());
            favorites = new ArrayList<>(loadedArray);
            // Each saved map gives an author (FAV_AUTHOR) and a number (FAV_NUM). favorites keeps
            // the same maps in page order, so onPageSelect can read them back by page position.
            for(HashMap<String, Integer> hashMap : loadedArray)
            {
                int author = hashMap.get(ListViewImagesActivity.FAV_AUTHOR);
                int questNum = hashMap.get(ListViewImagesActivity.FAV_NUM);
                contentArray.add(new AboutContentPageAdapter.GalleryContent(author, questNum));
            }
        }
        else
        {
            // Must run before indexes is read, and it rewrites currentQuestPosition from a folder
            // position into a sorted page number.
            setOriginalStuff();

            contentArray = new ArrayList<>(indexes.length);
            for(int index : indexes)
                contentArray.add(new AboutContentPageAdapter.GalleryContent(detectiveNumber, index));
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageSelected(int position) { onPageSelect(position); }
        });

        mViewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.setContent(contentArray);
        // This runs after the content is set. ViewPager clamps the item to the adapter's count, so
        // a currentQuestPosition of -1 lands on page 0, and 5 on a 3-page list lands on page 2.
        mViewPager.setCurrentItem(currentQuestPosition, false);

        // ViewPager starts on item 0 and reports onPageSelected only when the item changes.
        // Landing on page 0 therefore needs this explicit call to set the title, favourite button
        // and key check. The page is asked of the pager: in favourites mode currentQuestPosition
        // is the riddle's folder position by now.
        if(mViewPager.getCurrentItem() == 0)
        {
            onPageSelect(0);
        }

        // The listener's onAdClosed leads to onlinePopOut, which changes the key count.
        Singleton.getInstance(context).initAd();
        Singleton.getInstance(context).setAdListener(new UniversalAdListener());
    }

    /**
     * star_selector_0 marks a favourite and star_selector_1 a non-favourite.
     */
    void setFavoriteButton(Context context, ImageView favoriteButton, boolean isFavorite)
    {
        Drawable drawable;

        if(isFavorite)
        {
            drawable = ContextCompat.getDrawable(context, R.drawable.star_selector_0);
        }
        else
        {
            drawable = ContextCompat.getDrawable(context, R.drawable.star_selector_1);
        }

        favoriteButton.setImageDrawable(drawable);
    }

    void onPageSelect(int position)
    {
        int size = contentArray.size();
        // Does nothing when there is no content or the position lies beyond it, for example a
        // callback arriving for a page past the end of the list.
        if  (size > 0 && position < size)
        {
            int questPosition = position;
            if (favorites != null)
            {
                // A favourite is shown and bought under its own author and folder position.
                detectiveNumber = favorites.get(position).get(ListViewImagesActivity.FAV_AUTHOR);
                questPosition = Singleton.getInstance(context).getCurrentIndex(
                        detectiveNumber, favorites.get(position).get(ListViewImagesActivity.FAV_NUM));
            }
            // In sorted mode questPosition is the page number, so page 2 reads the title at
            // getCurrentIndex(detectiveNumber, 2) for this author.
            String t = Singleton.st[detectiveNumber][
                    Singleton.getInstance(context).getCurrentIndex(
                            detectiveNumber, questPosition)];
            mainViewLogoTextView.setText(t);

            int prevPosition = currentQuestPosition;
            currentQuestPosition = questPosition;

            AboutContentPageAdapter.AboutContentBase aboutContentBase = contentArray.get(position);

            // When this static flag is off, the star is left as it is and no key check or buy
            // prompt happens on page change.
            if (AboutContentPageAdapter.AboutContentBase.favoriteButtonEnabled)
            {
                favoriteButton.setVisibility(View.VISIBLE);
                final boolean  isFavorite = aboutContentBase.isFavorite(context);
                final AboutContentPageAdapter.AboutContentBase currentAboutContentBase = aboutContentBase;
                // The listener is replaced on every page select, so a click swaps the favourite
                // state of the page now shown. It redraws from the state swapFavoriteState
                // returns.
                favoriteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        boolean  isFavorite = currentAboutContentBase.swapFavoriteState(context);
                        setFavoriteButton(context, favoriteButton, isFavorite);
                    }
                });
                setFavoriteButton(context, favoriteButton, isFavorite);

                // tryOpenRiddle uses the folder position and author just set. If the riddle cannot
                // be opened, the user is sent to BuyKeysActivity.
                if(!Singleton.getInstance(context).checkAds(context))
                {
                    boolean canOpen = KeysSingleton.getInstance(context).
                            tryOpenRiddle(context, currentQuestPosition, detectiveNumber);
                    if(!canOpen)
                    {
                        openBuyingActivity();
                    }
                }
            }
        }
    }

    class UniversalAdListener extends AdListener
    {
        @Override
        public void onAdClosed()
        {
            onlinePopOut();
        }
    }

    void onlinePopOut()
    {
        // The key count is changed with 3 here (2 for the offline ad) before the pop-out appears.
        // The open check waits for the dismissal, so it sees the new count.
        KeysSingleton.getInstance(context).changeKeyNumber(context, 3);
        PopOuts.createPopOut(context, mainRelativeLayout, PopOuts.Message.ONLINE_AD, new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                boolean canOpen = KeysSingleton.getInstance(context).
                        tryOpenRiddle(context, currentQuestPosition, detectiveNumber);
                if(!canOpen)
                {
                    openBuyingActivity();
                }
            }
        });
    }

    void offlinePopOut()
    {
        KeysSingleton.getInstance(context).changeKeyNumber(context, 2);

        // Handler() binds to this thread's looper, so the pop-out is shown 50 ms later on the same
        // thread rather than straight away.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PopOuts.createPopOut(context, mainRelativeLayout, PopOuts.Message.OFFLINE_AD, new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        boolean canOpen = KeysSingleton.getInstance(context).
                                tryOpenRiddle(context, currentQuestPosition, detectiveNumber);
                        if(!canOpen)
                        {
                            openBuyingActivity();
                        }
                    }
                });
            }
        }, 50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The offline ad was viewed
        if (GeneratorAd.AD_VIEWED_RESULT == resultCode)
        {
            if (Singleton.isNetworkConnected(context)) onlinePopOut();
            else offlinePopOut();
        }

        // Runs for every result, including BuyKeysActivity's request 1. If the riddle still cannot
        // be opened, onBackPressed records quitPosition, and finish closes the screen even when
        // the drawer or a fragment kept the back press.
        boolean canOpen = KeysSingleton.getInstance(context).
                tryOpenRiddle(context, currentQuestPosition, detectiveNumber);
        if(!canOpen)
        {
            onBackPressed();
            finish();
        }
    }

    void openBuyingActivity()
    {
        Intent intent = new Intent(context, BuyKeysActivity.class);
        // onActivityResult does not look at this request code.
        startActivityForResult(intent, 1);
    }

    /**
     * Fills indexes by matching each sorted title to the first equal entry in titles, and finds
     * the start page. For example, titles {A,B,C}, sortedTitles {C,A,B} and clicked title B give
     * indexes {2,0,1} and currentQuestPosition 2. A sorted title missing from titles keeps index
     * 0.
     */
    void setOriginalStuff()
    {
        Bundle bundle = getIntent().getExtras();
        sortedTitles = bundle.getStringArray("sortedTitles");
        detectiveNumber = bundle.getInt("NomerSherloka");
        titles = Singleton.st[detectiveNumber];
        indexes = new int[sortedTitles.length];

        String clickedTitle = bundle.getString("clicked_title");
        // Without "clicked_title", the start title is found from the incoming "Zagadka_nomer"
        // position, which is why it is read before the reset below.
        String currentTitle = clickedTitle != null ? clickedTitle : titles[
                Singleton.getInstance(context).getCurrentIndex(
                        detectiveNumber, currentQuestPosition)];
        currentQuestPosition = -1;

        for(int p=0; p<sortedTitles.length; ++p)
        {
            for (int k=0; k<titles.length; ++k)
            {
                if (sortedTitles[p].equals(titles[k]))
                {
                    indexes[p] = k;
                    break;
                }
            }
            // With duplicate titles, the first matching page wins. If nothing matches, the value
            // stays -1.
            if (currentQuestPosition == -1 && sortedTitles[p].equals(currentTitle))
            {
                currentQuestPosition = p;
            }
        }
    }
}
