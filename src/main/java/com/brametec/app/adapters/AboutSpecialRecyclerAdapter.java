/*
 * Shows a header row, then one card per content item, then a footer row, so adapter position p
 * maps to item p - 1 and the row count is the item count plus two. Content cards show an item's
 * text and an optional image, scaled to limits the constructor derives from the screen size. The
 * footer holds back, next and answer buttons, plus an image button when exactly one item has an
 * image. Click callbacks get item indices, or -1 for the footer image button. The answer button's
 * look comes from AboutPagerFragment.isAnswered and from the AnswerOnClickListener result, and
 * colors and drawables are looked up by name through Singleton.
 */
package com.brametec.app.adapters;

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

import com.brametec.app.R;
import com.brametec.app.activities.AboutActivity;
import com.brametec.app.fragments.AboutPagerFragment;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;

public class AboutSpecialRecyclerAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<AboutPagerFragment.Item> items;

    /**
     * View types. The header is always at position 0 and the footer at items.size() + 1.
     */
    private static final int HEADER_VIEW = 0;
    private static final int NORMAL_VIEW = 1;
    private static final int FOOTER_VIEW = 2;

    OnItemClickListener onItemClickListener;
    String header, answer;

    View.OnClickListener backOnClickListener, nextOnClickListener;
    AnswerOnClickListener answerOnClickListener;
    /**
     * Computed once in the constructor and applied to every bound image.
     */
    int maxImageHeight, maxImageWidth;
    float margin;
    /**
     * When true, only a tap on an item's image reports a click; when false, a tap anywhere on the
     * card does.
     */
    boolean onlyOnImageClick;

    /**
     * Passed to AboutPagerFragment.isAnswered to decide the footer answer button state.
     */
    int author, questNum;

    void setAnswerString(String answer) {
        this.answer = answer;
    }

    public void setHeaderString(String header) {
        this.header = header;
    }

    public void setItems(ArrayList<AboutPagerFragment.Item> items) {
        // The adapter keeps the caller's list itself and prunes it in place, so the caller sees
        // the removals too.
        this.items = items;

        // Drops entries with no image (imageID 0) and fewer than three text characters. The loop
        // runs backward so that a removal does not shift entries that are still to be checked.
        for (int i = items.size() - 1; i > -1; --i) {
            AboutPagerFragment.Item item = items.get(i);
            if (item.imageID == 0 && item.text.length() < 3) {
                items.remove(i);
            }
        }

        // Only "exactly one image" matters, so counting stops at the second image. For example,
        // images on items 0 and 2 give count 2 and no image button.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).imageID != 0) {
                count++;
            }
            if (count > 1) {
                break;
            }
        }
        // Chooses which footer layout onCreateViewHolder inflates next.
        imageButtonDisplayed = count == 1;
        notifyDataSetChanged();
    }

    public ArrayList<AboutPagerFragment.Item> getItems() {
        return items;
    }

    public AboutSpecialRecyclerAdapter(Context context, OnItemClickListener onItemClickListener,
                                       int author, int questNum, boolean onlyOnImageClick) {
        this.onlyOnImageClick = onlyOnImageClick;
        this.author = author;
        this.questNum = questNum;
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        Resources r = context.getResources();
        margin = r.getDimension(R.dimen.margin);
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Images may use half the screen height minus one margin, and the full width minus a
        // margin on each side. For example, a 1080x1920 screen with a 32 px margin gives a height
        // limit of 928 and a width limit of 1016.
        maxImageHeight = (int) (0.5f * displayMetrics.heightPixels - margin);
        maxImageWidth = displayMetrics.widthPixels - (int) (2 * margin);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first, so with an empty list position 1 is the footer. With three
        // items: 0 is the header, 1 to 3 are cards and 4 is the footer.
        return position == items.size() + 1 ? FOOTER_VIEW : position == 0 ? HEADER_VIEW : NORMAL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == HEADER_VIEW) {
            View v = LayoutInflater.from(context).inflate(R.layout.about_header_item, viewGroup, false);
            v.setBackgroundColor(Color.TRANSPARENT);

            viewHolder = new HeaderViewHolder(v);
        } else if (viewType == NORMAL_VIEW) {
            // The card_view layout becomes the row's item view, and the item content is inflated
            // into its CardView with attach set to true. The holder therefore gets the outer frame
            // as itemView and the CardView as a separate reference.
            View frameLayout = LayoutInflater.from(context).inflate(R.layout.card_view, viewGroup, false);

            CardView cardView = (CardView) frameLayout.findViewById(R.id.card_view);
            LayoutInflater.from(context).inflate(R.layout.about_special_rec_item, cardView, true);
            viewHolder = new ViewHolder(frameLayout, cardView);
        } else {
            View v;
            // The footer layout is fixed when the holder is created, based on imageButtonDisplayed
            // at that moment.
            if (imageButtonDisplayed)
                v = LayoutInflater.from(context).inflate(R.layout.about_footer_item_with_img, viewGroup, false);
            else
                v = LayoutInflater.from(context).inflate(R.layout.about_footer_item_without_img, viewGroup, false);

            v.setBackgroundColor(Color.TRANSPARENT);
            viewHolder = new FooterViewHolder(v);
        }
        return viewHolder;
    }

    public void setAnswerOnClickListener(AnswerOnClickListener answerOnClickListener) {
        this.answerOnClickListener = answerOnClickListener;
    }

    public void setBackOnClickListener(View.OnClickListener backOnClickListener) {
        this.backOnClickListener = backOnClickListener;
    }

    public void setNextOnClickListener(View.OnClickListener nextOnClickListener) {
        this.nextOnClickListener = nextOnClickListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            // Adapter position minus one gives the index in items, because position 0 is the
            // header.
            final AboutPagerFragment.Item item = items.get(position - 1);

            final ViewHolder holder = (ViewHolder) viewHolder;
            final Drawable drawable = item.getImage(context);
            int color = Singleton.getColor("card_view_color", this.context);
            holder.cardView.setCardBackgroundColor(color);
            // Hiding the text view and clearing its text keeps a recycled holder from showing text
            // left over from an earlier item.
            if (item.text == null || item.text.isEmpty()) {
                holder.textView.setVisibility(View.GONE);
                holder.textView.setText("");
            } else {
                int textColor = Singleton.getColor("text_color", this.context);
                holder.textView.setTextColor(textColor);
                holder.textView.setBackgroundColor(color);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(item.text);
            }

            // The params object is changed in place further down to set the card margins.
            final RecyclerView.LayoutParams layParams = (RecyclerView.LayoutParams) holder.view.getLayoutParams();

            if (!onlyOnImageClick) holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads getAdapterPosition when the click happens rather than using the
                    // position from bind time, so the reported index follows later changes to the
                    // list.
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition() - 1);
                }
            });

            if (drawable != null) {
                holder.imageView.setBackgroundColor(color);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(drawable);
                if (onlyOnImageClick) holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(viewHolder.getAdapterPosition() - 1);
                    }
                });

                // Scale down to fit the width, then cap the height. For example, a 2000x1000 image
                // with max 1048x944 gives height 524.
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();

                int newW = maxImageWidth < w ? maxImageWidth : w;
                // k is the width scale factor. Images narrower than maxImageWidth keep k = 1 and
                // are not enlarged.
                float k = newW / (float) w;

                int newH = (int) (h * k);
                // Only the height is capped here; the width limit is used only to compute k.
                if (maxImageHeight < newH) newH = maxImageHeight;

                // The ImageView's layout height is set directly, so a recycled holder always takes
                // the height of its current image.
                holder.imageView.getLayoutParams().height = newH;

                // Image cards get a full margin on every side. Text-only cards get half the margin
                // horizontally and none vertically, also in a holder that showed an image before.
                int cMargin = (int) margin;
                layParams.setMargins(cMargin, cMargin, cMargin, cMargin);
            } else {
                holder.imageView.setVisibility(View.GONE);
                int cMargin = (int) (margin / 2);
                layParams.setMargins(cMargin, 0, cMargin, 0);
            }
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            headerViewHolder.titleTextView.setBackgroundColor(Color.TRANSPARENT);
            headerViewHolder.titleTextView.setText(header);
            int color = Singleton.getColor("text_color", this.context);
            headerViewHolder.titleTextView.setTextColor(color);
        } else {
            final FooterViewHolder holder = (FooterViewHolder) viewHolder;

            // Each bind reads the answered state again through isAnswered and draws the button to
            // match.
            answerButtonStuff(
                    AboutPagerFragment.
                            isAnswered(context, author, questNum),
                    holder.answerButton,
                    holder.refreshImageView);

            holder.answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A true result switches the footer to the answered look. A false result plays
                    // the refresh animation, which ends in the unanswered look. The answer
                    // listener has to be set before the first click.
                    if (answerOnClickListener.onClick()) {
                        answerButtonStuff(true, holder.answerButton,
                                holder.refreshImageView);
                    } else animateRefreshButton(holder.answerButton,
                            holder.refreshImageView);
                }
            });

            // Uses whichever back and next listeners were set through the setters when this footer
            // was bound.
            holder.rightButton.setOnClickListener(nextOnClickListener);
            holder.rightButton.setImageDrawable(Singleton.getDraw(
                    "right_button_sel", this.context));
            holder.leftButton.setOnClickListener(backOnClickListener);
            holder.leftButton.setImageDrawable(Singleton.getDraw(
                    "left_button_sel", this.context));

            int color = Color.TRANSPARENT;
            holder.rightButton.setBackgroundColor(color);
            holder.leftButton.setBackgroundColor(color);
            holder.answerButton.setBackgroundColor(color);

            // imageButton is null when the inflated footer layout has no image_button view. The
            // transparent background then goes to the answer button's parent.
            if (holder.imageButton != null) {
                ((View) holder.imageButton.getParent()).setBackgroundColor(color);
                holder.imageButton.setImageDrawable(Singleton.getDraw(
                        "img_button_sel", this.context));
                holder.imageButton.setBackgroundColor(color);
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //-1 как знак того, что это нажатие на кнопку
                        onItemClickListener.onItemClick(-1);
                    }
                });
            } else {
                ((View) holder.answerButton.getParent()).setBackgroundColor(color);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows for the header and the footer. A null list, the state before setItems,
        // gives no rows at all.
        return items == null ? 0 : items.size() + 2;
    }

    /**
     * Holds the outer frame as its item view; the CardView is passed in separately because it is
     * nested inside that frame.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageView;
        TextView textView;
        CardView cardView;

        public ViewHolder(View itemView, CardView cardView) {
            super(itemView);
            view = itemView;
            this.cardView = cardView;
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titleTextView;

        public HeaderViewHolder(View view) {
            super(view);
            this.view = view;
            titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        }
    }

    /**
     * Set by setItems: true only when exactly one item has an image.
     */
    boolean imageButtonDisplayed;

    class FooterViewHolder extends RecyclerView.ViewHolder {

        ImageButton rightButton, leftButton, answerButton, imageButton;
        ImageView refreshImageView;

        public FooterViewHolder(View view) {
            super(view);
            this.rightButton = (ImageButton) view.findViewById(R.id.next);
            this.leftButton = (ImageButton) view.findViewById(R.id.back);
            this.answerButton = (ImageButton) view.findViewById(R.id.answer_button);
            this.refreshImageView = (ImageView) view.findViewById(R.id.refresh_view);
            this.imageButton = (ImageButton) view.findViewById(R.id.image_button);
        }
    }

    /**
     * Gets the item index, or -1 when the footer image button is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Returning true shows the answered state; returning false starts the refresh animation.
     */
    public interface AnswerOnClickListener {
        boolean onClick();
    }

    /**
     * When flag is true, it shows the refresh image and puts the close drawable on the answer
     * button. When false, it hides the refresh image and puts back the answer drawable.
     */
    void answerButtonStuff(boolean flag, ImageButton ivAnswerButton, View ivAnswerRefresh) {
        Drawable drawable;
        if (flag)//если ответили
        {
            ivAnswerRefresh.setVisibility(View.VISIBLE);
            ((ImageView) ivAnswerRefresh).setImageDrawable(Singleton.getDraw(
                    "refresh_view", this.context));

            drawable = Singleton.getDraw(
                    "close_button_sel", this.context);

        } else {
            ivAnswerRefresh.setVisibility(View.GONE);

            drawable = Singleton.getDraw(
                    "answer_button_sel", this.context);
        }
        ivAnswerButton.setImageDrawable(drawable);
    }

    /**
     * Spins the refresh image two full turns (720 degrees) around its center in 500 ms, slowing
     * toward the end. After 200 ms it also starts AboutActivity.AlphaAnim on the same view.
     */
    void animateRefreshButton(ImageButton ivAnswerButton, ImageView ivAnswerRefresh) {
        // The pivot comes from the view's current size. A view not yet laid out measures 0, so it
        // would spin around its top-left corner.
        int pointX = (int) (ivAnswerRefresh.getWidth() / 2f);
        int pointY = (int) (ivAnswerRefresh.getHeight() / 2f);
        RotateAnimation anim = new RotateAnimation(0, 360 * 2, pointX, pointY);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        // With fill-after off, the view returns to its unrotated state when the rotation ends.
        anim.setFillAfter(false);
        // The Handler is bound to the looper of the calling thread, which is the UI thread when
        // this runs from a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The fade's end callback also restores the unanswered look. Together with the
                // rotation listener, answerButtonStuff(false) can run twice, which only sets the
                // visibility and the drawable again.
                AboutActivity.AlphaAnim(ivAnswerRefresh,
                        300, 1f, 0f, false, new AboutActivity.AnimListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                answerButtonStuff(
                                        false, ivAnswerButton,
                                        ivAnswerRefresh);
                            }
                        });
            }
        }, 200);
        anim.setAnimationListener(new AboutActivity.AnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {


                answerButtonStuff(
                        false, ivAnswerButton, ivAnswerRefresh);
            }
        });
        ivAnswerRefresh.startAnimation(anim);
    }
}
