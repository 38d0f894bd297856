/*
 * Terminal-style text field: any selection change that leaves the caret before the end snaps it
 * back to the end, and backspace is refused while the caret sits at or before a boundary index set
 * through setSelectionStart, so text before that index cannot be deleted.
 */
package com.zaldara.pythonclass.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zaldara.pythonclass.tools.android.LogUtil;

public class TerminalEditText extends AppCompatEditText {

    /**
     * Caret index at or below which backspace is swallowed; it stays 0 until setSelectionStart is
     * called.
     */
    int selectionStart = 0;


    public TerminalEditText(Context context) {
        super(context);
    }

    public TerminalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TerminalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The setSelection call below fires this method again with selStart equal to the length,
        // which fails the test, so the snap happens once and does not loop.
        LogUtil.e("selStart:"+selStart+"----selEnd:"+selEnd);
        //给光标定位
        if (selStart<getText().length()){
            //不允许有选区(如文字选中）
            setSelection(getText().length());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e("按下:");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.e("离开:");
                break;
        }
        return super.onTouchEvent(event);
    }


    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //backSpace
        if (keyCode == KeyEvent.KEYCODE_DEL){
            // Example: with the boundary at 5 and the caret at 5, backspace returns false and
            // nothing is deleted; with the caret at 6 it goes to the default handling.
            if (getSelectionStart()<=selectionStart){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
