/*
 * Shows one quest page as a list: a header title at position 0, one card per retained item, and a
 * footer at the last position holding back, next and answer buttons and, when exactly one item
 * carries an image, an extra image button. setItems prunes near-empty items and decides the footer
 * variant, and each layout is chosen by view type in onCreateViewHolder and filled in
 * onBindViewHolder. Card and image-button taps go to the OnItemClickListener, and back and next go
 * to the View listeners. The answer button asks AnswerOnClickListener whether to switch to the
 * closed state, and otherwise plays a refresh animation that returns the button to its open state.
 */
package com.brametec.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AboutSpecialRecyclerAdapter extends RecyclerView.Adapter
{
	Context context;
	OnItemClickListener onItemClickListener;
	View.OnClickListener nextOnClickListener;
	View.OnClickListener backOnClickListener;
	AnswerOnClickListener answerOnClickListener;
	String answer, header;
	/**
	 * When true, only taps on a card's image report the item; when false, the whole card view is
	 * clickable.
	 */
	boolean onlyOnImageClick;

	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	/**
	 * The returned flag picks the footer reaction: true switches the answer button to its closed
	 * look, false plays the refresh animation and then resets it to the open look.
	 */
	interface AnswerOnClickListener
	{
		boolean onClick();
	}

	/**
	 * FOOTER_VIEW + 1 serves as a fourth type for the footer layout without the image button.
	 */
	private static final int HEADER_VIEW = 0;
	private static final int NORMAL_VIEW = 1;
	private static final int FOOTER_VIEW = 2;

	ArrayList<AboutPagerFragment.Item> items;

	int author;
	int questNum;
	/**
	 * True only when exactly one retained item has an image; it selects the footer layout and
	 * whether the footer's image button exists.
	 */
	boolean imageButtonDisplayed;

	/**
	 * Keeps a reference to the caller's list and removes entries from it in place, so the caller
	 * sees the pruned list as well.
	 */
	void setItems(ArrayList<AboutPagerFragment.Item> items)
	{
		this.items = items;
		int colImages = 0;

		// Walks backwards so each removal only shifts entries that have already been checked; an
		// item with no image and text such as "ok" (two characters) is dropped.
		for (int i = items.size() - 1; i > -1; --i)
		{
			AboutPagerFragment.Item item = items.get(i);
			if (item.imageID == 0 && item.text.length() < 3)
				items.remove(i);
		}

		// Counting stops as soon as a second image is found, since only the "exactly one" case
		// matters.
		for (int i = 0; i < items.size(); ++i)
		{
			AboutPagerFragment.Item item = items.get(i);
			if (item.imageID != 0)
				++colImages;

			if (colImages > 1)
				break;
		}

		imageButtonDisplayed = (colImages == 1);

		AboutSpecialRecyclerAdapter.this.notifyDataSetChanged();
	}

	ArrayList<AboutPagerFragment.Item> getItems()
	{
		return items;
	}

	void setAnswerString(String answer) { this.answer = answer; }
	void setHeaderString(String header) { this.header = header; }

	public AboutSpecialRecyclerAdapter(Context context, OnItemClickListener onItemClickListener,
	                                   int author, int questNum, boolean onlyOnImageClick)
	{
		this.onlyOnImageClick = onlyOnImageClick;
		this.author = author;
		this.questNum = questNum;
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		Resources resources = context.getResources();

		margin = resources.getDimension(R.dimen.margin);
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// For example, a 1920 px tall, 1080 px wide screen with a 16 px margin gives a maximum
		// image height of 944 and a maximum width of 1048.
		maxImageHeight = (int) (displayMetrics.heightPixels * 0.5f - margin);
		maxImageWidth = displayMetrics.widthPixels - (int) (2 * margin);
	}

	@Override
	public int getItemViewType(int position)
	{
		// The footer's layout depends on imageButtonDisplayed, so each layout has its own type.
		if (position == items.size() + 1)
			return imageButtonDisplayed ? FOOTER_VIEW : FOOTER_VIEW + 1;
		else if (position == 0)
			return HEADER_VIEW;

		return NORMAL_VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		RecyclerView.ViewHolder holder;

		if (viewType == HEADER_VIEW)
		{
			View headerView = LayoutInflater.from(context).inflate(R.layout.about_header_item, viewGroup, false);
			headerView.setBackgroundColor(Color.TRANSPARENT);
			holder = new HeaderViewHolder(headerView);
		}
		else if (viewType == NORMAL_VIEW)
		{
			// The item content is inflated directly into the CardView, and the outer card_view
			// root becomes the holder's itemView.
			View view = LayoutInflater.from(context).inflate(R.layout.card_view, viewGroup, false);
			CardView cardView = (CardView) view.findViewById(R.id.recyclerViewCardView);
			LayoutInflater.from(context).inflate(R.layout.about_special_rec_item, cardView, true);
			holder = new ViewHolder(view, cardView);
		}
		else
		{
			View footerView;
			// The layout is fixed when the holder is created; because getItemViewType gives each
			// variant its own type, recycled footers always match the current flag.
			if (imageButtonDisplayed)
				footerView = LayoutInflater.from(context).inflate(R.layout.about_footer_item_with_img, viewGroup, false);
			else
				footerView = LayoutInflater.from(context).inflate(R.layout.about_footer_item_without_img, viewGroup, false);

			footerView.setBackgroundColor(Color.TRANSPARENT);
			holder = new FooterViewHolder(footerView);
		}

		return holder;
	}

	/**
	 * Image bounds are computed once in the constructor from screen size and margin.
	 */
	int maxImageWidth, maxImageHeight;
	float margin;

	public void setAnswerOnClickListener(AnswerOnClickListener l)
	{
		answerOnClickListener = l;
	}

	public void setBackOnClickListener(View.OnClickListener l)
	{
		this.backOnClickListener = l;
	}

	public void setNextOnClickListener(View.OnClickListener l)
	{
		this.nextOnClickListener = l;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
	{
		if (viewHolder instanceof ViewHolder)
		{
			// Index is shifted by one because the header occupies adapter position 0.
			AboutPagerFragment.Item item = items.get(position - 1);
            ViewHolder holder = (ViewHolder) viewHolder;
			Drawable drawable = item.getImage(context);
			int cardViewColor = Singleton.getColor("card_view_color", context);
			holder.cardView.setCardBackgroundColor(cardViewColor);

			// Holders are recycled, so empty text must be hidden and cleared, or an earlier item's
			// text would show.
			if (item.text == null || item.text.isEmpty())
			{
                holder.textView.setVisibility(View.GONE);
                holder.textView.setText("");
			}
			else
			{
				int textColor = Singleton.getColor("text_color", context);

                holder.textView.setTextColor(textColor);
                holder.textView.setBackgroundColor(cardViewColor);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(item.text);
			}

			RecyclerView.LayoutParams viewLayoutParams = (RecyclerView.LayoutParams) holder.view.getLayoutParams();

			if (!onlyOnImageClick)
			holder.view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads the adapter position at click time rather than the bound position, so
					// the reported item index stays correct after list changes.
					onItemClickListener.onItemClick(viewHolder.getAdapterPosition() - 1);
				}
			});

			if (drawable != null)
			{
                holder.imageView.setBackgroundColor(cardViewColor);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(drawable);

				if (onlyOnImageClick)
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onItemClickListener.onItemClick(viewHolder.getAdapterPosition() - 1);
                    }
                });

				// Example with limits 1048 x 944: a 2000 x 1000 image scales by 0.524 to height
				// 524, which stays under 944; a 500 x 3000 image keeps scale 1, and its height is
				// then capped to 944.
				int imageWidth = drawable.getIntrinsicWidth();
				int imageHeight = drawable.getIntrinsicHeight();
				int newImageWidth, newImageHeight;
				float scale;

				// Fit the image into the maximum width, then cap its height
				scale = (float) (maxImageWidth < imageWidth ? maxImageWidth : imageWidth) / (float) imageWidth;
				newImageHeight = (int) (imageHeight * scale);

				if (maxImageHeight < newImageHeight)
					newImageHeight = maxImageHeight;

				scale = (float) newImageHeight / (float) imageHeight;
				newImageWidth = (int) (imageWidth * scale);

				// Only the height is applied to the image view; the width is left to the layout.
				holder.imageView.getLayoutParams().height = newImageHeight;

                int cMargin = (int) margin;
                // Cards with an image get the full margin on all sides, while text-only cards get
                // half margins left and right and keep their current top and bottom.
                viewLayoutParams.setMargins(cMargin, cMargin, cMargin, cMargin);
			}
			else
			{
                holder.imageView.setVisibility(View.GONE);
				int halfMargin = (int) (margin / 2.0f);
				viewLayoutParams.setMargins(halfMargin, viewLayoutParams.topMargin, halfMargin, viewLayoutParams.bottomMargin);
			}

		}
		else if (viewHolder instanceof HeaderViewHolder)
		{
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
			headerViewHolder.titleTextView.setBackgroundColor(Color.TRANSPARENT);
			headerViewHolder.titleTextView.setText(header);

			int textColor = Singleton.getColor("text_color", context);
			headerViewHolder.titleTextView.setTextColor(textColor);
		}
		else
		{
            final FooterViewHolder holder = (FooterViewHolder) viewHolder;
			// The footer starts from the stored answered state for this author and quest number.
			boolean closed = AboutPagerFragment.isAnswered(context, author, questNum);
			answerButtonStuff(closed, holder.answerButton, holder.refreshImageView);
			int backColor = Color.TRANSPARENT;

            holder.answerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is read at click time, so setAnswerOnClickListener must have
                    // been called before the user taps the answer button.
                    if (answerOnClickListener.onClick())
                    {
                        answerButtonStuff(true, holder.answerButton, holder.refreshImageView);
                    }
                    else
                    {
                        animateRefreshButton(holder.answerButton, holder.refreshImageView);
                    }
                }
            });

            holder.rightButton.setOnClickListener(nextOnClickListener);
            holder.rightButton.setImageDrawable(Singleton.getDraw("right_button_sel", context));
            holder.leftButton.setOnClickListener(backOnClickListener);
            holder.leftButton.setImageDrawable(Singleton.getDraw("left_button_sel", context));
            holder.rightButton.setBackgroundColor(Color.TRANSPARENT);
            holder.leftButton.setBackgroundColor(Color.TRANSPARENT);
            holder.answerButton.setBackgroundColor(backColor);

			// imageButton exists only in the with-image footer layout; its tap reports position -1
			// to the item listener.
			if (holder.imageButton != null)
			{
				((View) holder.imageButton.getParent()).setBackgroundColor(backColor);
                holder.imageButton.setImageDrawable(Singleton.getDraw("img_button_sel", context));
                holder.imageButton.setBackgroundColor(backColor);
                holder.imageButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onItemClickListener.onItemClick(-1);
                    }
                });
			}
			else
			{
                ((View) holder.answerButton.getParent()).setBackgroundColor(backColor);
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// Two extra positions for header and footer; before setItems is called the list shows
		// nothing at all.
		return items == null ? 0 : items.size() + 2;
	}

	class ViewHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
		TextView textView;
		View view;
		CardView cardView;

		public ViewHolder(View v, CardView cardView)
		{
			super(v);
			view = v;
			this.cardView = cardView;
			imageView = (ImageView) v.findViewById(R.id.cardviewimage);
			textView = (TextView) v.findViewById(R.id.textView);
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleTextView;
		View view;
		public HeaderViewHolder(View view)
		{
			super(view);
			this.view = view;
			titleTextView = (TextView) view.findViewById(R.id.headerHolderTextView);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder
	{
		ImageButton rightButton;
		ImageButton leftButton;
		ImageButton answerButton;
		ImageView refreshImageView;
		ImageButton imageButton;

		public FooterViewHolder(View view)
		{
			super(view);
			rightButton = (ImageButton) view.findViewById(R.id.buttonRight);
			leftButton = (ImageButton) view.findViewById(R.id.buttonLeft);
			answerButton = (ImageButton) view.findViewById(R.id.buttonAnswer);
			refreshImageView = (ImageView) view.findViewById(R.id.refreshView);
			// buttonImage is found only in the with-image footer, so imageButton stays null for
			// the other layout.
			View v = view.findViewById(R.id.buttonImage);
			if (v != null)
				imageButton = (ImageButton) v;
		}
	}

	/**
	 * Closed shows the refresh view and the close drawable; open hides the refresh view and shows
	 * the answer drawable.
	 */
	void answerButtonStuff(boolean closed, ImageButton answerbutton, View refreshImageView)
	{
		Drawable d;
		if (closed)
		{
			refreshImageView.setVisibility(View.VISIBLE);
			((ImageView) refreshImageView).setImageDrawable(Singleton.getDraw("refresh_view", context));
			d = Singleton.getDraw("close_button_sel", context);
		}
		else
		{
			refreshImageView.setVisibility(View.GONE);
			d = Singleton.getDraw("answer_button_sel", context);
		}

		answerbutton.setImageDrawable(d);
	}

	/**
	 * Spins the refresh icon twice around its centre over 500 ms without keeping the rotation.
	 * Meanwhile, 200 ms after the call, a 300 ms fade-out starts. Each animation's end callback
	 * resets the button to the open state.
	 */
	void animateRefreshButton(final ImageButton answerbutton, final ImageView refreshImageView)
	{
		int px = (int) (refreshImageView.getWidth() / 2.0f);
		int py = (int) (refreshImageView.getHeight() / 2.0f);

		RotateAnimation anim = new RotateAnimation(0f, 720f, px, py);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(false);

		(new Handler()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				AboutActivity.AlphaAnim(refreshImageView, 300, 1.0f, 0.0f, false, new AboutActivity.AnimListener()
				{
					@Override
					public void onAnimationEnd(Animation animation)
					{
						answerButtonStuff(false, answerbutton, refreshImageView);
					}
				});
			}
		}, 200);

		anim.setAnimationListener(new AboutActivity.AnimListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				answerButtonStuff(false, answerbutton, refreshImageView);
			}
		});

		refreshImageView.startAnimation(anim);
	}

}
