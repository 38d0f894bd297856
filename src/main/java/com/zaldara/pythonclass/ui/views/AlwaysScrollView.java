/*
 * A HorizontalScrollView that keeps touches from its parent only while its content is wider than
 * itself. It decides before every dispatched event, so a parent such as a pager can still take the
 * gesture when there is nothing to scroll.
 */
package com.zaldara.pythonclass.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class AlwaysScrollView extends HorizontalScrollView {

        public AlwaysScrollView(Context context) {
            super(context);
        }

        public AlwaysScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AlwaysScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // When the content overflows, the parent is told not to intercept, so horizontal drags
            // stay here; otherwise the parent may take them.
            if(canScroll()){
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent arg0) {

            return super.onInterceptTouchEvent(arg0);
        }

        public boolean canScroll(){
            boolean canScroll = false;
            View view = getChildAt(0);
            if(view!=null){
                // Only the first child is measured. With no child, or a child no wider than the
                // view (e.g. 300 px inside 320 px), it returns false.
                canScroll = getWidth()<view.getWidth();
            }
            return canScroll;
        }
}
