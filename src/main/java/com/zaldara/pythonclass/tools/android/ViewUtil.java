package com.zaldara.pythonclass.tools.android;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * View setters that pass over a view that is not there.
 */
public class ViewUtil {

    /**
     * true shows the view, false makes it GONE.
     */
    public static void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /**
     * true shows the view, false makes it INVISIBLE, keeping its space.
     */
    public static void setInVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setTvData(TextView textView, String text) {
        if (textView != null) textView.setText(text);
    }

    public static void setTvData(Activity activity, int id, String text) {
        setTvData((TextView) activity.findViewById(id), text);
    }
}
