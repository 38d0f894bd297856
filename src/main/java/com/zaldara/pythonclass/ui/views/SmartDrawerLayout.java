/*
 * A DrawerLayout that records whether each gesture began within 200 px of the left edge, readable
 * through isLeft. In horizontal-first mode, interception is left to the base class. Otherwise it
 * takes over a drag only once the drag has passed the touch slop and runs mostly sideways.
 * onTouchEvent swallows IllegalArgumentException from the base class and returns false.
 */
package com.zaldara.pythonclass.ui.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SmartDrawerLayout extends DrawerLayout {

    private float mLastMotionX;
    private float mLastMotionY;

    private int mTouchSlop;
    // 是否水平监听
    private boolean isHorizontalFirst = true;
    /**
     * Set on every ACTION_DOWN in both modes.
     */
    private boolean isLeft = true;

    /**
     * 是否水平监听
     * @param flag true 水平, false垂直
     */
    public void setHorizontalFirst(boolean flag){
        this.isHorizontalFirst = flag;
    }

    public SmartDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmartDrawerLayout(Context context) {
        this(context,null);
    }

    public SmartDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    {

        // The instance initializer runs after the DrawerLayout constructor on every path, so
        // getContext is available here.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {



        if(isHorizontalFirst) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // In this mode, only the start position is noted; DrawerLayout makes every
                // interception decision.
                isLeft = ev.getX() < 200;
            }
            return super.onInterceptTouchEvent(ev);
        }

            float x = ev.getX();
            float y = ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    isLeft = ev.getX() < 200;
                    break;

                case MotionEvent.ACTION_MOVE:

                    final int xDiff = (int) Math.abs(x - mLastMotionX);
                    final int yDiff = (int) Math.abs(y - mLastMotionY);

                    // Compares squared lengths, which avoids a square root; with a slop of 8, the
                    // distance must square to more than 64. Past the slop, the result is returned
                    // directly: dx 30 with dy 10 intercepts, but dx 30 with dy 20 does not.
                    if (xDiff * xDiff + yDiff * yDiff > mTouchSlop * mTouchSlop){
                        // intercept only when the horizontal movement clearly dominates
                        return xDiff > yDiff * 2;
                    }

                    break;

            }

        // Within the slop, and for actions other than down and move, the base class decides.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        }catch (IllegalArgumentException e){
            //robust
            return false;
        }
    }

    public boolean isLeft() {
        return isLeft;
    }
}
