/*
 * Text key that reads raw touches itself and reports them as typed events to one
 * OnKeyTouchListener. Each event goes to a GestureDetector, which reports a tap as a click and a
 * long press as a long click, while onTouchEvent follows horizontal drags during a long press and
 * sends left or right steps, then a finish event when the finger lifts or the gesture is
 * cancelled.
 */
package com.zaldara.pythonclass.ui.views.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class KeyTextView extends AppCompatTextView implements View.OnClickListener ,View.OnLongClickListener{

    private GestureDetector gestureDetector;

    // 单击,长按,移动
    public static final int TouchTypeClick = 0;
    public static final int TouchTypeLongClick = 1;
    public static final int TouchTypeLeft = 2;
    public static final int TouchTypeRight = 3;
    public static final int TouchTypeLongFinish = 4;
    public static final int TouchTypeCancle = 5;

    public interface OnKeyTouchListener {
        void onKeyTouch(View view, int touchType);
    }

    private OnKeyTouchListener touchListener;

    public KeyTextView(Context context) {
        super(context);
        init();
    }

    public KeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    float yDown;
    float xDown;

    /**
     * X position of the last left or right step, used as the origin for the next 50px move.
     */
    float xLongBase;

    /**
     * Set by a long press and cleared on the next event that is neither down nor move; only while
     * it is set do moves produce steps.
     */
    boolean isLongClicking = false;

    private void init() {

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep following the gesture, so taps
                // and long presses are recognised.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                touchAction(TouchTypeClick);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                isLongClicking = true;
                touchAction(TouchTypeLongClick);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sends every event straight to onTouchEvent, skipping the usual dispatch, so a touch
        // listener set on this view is not called.
        return onTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        gestureDetector.onTouchEvent(event);

        float x = event.getX();

        // Stops a scrolling parent from taking over the gesture, so sideways drags stay with the
        // key.
        this.getParent().requestDisallowInterceptTouchEvent(true);

        if (event.getAction()== MotionEvent.ACTION_DOWN){
            xDown = x;
            xLongBase = x;
        }else if (event.getAction()==MotionEvent.ACTION_MOVE){
            if (isLongClicking){

                // Each move of more than 50px from the base sends one step and moves the base.
                // Example: base 100, a move to 151 sends Right and the base becomes 151; moving
                // back to 120 sends nothing, and moving on to 100 sends Left.
                if (Math.abs(xLongBase - x)>50&&xLongBase<x){
                    touchAction(TouchTypeRight);
                    xLongBase = x;
                }else if (Math.abs(xLongBase - x)>50&&xLongBase>x){
                    touchAction(TouchTypeLeft);
                    xLongBase = x;
                }
            }

        }else{
            //up or cancle
            if (isLongClicking){
                isLongClicking = false;
                touchAction(TouchTypeLongFinish);
            }
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        isLongClicking = true;
        touchAction(TouchTypeLongClick);
        return true;
    }

    @Override
    public void onClick(View v) {
        touchAction(TouchTypeClick);
    }

    private void touchAction(int type) {
        if (touchListener != null) {
            touchListener.onKeyTouch(this, type);
        }
    }

    public void setTouchListener(OnKeyTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }
}
