package com.zaldara.pythonclass.ui.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the view that was touched outside together with the raw MotionEvent, whatever its
 * action.
 */
public interface OnTouchOutsideViewListener {

    /**
     * 点击范围外监听
     * @param view  被点击的view
     * @param ev MotionEvent
     */
    void onTouchOutside(View view, MotionEvent ev);
}
