/*
 * Static view helpers that pick the right platform call for the running SDK level when setting
 * backgrounds, reading colours and drawables, applying text appearance and setting elevation. They
 * also offer several ways to estimate text height. One is measuring a TextView with a width limit
 * and no height limit. Another counts wrapped lines by measuring each word with a TextPaint and
 * multiplies the count by the line height.
 */
package com.brametec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHelper {

    @SuppressLint("NewApi")
    public static void setViewDraw(View view, int drawID, Context mContext) {
        // Below API 16 it uses setBackgroundDrawable with Resources.getDrawable, from 16 to 20
        // setBackground with Resources.getDrawable, and from 21 Context.getDrawable.
        if (Build.VERSION.SDK_INT < 16)
            view.setBackgroundDrawable(mContext.getResources().getDrawable(drawID));
        else if (Build.VERSION.SDK_INT < 21)
            view.setBackground(mContext.getResources().getDrawable(drawID));
        else
            view.setBackground(mContext.getDrawable(drawID));

    }

    /**
     * The color argument is a colour resource id, not a colour value.
     */
    public static int getColor(Context context, int color) {
        return Build.VERSION.SDK_INT >= 23 ? ContextCompat.getColor(context, color) : context.getResources().getColor(color);
    }

    public static void setTextAppearance(TextView textView, Context context, int textAppearanceResId) {
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(textAppearanceResId);
        } else {
            textView.setTextAppearance(context, textAppearanceResId);
        }
    }

    @SuppressLint("NewApi")
    public static void setViewDraw(View view, Drawable drawable) {
        // From API 16 setBackground is used; older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 21)
            view.setBackground(drawable);
        else if (Build.VERSION.SDK_INT >= 16)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    @SuppressLint("NewApi")
    public static Drawable getDrawable(int drawID, Context mContext) {
        Drawable drawable;
        // API 21 and up read the drawable through the Context; older levels go through Resources.
        if (Build.VERSION.SDK_INT >= 21)
            drawable = mContext.getDrawable(drawID);
        else if (Build.VERSION.SDK_INT >= 16)
            drawable = mContext.getResources().getDrawable(drawID);
        else
            drawable = mContext.getResources().getDrawable(drawID);
        return drawable;
    }

    public static Bitmap getBitmap(int drawID, Context mContext) {
        return BitmapFactory.decodeResource(mContext.getResources(), drawID);
    }

    /**
     * getIdentifier returns 0 when the system dimension is not found, and the height then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Elevation exists only from API 21, so on older levels this does nothing.
     */
    public static void setElevation(float elevation, View... views) {
        if (Build.VERSION.SDK_INT > 20) {
            for (View v : views) {
                v.setElevation(elevation);
            }
        }
    }

    /**
     * Builds a copy of textView for use as a drop shadow, moved down by shiftToY pixels and drawn
     * in shadowColor. textView's layout params must be RelativeLayout.LayoutParams, or the cast
     * throws.
     */
    public static TextView getTextViewShadow(TextView textView, int shadowColor, int shiftToY, Context context) {
        TextView timeTextViewShadow = new TextView(context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();

        RelativeLayout.LayoutParams paramsShadow = new RelativeLayout.LayoutParams(params.width, params.height);
        paramsShadow.setMargins(params.leftMargin, params.topMargin + shiftToY, params.rightMargin, params.bottomMargin);

        // getRules is indexed by rule verb, and a non-zero entry marks a rule that is set, so only
        // those rules are copied.
        int[] rules = params.getRules();
        for (int index = 0; index < rules.length; index++) {
            if (rules[index] != 0)
                paramsShadow.addRule(index, rules[index]);
        }

        timeTextViewShadow.setLayoutParams(paramsShadow);

        timeTextViewShadow.setGravity(textView.getGravity());
        timeTextViewShadow.setText(textView.getText());
        // getTextSize returns pixels while setTextSize(float) takes sp, so the size is divided by
        // scaledDensity. For example, 42 px at a scaledDensity of 3 becomes 14 sp.
        float textSize = textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
        timeTextViewShadow.setTextSize(textSize);
        timeTextViewShadow.setTextColor(shadowColor);
        timeTextViewShadow.setTypeface(textView.getTypeface());

        return timeTextViewShadow;
    }

    static TextPaint getTextPaint(int width, float fontSize, Typeface typeface) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);
        textPaint.setStrokeWidth(width);
        textPaint.setTypeface(typeface);
        return textPaint;
    }

    /**
     * The horizontal padding is applied on the left, right and bottom, with no top padding.
     * textSize is in sp, and the width is capped at deviceWidth while the height is left free.
     */
    public static int getHeight(Context context, CharSequence source,
                                int textSize, int deviceWidth, Typeface typeface, int horizontalPadding) {
        TextView textView = new TextView(context);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
        textView.setTypeface(typeface);
        textView.setText(source, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        int height = textView.getMeasuredHeight();
        return height;
    }


    /**
     * Estimates how many lines text wraps into at the given pixel width. Each newline-separated
     * paragraph counts at least one line, and words are packed greedily with a space after each.
     * For example, with width 100, word widths 60 and 50 and a space of 5: after 60 the length is
     * 65. Adding 50 gives 115 > 100, so one line is counted and that word is retried, giving 55.
     * The final count is 2.
     */
    public static int getNeededLinesForText(String text, int width, float fontSize, Typeface typeface, Context context){
        if(width <= 0)
            throw new IllegalArgumentException("width must be > 0");

        TextPaint textPaint = ViewHelper.getTextPaint(width, fontSize, typeface);

        // split drops trailing empty strings, so trailing newlines add no lines, while an empty
        // text still yields one paragraph and one line.
        String[] array = text.split("\n");

        int lineCount = 0;
        for(String s : array) {

            String[] words = s.split(" ");

            float whiteSpaceLength = textPaint.measureText(" ");
            float currLength = 0;
            for(int i = 0; i < words.length; i++) {
                String word = words[i];

                float currWordWidth = textPaint.measureText(word);
                currLength += currWordWidth;
                // A word that is the first on its line and still wider than the line is kept on
                // that line instead of being retried, which would otherwise loop forever.
                boolean wordWiderThanLine = currWordWidth == currLength && currWordWidth > width;
                if(currLength > width && !wordWiderThanLine) {
                    lineCount++;
                    currLength = 0;
                    // Stepping i back re-measures the word that overflowed at the start of the new
                    // line.
                    i--; // придется еще раз испытать
                } else
                    currLength += whiteSpaceLength;
            }
            // This counts the paragraph's last, unfinished line, and also the single line of an
            // empty paragraph.
            ++lineCount;
        }
        return lineCount;
    }









    /**
     * Builds a centred, bold label that fills its RelativeLayout parent, with a 1 px white shadow;
     * textSize is in sp.
     */
    public static TextView getTextView(Context context, String tag, int textSize) {
        TextView mTimer = new TextView(context);
        RelativeLayout.LayoutParams timeTVRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mTimer.setLayoutParams(timeTVRL);

        mTimer.setGravity(Gravity.CENTER);
        mTimer.setTextSize(textSize);
        mTimer.setShadowLayer(1, 1, 1, Color.WHITE);
        mTimer.setTypeface(null, Typeface.BOLD);
        mTimer.setText(tag);
        return mTimer;
    }

    public static int getTextHeight(String text, TextView textView, int linesPadding, Context context) {

        textView.setText(text);
        // linesPadding is added twice, once for the top and once for the bottom.
        return getTextHeight(textView, context) + linesPadding*2;
    }

    public static int getTextHeight(TextView textView, Context context) {
        // The params must be RelativeLayout.LayoutParams. A negative width (MATCH_PARENT or
        // WRAP_CONTENT) falls back to the measured width, which is 0 before layout and makes
        // getNeededLinesForText throw.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        int width = layoutParams.width;
        if (width < 0)
            width = textView.getMeasuredWidth();

        float fontSize = textView.getTextSize();

        int neededLinesForText = getNeededLinesForText(textView.getText().toString(), width, fontSize, textView.getTypeface(), context);

        // One line height for each wrapped line, plus a fifth of a line.
        int additionalLinesHeight = (int)(textView.getLineHeight() * (0.2f + neededLinesForText));

        // With a line height of 40 px and 3 lines this gives (int)(40 × 3.2) = 128.
        return additionalLinesHeight;
    }

    public static int getTextViewHeight(TextView textView, String text, Context context) {
        textView.setText(text);
        // The screen width in pixels is the only width limit, so any margins or padding of the
        // real parent are not taken into account.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

}
