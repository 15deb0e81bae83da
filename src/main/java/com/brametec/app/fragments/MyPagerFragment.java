/*
 * Shows one full-screen pager page: a zoomable image from a drawable resource id and an optional
 * caption card, both read from the fragment arguments. The caption takes the colour settings and
 * either a scrolling or a plain text layout. A single tap above or below the image goes back
 * through the activity.
 */
package com.brametec.app.fragments;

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
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class MyPagerFragment extends Fragment {

    /**
     * IMAGE_ID holds a drawable resource id, TEXT the caption, and SCROLLING_TEXT picks the
     * scrolling caption layout.
     */
    public static final String IMAGE_ID =
            "img";
    public static final String TEXT =
            "txt";
    public static final String SCROLLING_TEXT =
            "scroll";

    /**
     * Assumes the fragment's context is its Activity.
     */
    void onBackPressed() {
        ((Activity) getContext()).onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        rootView = inflater.inflate(R.layout.about_special_page, container, false);

        final SubsamplingScaleImageView scaleImageView =
                (SubsamplingScaleImageView) rootView.findViewById(R.id.scaling_image);

        // Zoom is held between 0.25 and 4 view pixels per source pixel.
        scaleImageView.setMaxScale(4);
        scaleImageView.setMinScale(0.25f);

        Bundle args = getArguments();

        boolean scrollingText = args.getBoolean(SCROLLING_TEXT);
        String string = args.getString(TEXT);

        CardView cardView = (CardView) rootView.findViewById(R.id.card_view);
        // A null or empty caption hides the card, leaving only the image.
        if (string != null && !string.isEmpty()) {
            cardView.setVisibility(View.VISIBLE);
            int backColor = Singleton.getColor("backgorund_color", getContext());
            int textColor = Singleton.getColor("text_color", getContext());
            cardView.setCardBackgroundColor(backColor);

            View tview;
            if (scrollingText) {
                // With attach set to true the card itself is returned, so the text view is found
                // inside whichever layout was added.
                tview = inflater.inflate(R.layout.about_scrolling, cardView, true);
            } else {
                tview = inflater.inflate(R.layout.about, cardView, true);
            }
            TextView textView = (TextView) tview.findViewById(R.id.text_view);
            textView.setTextColor(textColor);
            textView.setBackgroundColor(backColor);
            textView.setText(string);
        } else {
            cardView.setVisibility(View.GONE);
        }

        scaleImageView.setImage(ImageSource.resource(args.getInt(IMAGE_ID)));

        // A tap above or below the image closes the page
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (scaleImageView.isReady()) {
                    // The tap is mapped to image source coordinates, so a y below 0 or beyond the
                    // image height means it landed outside the picture at the current zoom and
                    // pan. Taps before the image is ready are ignored.
                    PointF sCoord = scaleImageView.viewToSourceCoord(e.getX(), e.getY());
                    int height = scaleImageView.getSHeight() ;
                    if ((sCoord.y < 0) || (sCoord.y > height)) {
                        onBackPressed();
                    }
                }
                return true;
            }
        });

        scaleImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return rootView;
    }
}
