/*
 * Shows one zoomable image resource, with an optional text card, from the arguments set by the
 * pager adapter. A single tap that lands above or below the image, in source coordinates, calls
 * the host activity's back handling.
 */
package com.brametec.app;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brametec.app.singletones.Singleton;

public class MyPagerFragment extends Fragment {

    /**
     * These argument keys are shared with MyFragmentPagerAdapter.getItem, which writes the values
     * read in onCreateView.
     */
    public static final String IMAGE_ID = "img";
    public static final String SCROLLING_TEXT = "scroll";
    public static final String TEXT = "txt";

    /**
     * The context is cast to Activity, so the fragment must be attached to an Activity.
     */
    void onBackPressed() {
        ((Activity)getContext()).onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.image, container, false);
        final SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.fullscreen);
        // Zoom is kept between a quarter and four times the image's size.
        scaleImageView.setMaxScale(4);
        scaleImageView.setMinScale(.25f);
        Bundle args = getArguments();
        boolean scrollingText = args.getBoolean(SCROLLING_TEXT);
        String text = args.getString(TEXT);

        CardView cardTextView = (CardView)rootView.findViewById(R.id.cardTextView);
        // The card is shown only for non-null, non-empty text; otherwise it is set to GONE and
        // takes no space.
        if (text!=null && !text.isEmpty()) {
            cardTextView.setVisibility(View.VISIBLE);
            int backColor = Singleton.getColor("backgorund_color", getContext());
            int textColor = Singleton.getColor("text_color", getContext());
            cardTextView.setCardBackgroundColor(backColor);
            final View v;
            // The scroller layout is used for text-only panes and the label layout otherwise; both
            // are attached straight into the card.
            if (scrollingText)
                v = inflater.inflate(R.layout.image_text_scroller_to, cardTextView, true);
            else
                v = inflater.inflate(R.layout.image_text_label_to, cardTextView, true);
            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setTextColor(textColor);
            textView.setBackgroundColor(backColor);
            textView.setText(text);
        }
        else cardTextView.setVisibility(View.GONE);

        scaleImageView.setImage(ImageSource.resource(args.getInt(IMAGE_ID)));

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Source coordinates are only meaningful once the image is loaded, so taps before
                // that do nothing.
                if (scaleImageView.isReady()) {
                    PointF sCoord = scaleImageView.viewToSourceCoord(event.getX(), event.getY());

                    int sh = scaleImageView.getSHeight();
                    // A y outside 0 to the image height means the tap was in the empty band above
                    // or below the image. For a 1000 px-high image, a tap mapping to y = -20 or y
                    // = 1010 goes back.
                    if (sCoord.y < 0 || sCoord.y > sh) {
                        onBackPressed();

                    }
                }
                // Returning true consumes every confirmed single tap, whether or not it went back.
                return true;
            }
        });

        scaleImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result becomes the touch result, so events it does not handle
                // pass on to the image view's own zoom and pan handling.
                return gestureDetector.onTouchEvent(event);
            }
        });

        return rootView;
    }
}
