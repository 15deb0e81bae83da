/*
 * ViewPager whose swiping can be switched off and which arrow-button callbacks step one page left
 * or right. Both touch overrides return false when paging is disabled, without consulting the
 * superclass.
 */
package com.brametec.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager implements MainBottomBar.ArrowButtonListener {

    private boolean isPagingEnabled=true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the superclass touch handling is caught, and the event
        // is reported as unhandled.
        try{
            return this.isPagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {return false;}

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return this.isPagingEnabled && super.onInterceptTouchEvent(event);
        }catch(IllegalArgumentException | ArrayIndexOutOfBoundsException ex){
            return false;
        }
    }
    public void refresh(){
        // Reassigning the same adapter rebuilds the pages; the saved index is then restored.
        int itemIndex=getCurrentItem();
        setAdapter(getAdapter());
        setCurrentItem(itemIndex);
    }
    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    @Override
    public void onLeftArrowClick() {
        setCurrentItem(getCurrentItem()-1);
    }

    @Override
    public void onRightArrowClick() {
        setCurrentItem(getCurrentItem()+1);
    }
}
