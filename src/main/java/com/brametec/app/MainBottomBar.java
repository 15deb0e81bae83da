/*
 * Wraps the bottom bar's two arrow buttons and page counter found in a root view: clicks go to an
 * optional ArrowButtonListener, setupColor tints the text and buttons from Singleton colors, and
 * setCounterText shows "current/max".
 */
package com.brametec.app;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brametec.app.singletones.Singleton;

import java.util.Locale;

public class MainBottomBar {
    ImageButton leftArrow, rightArrow;
    TextView countTextView;
    /**
     * Mutating the wrapped drawable keeps the tint from spreading to other drawables that share
     * its state; the wrapped drawable is returned.
     */
    public static Drawable getTintedDrawable(@NonNull Context context, Drawable d, @ColorRes int colorRes){
        final Drawable wrapped = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrapped.mutate(), ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    ArrowButtonListener arrowButtonListener;

    public MainBottomBar(View rootView) {
        leftArrow = (ImageButton)rootView.findViewById(R.id.left_arrow_image_button);
        rightArrow = (ImageButton)rootView.findViewById(R.id.right_arrow_image_button);
        countTextView = (TextView) rootView.findViewById(R.id.page_count_text_view);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (arrowButtonListener != null)
                    arrowButtonListener.onLeftArrowClick();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrowButtonListener != null)
                    arrowButtonListener.onRightArrowClick();
            }
        });
    }

    private void setBackgroundTintColor(ImageButton button, int color){
        // API 21 and up tint the background directly; older versions mutate it and use a SRC_IN
        // filter, which fills the shape with the color.
        if(Build.VERSION.SDK_INT>=21)
            DrawableCompat.setTint(button.getBackground(),color);
        else
            button.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setupColor(Context con) {
        countTextView.setTextColor(Singleton.getColor("text_color",
                con));

        int color = Singleton.getColor("card_view_color", con);

        setBackgroundTintColor(leftArrow, color);
        setBackgroundTintColor(rightArrow, color);
    }
    public void setCounterText(int currentIndex, int maxIndex) {
        // Digits follow the default locale; for example, 3 and 10 give "3/10".
        countTextView.setText(String.format(Locale.getDefault(), "%d/%d",
                       currentIndex, maxIndex));
    }

    public void setOnArrowButtonListener(ArrowButtonListener arrowButtonListener) {
        this.arrowButtonListener = arrowButtonListener;
    }

    public interface ArrowButtonListener {
        void onLeftArrowClick();

        void onRightArrowClick();
    }
}
