/*
 * Base dialog that reports user actions to one OnDialogListener as DialogMessage codes: 3 for a
 * touch outside the window and 4 for the first press of the back key. The isClickDismiss flag
 * decides two things. It sets whether outside touches and back can cancel the dialog when it is
 * shown, and whether dismiss does anything at all. dismissAnyway closes the dialog regardless of
 * the flag.
 */
package com.zaldara.pythonclass.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.ui.dialog.DialogMessage;
import com.zaldara.pythonclass.ui.dialog.OnDialogListener;

/**
 * dialog基类
 * 注意此dialog需要设置的setOnDialogListener()
 *
 */
public class BaseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    public OnDialogListener mOnDialogListener;
    public Context context;
    protected boolean isClickDismiss = true;//点击是否可以关闭
    public int GravityType = Gravity.CENTER;
    public int layoutId = R.layout.dialog_common;

    /**
     * iniView runs inside the constructor, before any subclass field initializers, so overrides
     * must not rely on those fields.
     */
    public BaseDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniView();
    }

    public BaseDialog(Context context,int layoutId) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        // layoutId is assigned before iniView so the hook sees the layout that was passed in.
        this.layoutId = layoutId;
        iniView();
    }


    protected void iniView() {
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(GravityType);
        }
        // Applied on each show, so a change to isClickDismiss takes effect the next time the
        // dialog is shown.
        setCanceledOnTouchOutside(isClickDismiss);
        setCancelable(isClickDismiss);
        super.show();

    }

    //只有允许点击关闭时才关闭
    @Override
    public void dismiss() {
        if (isClickDismiss) {
            super.dismiss();
        }
    }

    //不管isClickDismiss如何，都强制关闭
    public void dismissAnyway() {
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    //what = 3为点击了dialog外部
    protected void onTouchOutside() {
        this.onListener(3);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The window bounds are widened by the touch slop. With a decor view 600 wide and a slop
        // of 16, x must be above 616 or below -16 to count as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * 设置dialog的回调
     */
    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    public void onListener(int what, String s) {
        // Nothing is sent when no listener has been set.
        if (mOnDialogListener != null) {
            mOnDialogListener.onDialogClick(BaseDialog.this, new DialogMessage(what, s));
        }
    }

    public void onListener(int what) {
        if (mOnDialogListener != null) {
            mOnDialogListener.onDialogClick(BaseDialog.this, new DialogMessage(what));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //what = 4为物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onListener(4);
            return true;
        } else {
            return false; //默认返回 false
        }
    }

    public boolean isClickDismiss() {
        return isClickDismiss;
    }

    public void setClickDismiss(boolean clickDismiss) {
        isClickDismiss = clickDismiss;
    }
}
