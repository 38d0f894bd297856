/*
 * Drawer toggle that keeps the stock action-bar toggle behaviour and adds two things. It forwards
 * open, close and slide events to one optional OnBarDrawListener, and it flips the drawer layout's
 * setHorizontalFirst flag: true after the drawer closes, false after it opens. Each callback runs
 * the superclass first, so the toggle indicator is updated before the listener sees the event. The
 * listener can come from the last constructor or from setOnBarDrawListener at any time. While it
 * is null, events are simply not forwarded.
 */
package com.zaldara.pythonclass.ui.common;

import android.app.Activity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zaldara.pythonclass.ui.views.SmartDrawerLayout;

public class CommonBarToggle extends ActionBarDrawerToggle {

    /**
     * Null until it is set; each callback checks it before forwarding.
     */
    OnBarDrawListener onBarDrawListener;

    public interface OnBarDrawListener {
        void onDrawerClosed(View v);

        void onDrawerOpened(View v);

        void onDrawerSlide(View v, float slide);
    }

    /**
     * Kept typed as SmartDrawerLayout so the open and close callbacks can call setHorizontalFirst
     * on it.
     */
    SmartDrawerLayout drawerLayout;

    public void setOnBarDrawListener(OnBarDrawListener onBarDrawListener) {
        this.onBarDrawListener = onBarDrawListener;
    }

    public CommonBarToggle(Activity activity, SmartDrawerLayout drawerLayout,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerLayout = drawerLayout;
    }

    public CommonBarToggle(Activity activity, SmartDrawerLayout drawerLayout,
                           Toolbar toolbar, int openDrawerContentDescRes,
                           int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerLayout = drawerLayout;
    }

    public CommonBarToggle(Activity activity, SmartDrawerLayout drawerLayout,
                           Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes,
                           OnBarDrawListener onBarDrawListener) {
        // 自定义切换按钮
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.onBarDrawListener = onBarDrawListener;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (onBarDrawListener != null) {
            onBarDrawListener.onDrawerClosed(drawerView);
        }
        // The closed state sets the flag back to true; the null check covers a layout passed in as
        // null.
        if (drawerLayout != null) {
            drawerLayout.setHorizontalFirst(true);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (onBarDrawListener != null) {
            onBarDrawListener.onDrawerOpened(drawerView);
        }
        if (drawerLayout != null) {
            drawerLayout.setHorizontalFirst(false);
        }
    }

    /**
     * slideOffset runs from 0 (closed) to 1 (fully open) and is passed on unchanged. The
     * horizontal flag changes only on the final open or close, never during the slide.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        if (onBarDrawListener != null) {
            onBarDrawListener.onDrawerSlide(drawerView, slideOffset);
        }
    }
}
