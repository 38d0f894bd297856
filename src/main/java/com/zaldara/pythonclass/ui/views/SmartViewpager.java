/*
 * A ViewPager whose scrolling can be locked. While canScroll is false, scrollTo calls are dropped,
 * so the pager holds its current offset. setCurrentItem still changes pages while locked.
 */
package com.zaldara.pythonclass.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SmartViewpager extends ViewPager {

    private boolean canScroll = true;
    public SmartViewpager(@NonNull Context context) {
        super(context);
    }

    public SmartViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Dropping the call keeps the pager at its current scroll offset.
        if(canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean flag){
        this.canScroll = flag;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        if(!canScroll){
            // allow the programmatic page change, without the smooth scroll that would run after
            // the lock is back, then restore the locked state
            canScroll = true;
            super.setCurrentItem(item, false);
            canScroll = false;
        }else {
            // When unlocked, the page change uses the default smooth scroll.
            super.setCurrentItem(item);
        }
    }
}
