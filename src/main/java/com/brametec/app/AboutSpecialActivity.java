/*
 * Hosts a single screen made of main_activity, with about_spicial_layout and a ViewPager inflated
 * into its relative layout. The back button hides the pager first; once the pager is hidden,
 * DrawerHelper decides, and a true answer stores currentQuestPosition in Singleton before the
 * activity closes.
 */
package com.brametec.app;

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

public class AboutSpecialActivity extends FragmentActivity {


    Context context;

    ImageView refreshImageView;
    DrawerHelper drawerHelper;
    ViewPager mViewPager;
    ImageButton answerbutton;
    /**
     * Stays -1 unless set, and is stored as quitPosition on exit.
     */
    int currentQuestPosition = -1;
    Intent intent=new Intent();

    @Override
    public void onBackPressed() {
            if (mViewPager.getVisibility() == View.VISIBLE) {
                setViewPagerVisibility(false, -1);
            } else if (drawerHelper.onBackButton()) {
                Singleton.getInstance(context).quitPosition = currentQuestPosition;
                super.onBackPressed();
            }
    }

    void setViewPagerVisibility(boolean visible, int position) {
        // Hiding uses INVISIBLE, so the pager keeps its layout space.
        mViewPager.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (visible)
            mViewPager.setCurrentItem(position, false);
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.main_activity);

       drawerHelper = new DrawerHelper(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rellayout);

        getLayoutInflater().inflate(R.layout.about_spicial_layout, relativeLayout);
        // Inflated after the content layout, so the pager is drawn on top of it.
        mViewPager = (ViewPager) getLayoutInflater().inflate(R.layout.view_pager, relativeLayout, true)
                .findViewById(R.id.view_pager);

    }


    void answerButtonStuff(boolean ret) {
        Drawable newdrawable;
        // True shows the refresh image and the reply icon; false hides the refresh image and shows
        // the adjust icon.
        if (ret) {
            refreshImageView.setVisibility(View.VISIBLE);
           newdrawable=ContextCompat.getDrawable(context,R.drawable.ic_reply_black_36dp);
        }
        else {
            refreshImageView.setVisibility(View.GONE);
            newdrawable= ContextCompat.getDrawable(context,R.drawable.ic_adjust_black_36dp);
        }
       answerbutton.setImageDrawable(newdrawable);
    }
}
