/*
 * Builds its screen from main_activity with a DrawerHelper, then adds the about_spicial_layout
 * content and a ViewPager overlay into the same RelativeLayout. The back key first hides the pager
 * if it is showing. Otherwise the drawer gets a say, and leaving the screen writes
 * currentQuestPosition into Singleton's quitPosition. setViewPagerVisibility shows or hides the
 * pager and jumps to a page without animation. answerButtonStuff swaps the answer button image
 * between its close and answer states, and shows the refresh image only in the closed state.
 */
package com.brametec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brametec.app.DrawerHelper;
import com.brametec.app.R;
import com.brametec.app.singletones.Singleton;

public class AboutSpecialActivity extends FragmentActivity
{
    DrawerHelper drawerHelper;
    Context context;
    ImageView refreshImageView;
    ImageButton answerbutton;
    ViewPager mViewPager;

    int currentQuestPosition = -1;
    Intent intent = new Intent();

    @Override
    public void onBackPressed()
    {
        // The pager overlay takes the first back press. Hiding it passes -1, which is harmless
        // because the page is set only when the pager becomes visible.
        if (mViewPager.getVisibility() == View.VISIBLE)
        {
            setViewPagerVisibility(false, -1);
        }
        else
        {
            // The screen is left only when onBackButton returns true. quitPosition is stored just
            // before the default back handling finishes the activity.
            if (drawerHelper.onBackButton())
            {
                Singleton.getInstance(context).quitPosition = currentQuestPosition;
                super.onBackPressed();
            }
        }
    }

    void setViewPagerVisibility(boolean visible, int position)
    {
        mViewPager.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // smoothScroll false jumps straight to the page with no scroll animation.
        if (visible) mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.main_activity);
        drawerHelper = new DrawerHelper(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.fragment_activity_layout);
        // Passing a root attaches the inflated layout to relativeLayout, so the return value is
        // not needed.
        getLayoutInflater().inflate(R.layout.about_spicial_layout, relativeLayout);
        // With attachToRoot true, inflate returns the root (relativeLayout), not the new view, so
        // the pager has to be looked up by id inside it.
        mViewPager = (ViewPager) getLayoutInflater().inflate(R.layout.view_pager, relativeLayout, true)
                .findViewById(R.id.view_pager);
    }

    void answerButtonStuff(boolean closed)
    {
        Drawable drawable;

        if (closed)
        {
            refreshImageView.setVisibility(View.VISIBLE);
            drawable = ContextCompat.getDrawable(context, R.drawable.close_button_sel);
        }
        else
        {
            refreshImageView.setVisibility(View.GONE);
            drawable = ContextCompat.getDrawable(context, R.drawable.answer_button_sel);
        }

        answerbutton.setImageDrawable(drawable);
    }
}
