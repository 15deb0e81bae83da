/*
 * Lists the nine author groups, each with a count of solved riddles read from the
 * "DipToMainActivity" preferences, and opens DipToMainActivity for a tap. onCreate creates the
 * Singleton and billing manager, loads saved favorites into the Singleton, applies a one-time flag
 * reset and builds the list. onStart rebuilds the counts and order each time the screen is shown.
 * A tap at position Names.length opens favorites mode; any other tap passes the author's index in
 * Names and its name. When the Singleton's isSorted is off, fully solved groups move to the end.
 */
package com.brametec.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brametec.app.billing.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewImagesActivity extends AppCompatActivity implements OnSettingChange {

	ListView lv1;
	ArrayList<ItemDetails> image_details;
	DrawerHelper drawerHelper;
	int index, top;
	ItemListBaseAdapter adapter;
	private static final String POSITION_KEY = "Position_Key";
	/**
	 * Riddle count per author, indexed like Names; that many boolean keys are read for each
	 * author.
	 */
	private int[] quest = new int[] { 45, 32, 73, 56, 50, 16, 39, 18, 51 };
	private static final String[] Names = new String[] {
			"Инспектор Варнике",
			"Инспектор Борг и сержант Глум",
			"Майор Анискин",
			"Инспектор Вернер",
			"Доктор Меридит",
			"Доктор Квик",
			"Другие детективные задачи",
			"Майор Сейтимбетов",
			"Детектив Людовик" };
	/**
	 * Prefixes for favorites in default preferences; entry i is stored under fav_au+i and
	 * fav_nm+i.
	 */
	public static final String FAV_AUTHOR = "fav_au",
			FAV_NUM = "fav_nm";
	BillingManager billingManager;

	/**
	 * Reads favorites in order from index 0 until the first missing author key, so a gap ends the
	 * list. With fav_au0 and fav_au1 present and fav_au2 absent, two entries load, and a missing
	 * number key gives -1.
	 */
	public static void loadSavedRidles(Context con) {
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(con);
		ArrayList<HashMap<String, Integer>> loadedArr = new ArrayList<HashMap<String, Integer>>();
		int i = 0;
		HashMap<String, Integer> hMap;
		Singleton instance = Singleton.getInstance(con);
		while (true) {
			int author = sPref.getInt(FAV_AUTHOR + i, -1);
			if (author == -1) {
				instance.loadedArray = loadedArr;
				return;
			}

			hMap = new HashMap<String, Integer>();
			hMap.put(FAV_AUTHOR, author);
			hMap.put(FAV_NUM, sPref.getInt(FAV_NUM + i, -1));
			loadedArr.add(hMap);
			i++;
		}
	}

	@Override
	public void onBackPressed() {
		if (drawerHelper.onBackButton())
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		// Continues only when billingManager.onActivityResult returns true.
		if(!billingManager.onActivityResult(requestCode, resultCode, data))
			return;

		// Any exception while reordering is caught and leaves the list as it was.
		try {
			boolean isChanged = data.getBooleanExtra("isChanged", false);
			if (!isChanged)
				return;

			if (Singleton.getInstance(this).isSorted)
				setStandart();
			else
				tableSort();
			// The adapter's sorted flag is the inverse of isSorted, as in its constructor call.
			adapter.sorted = !Singleton.getInstance(this).isSorted;
			lv1.invalidateViews();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Both calls share one try, so an exception in drawerHelper.onDestroy skips
		// billingManager.onDestroy; super.onDestroy still runs.
		try {
			drawerHelper.onDestroy();
			billingManager.onDestroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onSettingsChange() {
		Singleton instance = Singleton.getInstance(this);
		instance.saveSortedSettings();
		if (lv1 == null || image_details == null)
			return;
		if (instance.isSorted)
			setStandart();
		else
			tableSort();
		adapter.sorted = !instance.isSorted;
		lv1.invalidateViews();
		lv1.setBackgroundColor(Singleton.getColor("backgorund_color",
				this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the Singleton before the getInstance and getColor calls below.
		Singleton.CreateInstance(this);
		setContentView(R.layout.main_activity);

		billingManager = new BillingManager(this);
		drawerHelper = new DrawerHelper(this, billingManager);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.tint_container);
		getLayoutInflater().inflate(R.layout.main_pager_layout, relativeLayout);

		lv1 = (ListView) findViewById(R.id.lv1);
		lv1.setBackgroundColor(Singleton.getColor("backgorund_color",
				this));

		// Favorites must be in the Singleton before DipToMainActivity reads them in favorites
		// mode.
		loadSavedRidles(this);

		final SharedPreferences sharedpreferences = getSharedPreferences(
				"DipToMainActivity",
				Context.MODE_PRIVATE);

		// One-time reset of two saved riddle states of the fifth author
		boolean gotLastUpdate = sharedpreferences.getBoolean("gotLastUpdate", false);
		// The gotLastUpdate flag limits the reset to once per preferences file; apply writes in
		// the background.
		if(!gotLastUpdate) {
			SharedPreferences.Editor ed = sharedpreferences.edit();
			ed.putBoolean("saved_position_4_boolean_28", false);
			ed.putBoolean("saved_position_4_boolean_31", false);
			ed.putBoolean("gotLastUpdate", true);
			ed.apply();
		}

		lv1.setDividerHeight(0);

		image_details = GetSearchResults();
		adapter = new ItemListBaseAdapter(this,
				!Singleton.getInstance(this).isSorted,
				image_details);
		lv1.setAdapter(adapter);
		adapter.setMyOnClickListener(new ItemListBaseAdapter.MyOnClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				index = lv1.getFirstVisiblePosition();
				View v = lv1.getChildAt(0);
				// The offset comes from the first child, and is 0 when no view is passed.
				top = (view != null) ? (v.getTop() - lv1.getPaddingTop()) : 0;

				// The item after all authors opens the favorites
				if (Names.length == position) {
					Intent intent = new Intent();
					intent.setClass(ListViewImagesActivity.this,
							DipToMainActivity.class);
					// Position_Key is 9 here, and Special makes DipToMainActivity append the
					// favorites row.
					intent.putExtra("Position_Key", position);
					intent.putExtra("Name", "Избранное");
					intent.putExtra("Special", true);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent();
					intent.setClass(ListViewImagesActivity.this,
							DipToMainActivity.class);
					Bundle b1 = new Bundle();
					String name = image_details.get(position).getName();
					// After sorting, display order differs from Names, so the author index is
					// found by matching the name back into Names.
					for (int i = 0; i < image_details.size(); i++) {
						if (Names[i].equals(name)) {
							b1.putInt(POSITION_KEY, i);
							break;
						}
					}
					b1.putString("Name", name);
					intent.putExtras(b1);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		drawerHelper.onStart(this, billingManager);

		// setStandart overwrites by index, so image_details must already hold all nine items,
		// which onCreate builds first.
		setStandart();
		if (!Singleton.getInstance(this).isSorted)
			tableSort();
		adapter.notifyDataSetChanged();

		lv1.setSelectionFromTop(index, top);
		lv1.setBackgroundColor(Singleton.getColor("backgorund_color",
				this));
	}

	/**
	 * Counts true keys saved_position_<n>_boolean_<i> per author; the completed label stays only
	 * if every key is true. Example: author 5 with 16 true keys gets 16/16 and the label.
	 */
	private ArrayList<ItemDetails> GetSearchResults() {
		ArrayList<ItemDetails> results = new ArrayList<ItemDetails>();

		for (int n = 0; n < Names.length; n++) {
			ItemDetails item_details = new ItemDetails();
			item_details.setPrice("раскрыто");
			boolean is_true;
			// The same preferences file that MyBackupAgent backs up.
			SharedPreferences sPref = this.getSharedPreferences(
					"DipToMainActivity",
					Context.MODE_PRIVATE);
			int clearedNumber = 0;
			String finalKey = "saved_position_" + n
					+ "_boolean_";
			if (n < quest.length)
				for (int i = 0; i < quest[n]; i++) {
					is_true = sPref.getBoolean(finalKey + i, false);
					if (is_true)
						clearedNumber++;
					else
						item_details.setPrice("");
				}

			item_details.clearedNumber = clearedNumber;

			item_details.totalNumber = quest[n];
			item_details.setName(Names[n]);
			item_details.setImageNumber(n);
			results.add(item_details);
		}
		// "Other detective tasks" always goes last
		ItemDetails item = results.get(6);
		// Index 6 is read before any reordering, so it is Names[6].
		results.remove(6);
		results.add(item);
		return results;
	}

	/**
	 * Moves groups whose solved count equals their total to the end, keeping their relative order,
	 * with the same scan as DipToMainActivity.tableSort.
	 */
	public void tableSort() {
		for (int i = 0, lenght = image_details.size(); i < lenght; i++) {
			ItemDetails oneString = image_details.get(i);
			if (oneString.clearedNumber == oneString.totalNumber) {
				image_details.remove(i);
				image_details.add(oneString);
				i--;
				lenght--;
			}
		}
	}

	/**
	 * Rewrites every slot in Names order and then moves index 6 to the end, giving the order
	 * GetSearchResults returns before any tableSort.
	 */
	private void setStandart() {
		for (int n = 0; n < Names.length; n++) {
			ItemDetails item_details = new ItemDetails();
			boolean is_true;
			SharedPreferences sPref = this.getSharedPreferences(
					"DipToMainActivity",
					Context.MODE_PRIVATE);
			int clearedNumber = 0;
			String finalKey = "saved_position_" + n
					+ "_boolean_";

			if (n < quest.length)
				for (int i = 0; i < quest[n]; i++) {
					is_true = sPref.getBoolean(finalKey + i, false);
					if (is_true)
						clearedNumber++;
				}
			item_details.clearedNumber = clearedNumber;
			// The same completed label as in GetSearchResults.
			item_details.setPrice(clearedNumber == quest[n] ? "раскрыто" : "");
			item_details.totalNumber = quest[n];
			item_details.setName(Names[n]);
			item_details.setImageNumber(n);

			image_details.set(n, item_details);
		}
		ItemDetails item = image_details.get(6);
		image_details.remove(6);
		image_details.add(item);
	}

}
