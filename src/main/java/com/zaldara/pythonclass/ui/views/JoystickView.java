/*
 * A draggable on-screen joystick that turns a held touch into repeated four-way direction
 * callbacks. Touch down starts a self-reposting runnable that runs every 400 ms. Each move shifts
 * the whole view by the finger's offset and stores the finger's angle from the centre. Once a move
 * has happened, the runnable maps that angle to right, down, left or up for the OnCursorListener.
 * Lifting or cancelling stops the reports and removes the pending runnable. Drawing uses three
 * concentric circles sized from the padded width set in onSizeChanged.
 */
package com.zaldara.pythonclass.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JoystickView extends View {

    public static final int CursorTypeUp = 0;
    public static final int CursorTypeDown = 1;
    public static final int CursorTypeLeft = 2;
    public static final int CursorTypeRight = 3;

    private static final double ANGLE_0 = 0;
    /**
     * Boundary angles in degrees that split the circle into four 90-degree sectors, centred on 0,
     * 90, 180 and 270.
     */
    private static final double ANGLE_ROTATE45_4D_OF_0P = 45;
    private static final double ANGLE_ROTATE45_4D_OF_1P = 135;
    private static final double ANGLE_ROTATE45_4D_OF_2P = 225;
    private static final double ANGLE_ROTATE45_4D_OF_3P = 315;
    private static final double ANGLE_360 = 360;

    private Point centerPoint; // 摇杆背景圆心
    private Paint backgroundPaint; // 摇杆背景画笔

    private Point circlePoint; // 摇杆圆心
    private Paint circlePaint; // 摇杆画笔
    private Paint  loopPaint;

    private int viewWidth = 0; // 控件实际宽度
    private int viewHeight = 0; // 控件实际高度
    private OnCursorListener onCursorListener; // 自定义摇杆回调接口

    public JoystickView(Context context) {
        super(context);
        init();
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#24ffffff"));
        backgroundPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#bb0b0916"));
        circlePaint.setAntiAlias(true);

        loopPaint = new Paint();
        loopPaint.setColor(Color.parseColor("#38ffffff"));
        loopPaint.setStrokeWidth(2);
        loopPaint.setAntiAlias(true);
        loopPaint.setStyle(Paint.Style.STROKE);

        circlePoint = new Point();
        centerPoint = new Point();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radii are half, a quarter and a third (minus 2 px) of the padded width, all centred
        // on the middle of the view.
        canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2, backgroundPaint);

        canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2/2, circlePaint);

        canvas.drawCircle(viewWidth/2, viewHeight/2, viewWidth/2/3-2, loopPaint);


    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends every event straight to onTouchEvent, skipping the normal dispatch path.
        return onTouchEvent(event);
    }
    float lastX = 0;
    float lastY = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

//        viewPager滑动冲突处理
        getParent().requestDisallowInterceptTouchEvent(true);
        int x = (int) event.getX();
        int y = (int) event.getY();

        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // Recorded only on ACTION_DOWN. Later moves compute their offset from this point.
            lastX = x;
            lastY = y;
            // Starts the reporting loop. Nothing is reported until a move sets canMove.
            callThread();
        }else if(event.getAction()==MotionEvent.ACTION_MOVE){

            int deltaX = (int) (x - lastX);
            int deltaY = (int) (y - lastY);

            layout(getLeft() + deltaX, getTop() + deltaY, getRight() + deltaX,
                    getBottom() + deltaY);
            // Only stores the angle. The repeating runnable reports it, from the first move until
            // the finger lifts.
            angle = getVisibilityPoint(centerPoint, new Point(x, y), viewWidth / 2, viewWidth / 4);
            canMove = true;

        }else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
            // Puts the knob point back at the centre. The y value uses the width, so this assumes
            // a square view.
            circlePoint.set(viewWidth / 2, viewWidth / 2);
            canMove = false;
            removeCallbacks(callRunnable);
            // Re-applies the current bounds and requests a parent layout, so the parent's next
            // pass positions the view again after the manual shifts.
            layout(getLeft(), getTop(), getRight(), getBottom());
            getParent().requestLayout();
        }

        return true;
    }

    /**
     * Interval in milliseconds between direction reports while the finger is held.
     */
    long chickTimeStep = 400;
    /**
     * Reports only after a move, then always reposts itself. The loop runs from touch down until
     * ACTION_UP or ACTION_CANCEL removes it.
     */
    Runnable callRunnable = () -> {
        if(this.canMove){
            callBack(this.angle);
        }
        callThread();
    };
    private void callThread(){

        postDelayed(callRunnable,chickTimeStep);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sizes exclude padding, and the centre uses viewWidth for both axes.
        viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        centerPoint.set(viewWidth / 2, viewWidth / 2);
        circlePoint.set(viewWidth / 2, viewWidth / 2);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    double angle = 0;
    boolean canMove = false;

    //求可视位置Point的算法(外圆中心点，触摸的位置点，控件移动外圆半径，控件移动内圆半径)
    private double getVisibilityPoint(Point rockerPoint, Point touchedPoint, float moveSmallRadius, float visibilitySmallRadius) {
        double angle;
        // Offset of the touch from the centre. For example, (0, 10) gives acos(0) = pi/2, which is
        // 90 degrees, or screen-down.
        float x = touchedPoint.x - rockerPoint.x;
        float y = touchedPoint.y - rockerPoint.y;

        float sqx = x * x;
        float sqy = y * y;
        float src = (float) Math.sqrt(sqx + sqy);
        double cosxr = x / src;
        double radian = Math.acos(cosxr);
        // acos alone covers 0..pi. Negating it for touches above the centre extends the result to
        // the full circle, with downward angles positive.
        double d = radian * (touchedPoint.y < rockerPoint.y ? -1 : 1);
        angle = radian2Angle(d);

        // Inside the inner limit, the knob follows the finger. Outside it, the knob is pinned on a
        // circle of radius width/2 - width/4 along the same angle.
        if (src + visibilitySmallRadius <= moveSmallRadius) {
            circlePoint.set(touchedPoint.x, touchedPoint.y);
        } else {
            int rx = (int) (rockerPoint.x + (moveSmallRadius - visibilitySmallRadius) * Math.cos(d));
            int ry = (int) (rockerPoint.y + (moveSmallRadius - visibilitySmallRadius) * Math.sin(d));
            circlePoint.set(rx, ry);
        }
        return angle;
    }

    private double radian2Angle(double radian) {
        // Rounds to whole degrees and moves negatives into range: -90 becomes 270. Inputs lie in
        // -180..180, so the result stays in 0..359.
        double a = radian / Math.PI * 180;
        a = Math.round(a);
        if (a >= 0) {
            return a;
        } else {
            return 360 + a;
        }
    }

    // Maps the angle to one of four directions, each covering 90 degrees
    private void callBack(double cursorDegree) {
        if (null == onCursorListener) {
            return;
        }

        // The sectors are [315,360) and [0,45) for right, [45,135) for down, [135,225) for left
        // and [225,315) for up. For example, 90 degrees maps to CursorTypeDown.
        if ((ANGLE_0 <= cursorDegree && ANGLE_ROTATE45_4D_OF_0P > cursorDegree) || (ANGLE_ROTATE45_4D_OF_3P <= cursorDegree && ANGLE_360 > cursorDegree)) {
            onCursorListener.onCursor(CursorTypeRight);
        } else if (ANGLE_ROTATE45_4D_OF_0P <= cursorDegree && ANGLE_ROTATE45_4D_OF_1P > cursorDegree) {
            onCursorListener.onCursor(CursorTypeDown);
        } else if (ANGLE_ROTATE45_4D_OF_1P <= cursorDegree && ANGLE_ROTATE45_4D_OF_2P > cursorDegree) {
            onCursorListener.onCursor(CursorTypeLeft);
        } else if (ANGLE_ROTATE45_4D_OF_2P <= cursorDegree && ANGLE_ROTATE45_4D_OF_3P > cursorDegree) {
            onCursorListener.onCursor(CursorTypeUp);
        }
    }


    public void setOnCursorListener(OnCursorListener onCursorListener) {
        this.onCursorListener = onCursorListener;
    }

    public interface OnCursorListener{
        void onCursor(int index);
    }
}
