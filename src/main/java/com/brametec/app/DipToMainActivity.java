/*
 * Shows the titles of one row of a title table chosen by the launching intent and opens
 * AboutUniversalActivity for a tapped title. The row is either a row of a copied table or, when
 * the "Special" extra is set, a row built from saved favorites. onCreate copies the table and
 * fills the header, and onStart builds the list, restores the scroll position and wires clicks.
 * onSettingsChange and onActivityResult rebuild the list in place with setStandart and then
 * reorder it with tableSort. When every flag from Singleton.getBool for the row is true, the
 * activity sets RESULT_OK with a "Boolean" extra.
 */
package com.brametec.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DipToMainActivity extends AppCompatActivity implements OnSettingChange {

	private static final String POSITION_KEY = "Position_Key";
	ListView lv1;
	Intent intent = new Intent();
	private int position_click;
	private ArrayList<OneString> one_string;
	Context context;
	/**
	 * index and top hold the first visible list position and its pixel offset, saved on each tap
	 * so that onStart can scroll back to them.
	 */
	int page, index, top;
	/**
	 * Activity-owned copy of Singleton.st with row 0 replaced; in favorites mode onStart appends
	 * one more row.
	 */
	String st[][];
	DrawerHelper drawerHelper;
	/**
	 * Row count before any favorites row is added; the favorites row goes at this index.
	 */
	int stNominatedSize;

	@Override
	public void onBackPressed() {
		if (drawerHelper.onBackButton())
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);

		Singleton instance = Singleton.getInstance(this);
		st = new String[Singleton.st.length][];
		// The new outer array means that replacing row 0 here and appending a row later leave
		// Singleton.st itself unchanged.
		System.arraycopy(Singleton.st, 0, st, 0, Singleton.st.length);
		st[0] = Singleton.varnikeStringsToSwap;

		// -1 means no stored item, so onStart restores index and top instead of calling
		// setSelection.
		instance.quitPosition = -1;

		stNominatedSize = st.length;
		setContentView(R.layout.main_activity);

		drawerHelper = new DrawerHelper(this);

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.tint_container);
		getLayoutInflater().inflate(R.layout.main_pager_layout,
				relativeLayout);

		Bundle b = getIntent().getExtras();
		String title = b.getString("Name");
		TextView titleShadow = (TextView) findViewById(R.id.detective_name_shadow);
		TextView title1 = (TextView) findViewById(R.id.detective_name);
		title1.setText(title);
		titleShadow.setText(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.raw.n1a1, menu);
		return true;
	}

	@Override
	public void onSettingsChange() {
		Singleton instance = Singleton.getInstance(this);
		instance.saveSortedSettings();
		// Before onStart has built the list there is nothing to reorder, but the setting is still
		// saved above.
		if (one_string == null || lv1 == null)
			return;

		if (instance.isSorted)
			setStandart();
		else {
			tableSort();
		}
		lv1.setBackgroundColor(Singleton.getColor("backgorund_color",
				this));
		lv1.invalidateViews();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The activity backs out when no billing manager exists, yet the rest of onStart still
		// runs.
		if (DrawerHelper.billingManager == null) {
			DrawerHelper.returnToMainActivity = true;
			onBackPressed();
		}

		Singleton instance = Singleton.getInstance(this);
		drawerHelper.onStart(this);

		Bundle b1 = getIntent().getExtras();
		position_click = b1.getInt(POSITION_KEY);

		boolean special = b1.getBoolean("Special", false);

		// Each saved (author row, entry number) pair is looked up in st, and the titles become a
		// new last row; the caller passes that row's index as Position_Key.
		if (special) {
			ArrayList<String> str1 = new ArrayList<String>();
			ArrayList<HashMap<String, Integer>> fav = instance.getLoadedArray(this);

			for (int i = 0; i < fav.size(); i++) {
				HashMap<String, Integer> oneEntry = fav.get(i);
				int au = oneEntry.get(ListViewImagesActivity.FAV_AUTHOR);
				int nm = oneEntry.get(ListViewImagesActivity.FAV_NUM);
				str1.add(st[au][nm]);
			}

			// Example: with 10 rows, st_new has 11, and index 10 holds the favorite titles.
			String[][] st_new = new String[stNominatedSize + 1][];
			String[] toAd = str1.toArray(new String[str1.size()]);

			for (int i = 0; i < st_new.length; i++) {
				if (i < stNominatedSize)
					st_new[i] = st[i];
				else
					st_new[i] = toAd;
			}

			st = st_new;
		}

		lv1 = (ListView) findViewById(R.id.listView1);
		lv1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv1.setBackgroundColor(Singleton.getColor("backgorund_color",
				this));

		// The list is kept across restarts and rebuilt only when its size no longer matches the
		// row, such as after favorites changed.
		if (one_string == null
				|| one_string.size() != st[position_click].length)
			one_string = GetSearchResults();
		// setStandart overwrites every slot by index, undoing an earlier tableSort before it is
		// applied again.
		setStandart();
		if (!instance.isSorted)
			tableSort();
		final int quitPosition = instance.quitPosition;
		final DipItemListBaseAdapter adapter = new DipItemListBaseAdapter(this,
				one_string, position_click, special, lv1, quitPosition);

		lv1.setVisibility(one_string.size() == 0 ? View.INVISIBLE : View.VISIBLE);

		lv1.setAdapter(adapter);
		lv1.setDividerHeight(0);

		if (quitPosition == -1)
			lv1.setSelectionFromTop(index, top);
		else {
			// A stored position above 1 is moved down by one row, so 5 selects row 6; 0 and 1 are
			// used unchanged.
			lv1.setSelection(quitPosition > 1 ? quitPosition + 1
					: quitPosition);
		}

		adapter.setMyOnClickListener(new ItemListBaseAdapter.MyOnClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				index = lv1.getFirstVisiblePosition();
				View v = lv1.getChildAt(0);
				// The offset comes from the first child, not the tapped view, and is 0 when no
				// view is passed.
				top = (view != null) ? (v.getTop() - lv1.getPaddingTop()) : 0;

				// Outside favorites, adapter positions above 0 are reduced by one before indexing
				// one_string; for example, 3 maps to 2.
				if(position != 0 && !special)
					position--;
				Intent intent = new Intent();
				intent.setClass(DipToMainActivity.this,
						AboutUniversalActivity.class);
				Bundle b = new Bundle();
				// Matching by name recovers the title's original index in the row, and the first
				// duplicate wins; if nothing matches, Zagadka_nomer is not put.
				for (int i = 0; i < one_string.size(); i++) {
					if (st[position_click][i].equals(one_string.get(position)
							.getName())) {
						b.putInt("Zagadka_nomer", i);
						break;
					}
				}
				ArrayList<String> sortedTitles = new ArrayList<String>(
						one_string.size());
				for (int i = 0; i < one_string.size(); i++) {
					sortedTitles.add(one_string.get(i).getName());
				}
				String[] newTitles = new String[one_string.size()];
				newTitles = sortedTitles.toArray(newTitles);
				b.putStringArray("sortedTitles", newTitles);
				b.putInt("NomerSherloka", position_click);
				b.putInt("Kolichestvo_voprosov",
						st[position_click].length);
				if (view != null) {
					Object at = view.getTag();
					if (at != null)
						b.putString("clicked_title", ((DipItemListBaseAdapter.ViewHolder) at).txt_itemName
								.getText().toString());
				}
				b.putBoolean("isFavorite", special);
				b.putStringArray("Titles", st[position_click]);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen may have changed opened states, so order is recomputed before
		// redrawing.
		if (Singleton.getInstance(this).isSorted)
			setStandart();
		else
			tableSort();

		lv1.invalidateViews();

		// A result is set only when a flag array exists and no flag is false; the first false flag
		// returns without setting one.
		boolean bln[] = Singleton.getBool(context, position_click);
		if (bln != null) {
			for (boolean t : bln)
				if (t == false)
					return;
			intent.putExtra("Boolean", true);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Builds one OneString per title of the selected row; trueIndex keeps each title's index in st
	 * after reordering.
	 */
	private ArrayList<OneString> GetSearchResults() {
		ArrayList<OneString> results = new ArrayList<OneString>();

		for (int nm = 0; nm < st[position_click].length; nm++) {
			OneString oneString = new OneString();
			oneString.setName(st[position_click][nm]);

			oneString.setIsOpen(Singleton.isOpenedSwaped(context,
					position_click, nm));
			oneString.trueIndex = nm;

			results.add(oneString);
		}
		return results;
	}

	@Override
	public void onDestroy() {
		drawerHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setStandart() {
		// Uses set(nm, ...), so one_string must already hold as many items as the row, which the
		// size check in onStart ensures.
		for (int nm = 0; nm < st[position_click].length; nm++) {
			OneString oneString = new OneString();
			oneString.setName(st[position_click][nm]);

			oneString.setIsOpen(Singleton.isOpenedSwaped(context,
					position_click, nm));
			oneString.trueIndex = nm;

			one_string.set(nm, oneString);
		}
	}

	// Moves the already opened entries to the end of the list
	private void tableSort() {
		// Moving an item shrinks the range left to scan, and i steps back to check the item that
		// shifted into slot i; [open A, B, open C] ends as [B, open A, open C].
		for (int i = 0, lenght = one_string.size(); i < lenght; i++) {
			OneString oneString = one_string.get(i);
			if (oneString.getIsOpen()) {
				one_string.remove(i);
				one_string.add(oneString);
				i--;
				lenght--;
			}
		}
	}
}
