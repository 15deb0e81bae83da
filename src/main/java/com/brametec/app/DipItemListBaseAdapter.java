/*
 * Fills a ListView with OneString rows and, outside special mode, reserves the second row for a
 * banner ad. getView builds or recycles quest cards through ViewHolder and sets the name, number,
 * open or closed icon and star. It also attaches a ButtonHighlighterOnTouchListener that forwards
 * clicks to the MyOnClickListener set from outside. isFavorite and saveRidle read and extend the
 * favourites list held by Singleton, whose entries pair fav_au with fav_nm.
 */
package com.brametec.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DipItemListBaseAdapter extends BaseAdapter {
	private Activity activity;
	boolean special;
	Context context;
	int authorNum;
	private LayoutInflater l_Inflater;
	/**
	 * The list is static and shared by every instance; each constructor replaces it. The ad views
	 * belong to this adapter and its activity.
	 */
	private static ArrayList<OneString> OneStringArrayList;
    /**
     * Receives the raw row position, which still counts the ad row.
     */
    ItemListBaseAdapter.MyOnClickListener myOnClickListener;

	public AdView adView;
	LinearLayout linLay;
    LinearLayout emptyLinLay;

	public DipItemListBaseAdapter(Context context, ArrayList<OneString> myOneStringArrayList,int authorNum, boolean special,ListView thisView, int highlightPosition) {
		this.highlightPosition=highlightPosition;
		l_Inflater = LayoutInflater.from(context);
		this.authorNum=authorNum;
		OneStringArrayList = myOneStringArrayList;
		activity = (Activity) context;
		this.context=context;
		this.special=special;
		this.thisView=thisView;
	}


	@Override
	public int getCount() {
        if (OneStringArrayList.size()==0)return 0;
		// An empty list shows no ad row either. Otherwise one extra row is added for the ad; for
		// example, 5 items give 6 rows, with row 1 being the ad.
		return special?OneStringArrayList.size():OneStringArrayList.size()+1;
	}

	@Override
	public Object getItem(int i) {
		return OneStringArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
    public void setMyOnClickListener(ItemListBaseAdapter.MyOnClickListener myOnClickListener){
        this.myOnClickListener=myOnClickListener;
    }
	ListView thisView;int highlightPosition;
	@Override
	public View getView(final int position2, View convertView, ViewGroup paramViewGroup) {
        int position=position2;
        View result;
		ViewHolder holder;

		// the second row (when not special) holds the banner ad
		if (position == 1 && !special) {
			// Premium users get one shared, hidden empty container in place of the ad.
			if (Singleton.getInstance(context).isPremium) {
                if (emptyLinLay==null){
                    emptyLinLay = ((LinearLayout) l_Inflater.inflate(R.layout.simple_horizontal_linear_layout, null));
                    emptyLinLay.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                    emptyLinLay.setVisibility(View.GONE);

                }
                return emptyLinLay;
            }
            // A recycled LinearLayout is taken to be the ad or empty container and is returned
            // unchanged.
            if (convertView instanceof LinearLayout)
                return convertView;
			else{
				// The AdView and its container are created once per adapter and kept GONE until an
				// ad loads.
				if (linLay == null || adView == null) {
					adView = new AdView(activity);
					adView.setAdSize(AdSize.BANNER);
					adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					adView.loadAd(new AdRequest.Builder().build());
					linLay =(LinearLayout)l_Inflater.inflate(R.layout.simple_horizontal_linear_layout, null);
					linLay.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
					linLay.setVisibility(View.GONE);
					adView.setVisibility(View.GONE);
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							// The GONE check means the ad is added to its container only once;
							// after that, the adapter and the list views are refreshed so the row
							// is redrawn.
							if (linLay.getVisibility() == View.GONE) {
								linLay.setVisibility(View.VISIBLE);
								adView.setVisibility(View.VISIBLE);
								linLay.addView(adView);
								notifyDataSetChanged();
								thisView.invalidateViews();
							}
						}
					});
				}
				return linLay;
			}
		}

		// A LinearLayout is not reused as a card here, so a fresh card is inflated.
		if (convertView == null || convertView instanceof LinearLayout) {
			convertView = l_Inflater.inflate(R.layout.quest_card_view, null);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.name);
			holder.txt_NumberField = (TextView) convertView.findViewById(R.id.numberField);
			holder.img_Logo = (ImageView) convertView.findViewById(R.id.imageField);
			holder.clickView = (View) convertView.findViewById(R.id.clickView);
			holder.img_Star = (ImageView) convertView.findViewById(R.id.star);

			holder.txt_itemName.setBackgroundColor(0);
			holder.txt_NumberField.setBackgroundColor(0);
			holder.img_Logo.setBackgroundColor(0);
			holder.img_Star.setBackgroundColor(0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Rows after the ad shift back by one, so row 2 shows item 1, while row 0 keeps item 0.
        if (position!=0&&!special)position--;

		OneString myOneString = OneStringArrayList.get(position);
		holder.txt_itemName.setText(myOneString.getName());

		// Shows the 1-based number from trueIndex; for example, trueIndex 0 gives "№1".
		holder.txt_NumberField.setText("№" + (myOneString.trueIndex + 1));
		if (!myOneString.getIsOpen()) {
			holder.img_Logo.setImageResource(R.drawable.ic_close_box);
			holder.txt_itemName.setTypeface(Typeface.DEFAULT_BOLD);
			holder.txt_NumberField.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			holder.img_Logo.setImageResource(R.drawable.ic_open_box);
			holder.txt_itemName.setTypeface(Typeface.DEFAULT);
			holder.txt_NumberField.setTypeface(Typeface.DEFAULT);
		}
		// In special mode, every row shows the star.
		holder.img_Star.setVisibility(special || isFavorite(myOneString.trueIndex) ? View.VISIBLE : View.INVISIBLE);

				convertView.setBackgroundColor(Color.TRANSPARENT);
				int textColor=Singleton.getColor("text_color",activity);
				holder.txt_itemName.setTextColor(textColor);
				holder.txt_NumberField.setTextColor(textColor);
        result = convertView;
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position2 is the unshifted row index, and result is the card view.
                myOnClickListener.onItemClick(position2, result);
            }
        };

		 final ButtonHighlighterOnTouchListener onTouchListener = new ButtonHighlighterOnTouchListener(holder.clickView,listener,context);
        holder.clickView.setOnTouchListener(onTouchListener);
		// highlightPosition is matched against the shifted item index. post defers the simulated
		// press to the view's message queue.
		if(highlightPosition==position)holder.clickView.post(new Runnable() {
				@Override
				public void run() {
					onTouchListener.simulateTouch();
				}
			});
		Handler handler = new Handler();
		return result;
	}

	boolean isFavorite(int position) {
		Singleton instance = Singleton.getInstance(context);
		// For authorNum 0, the index is first mapped through Singleton.getCurrentIndex before
		// matching.
		if (authorNum == 0) position = instance.getCurrentIndex(position);
		ArrayList<HashMap<String, Integer>> loadedArray = instance.getLoadedArray(context);
		for (int i = 0; i < loadedArray.size(); i++) {
			HashMap<String, Integer> map = loadedArray.get(i);
			// The Integer values unbox for the comparison, so the test is by value.
			if (map.get("fav_au") == authorNum && map.get("fav_nm") == position) return true;
		}

		return false;
	}


	void saveRidle(int index) {
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			ArrayList<HashMap<String, Integer>> loadedArray = Singleton.getInstance(activity).getLoadedArray(context);

			// New entries are keyed by the current list size n: fav_au+n and fav_nm+n, plus -1
			// under fav_au+n+"1". With 3 saved, the keys are fav_au3, fav_nm3 and fav_au31.
			editor.putInt("fav_au" + loadedArray.size(), authorNum);
			editor.putInt("fav_nm" + loadedArray.size(), index);
			editor.putInt("fav_au" + loadedArray.size() + "1", -1);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("fav_au", authorNum);
			map.put("fav_nm", index);
			loadedArray.add(map);
			// commit writes synchronously. Any exception is swallowed, so the caller gets no sign
			// of failure.
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Caches the card's child views in the card's tag, so recycled cards skip findViewById.
	 */
	public static class ViewHolder  {
		View clickView;
		TextView txt_NumberField;
		TextView txt_itemName;
		ImageView img_Logo;
		ImageView img_Star;

	}
}
