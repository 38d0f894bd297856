/*
 * Shows a view as a centred overlay that cannot take focus or touches, using
 * WindowManager.addView, and removes it after a delay on the main looper. show and cancel are tied
 * together through the view's parent. A view that is already attached is not added again, and
 * cancel removes it only while it is attached, so a second cancel does nothing.
 */
package com.zaldara.pythonclass.ui.views.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldara.pythonclass.R;

/**
 * A toast drawn in the activity's own window, for when the system hides toasts because
 * notifications are off. It shows for 2 s (duration 0) or 3.5 s (any other).
 */
public class EToast2 {
    private final WindowManager windowManager;
    private final View view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EToast2(Context context, View view, int duration) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        this.duration = duration;
    }

    public void show() {
        if (view.getParent() != null) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        // TYPE_APPLICATION windows need an activity's window token, so the context passed in
        // should be an activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Touches pass through to the screen below, and input focus stays where it was.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.addView(view, params);
        // A duration of 0 gives 2000 ms, and any other value, for example 1, gives 3500 ms.
        handler.postDelayed(this::cancel, duration == 0 ? 2000 : 3500);
    }

    public void cancel() {
        // Clearing all callbacks removes the pending auto-cancel, so an early cancel leaves no
        // timer behind.
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() != null) windowManager.removeView(view);
    }

    public void setText(CharSequence text) {
        // The text is shown only if the view contains R.id.tv_title; otherwise setText does
        // nothing.
        TextView title = view.findViewById(R.id.tv_title);
        if (title != null) title.setText(text);
    }
}
