/*
 * Pages through quests in a ViewPager built from intent extras, either the user's favorites loaded
 * from Singleton or one detective's quests listed in sorted-title order. In the second case
 * setOriginalStuff maps each sorted title to its index in that detective's title array and finds
 * the starting page. onPageSelect tracks the current page and rebinds the shared favorite button
 * to that page's content. Back presses pass through the drawer and the current fragment before the
 * page index is stored in Singleton.quitPosition.
 */
package com.brametec.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutUniversalActivity extends FragmentActivity implements OnSettingChange
{
	Context context;
	DrawerHelper drawerHelper;
	AboutContentPageAdapter fragmentPagerAdapter;
	CustomViewPager mViewPager;
	String[] sortedTitles;
	String[] titles;
	int detectiveNumber;
	int[] indexes;
	ImageButton favoriteButton;
	/**
	 * Starts as the raw position from the intent; after onCreate it is an index into contentArray.
	 */
	int currentQuestPosition = -1;
	ArrayList<AboutContentPageAdapter.GalleryContent> contentArray;

	@Override
	public void onBackPressed()
	{
		// Back is handled in stages: the drawer first, then the current fragment if it implements
		// BackButtonListener. The activity stores the position and closes only when both allow it.
		if (drawerHelper == null || drawerHelper.onBackButton())
		{
			Fragment f = fragmentPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
			if (!(f instanceof BackButtonListener) || ((BackButtonListener) f).onBackButton())
			{
				Singleton.getInstance(context).quitPosition = currentQuestPosition;
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (drawerHelper != null)
		{
			drawerHelper.onStart(this);
		}
	}

	@Override
	public void onDestroy()
	{
		if (drawerHelper != null)
		{
			drawerHelper.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onSettingsChange()
	{
		Singleton singleton = Singleton.getInstance(this);
		singleton.saveSortedSettings();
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
		setResult(RESULT_OK, new Intent());

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		TextView shadow_pos = (TextView) findViewById(R.id.shadow_pos);
		TextView pos = (TextView) findViewById(R.id.pos);
		pos.setText("");
		shadow_pos.setText("");

		ViewGroup bottomView = (ViewGroup) getLayoutInflater().inflate(R.layout.about_main_pager_layout, mainLayout);

		// Next and back move the pager by one page; the adapter receives both listeners.
		View.OnClickListener nextOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
		};

		View.OnClickListener backOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			}
		};

		favoriteButton = (ImageButton) findViewById(R.id.buttonFavorite);

		fragmentPagerAdapter = new AboutContentPageAdapter(
				getSupportFragmentManager(), mainLayout, this,
				backOnClickListener, nextOnClickListener);

		mViewPager = (CustomViewPager) bottomView.findViewById(R.id.pager);

		int backgroundColor = Singleton.getColor("backgorund_color", this);
		mViewPager.setBackgroundColor(backgroundColor);

		Singleton.getInstance(this).setCustomViewPager(mViewPager);
		boolean favorite;
		Bundle b = getIntent().getExtras();
		favorite = b.getBoolean("isFavorite");
		currentQuestPosition = b.getInt("Zagadka_nomer");

		// In favorites mode each stored map gives an author under "fav_au" and a quest number
		// under "fav_nm".
		if (favorite)
		{
			ArrayList<HashMap<String, Integer>> loadedArray = Singleton.getInstance(context).getLoadedArray(context);
			contentArray = new ArrayList<>(loadedArray.size());
			for (HashMap<String, Integer> map : loadedArray)
			{
				int author = map.get("fav_au");
				int questNum = map.get("fav_nm");
				contentArray.add(new AboutContentPageAdapter.GalleryContent(author, questNum));
			}
		}
		else
		{
			// Must run before contentArray is built, since it fills indexes and rewrites
			// currentQuestPosition to an index in sortedTitles.
			setOriginalStuff();
			contentArray = new ArrayList<>(indexes.length);
			for (int index : indexes)
			{
				contentArray.add(new AboutContentPageAdapter.GalleryContent(detectiveNumber, index));
			}
		}

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				onPageSelect(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		mViewPager.setAdapter(fragmentPagerAdapter);
		fragmentPagerAdapter.setContent(contentArray);
		mViewPager.setCurrentItem(currentQuestPosition, false);

		// When the pager is already on item 0, setCurrentItem does not dispatch onPageSelected, so
		// the first page is selected by hand.
		if (currentQuestPosition == 0)
		{
			onPageSelect(0);
		}

		Singleton.getInstance(context).initAd();
	}

	void setFavoriteButton(Context context, ImageView favoriteButton, boolean isFavorite)
	{
		if (isFavorite)
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
		else
			favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_border));
	}


	void onPageSelect(int position)
	{
		int size = contentArray.size();
		// Positions outside contentArray are ignored, and the favorite button is touched only when
		// the static favoriteButtonEnabled flag is set.
		if (size > 0 && position < size)
		{
			currentQuestPosition = position;
			final AboutContentPageAdapter.AboutContentBase aboutContentBase = contentArray.get(position);
			boolean favBtn = AboutContentPageAdapter.AboutContentBase.favoriteButtonEnabled;

			if (favBtn)
			{
				favoriteButton.setVisibility(View.VISIBLE);
				boolean isFavorite = aboutContentBase.isFavorite(context);
				favoriteButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Toggles the stored state and redraws the icon from the state the toggle
						// returns.
						boolean isFavorite = aboutContentBase.swapFavoriteState(context);
						setFavoriteButton(context, favoriteButton, isFavorite);
					}
				});
				setFavoriteButton(context, favoriteButton, isFavorite);
				Singleton.getInstance(context).checkAds();
			}
		}
	}

	/**
	 * For titles [A, B, C] sorted as [C, A, B] with start title A, indexes becomes [2, 0, 1] and
	 * currentQuestPosition becomes 1. A sorted title missing from titles leaves its index at 0,
	 * and a start title that is never matched leaves the position at -1.
	 */
	void setOriginalStuff()
	{
		Bundle b = getIntent().getExtras();
		sortedTitles = b.getStringArray("sortedTitles");
		detectiveNumber = b.getInt("NomerSherloka");

		titles = Singleton.st[detectiveNumber];
		indexes = new int[sortedTitles.length];

		String clicked_title = b.getString("clicked_title");

		String st;
		if (clicked_title != null)
		{
			st = clicked_title;
		}
		else
		{
			// For detective 0 the intent position is first translated through getCurrentIndex
			// before it indexes titles.
			st = titles[detectiveNumber == 0 ? Singleton.getInstance(context).getCurrentIndex(currentQuestPosition) : currentQuestPosition];
		}

		// Reset only after st is chosen, because choosing st still needs the original intent
		// position.
		currentQuestPosition = -1;

		for (int k = 0; k < sortedTitles.length; ++k)
		{
			for (int i = 0; i < titles.length; ++i)
			{
				if (sortedTitles[k].equals(titles[i]))
				{
					indexes[k] = i;
					break;
				}
			}

			// Only the first sorted title equal to st sets the start page.
			if (currentQuestPosition == -1)
			if (sortedTitles[k].equals(st))
			{
				currentQuestPosition = k;
			}
		}
	}

}
