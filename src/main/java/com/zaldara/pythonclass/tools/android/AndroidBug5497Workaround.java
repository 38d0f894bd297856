/*
 * Keeps an activity's content view sized to the visible window area, so the soft keyboard does not
 * cover it. A global layout listener on the first child of the content frame calls
 * possiblyResizeChildOfContent. That method compares the visible height with the last height seen
 * and sets the child's layout height to match. The content view must already be set, because the
 * constructor reads child 0.
 */
package com.zaldara.pythonclass.tools.android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

  // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
  public static void assistActivity (Activity activity) {
    new AndroidBug5497Workaround(activity);
  }

  private View mChildOfContent;
  /**
   * Starts at 0, so the first layout pass always sets a height.
   */
  private int usableHeightPrevious;
  private FrameLayout.LayoutParams frameLayoutParams;

  private AndroidBug5497Workaround(Activity activity) {
    FrameLayout content = activity.findViewById(android.R.id.content);
    mChildOfContent = content.getChildAt(0);
    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        possiblyResizeChildOfContent();
      }
    });
    frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
  }

  private void possiblyResizeChildOfContent() {
    int usableHeightNow = computeUsableHeight();

    if (usableHeightNow != usableHeightPrevious) {
      int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
      int heightDifference = usableHeightSansKeyboard - usableHeightNow;

      // Example: root height 2000 and visible height 1200 give a difference of 800, which is over
      // 500, so the height becomes 1200. A visible height of 1950 gives 50, so the height goes
      // back to 2000.
      if (heightDifference > (usableHeightSansKeyboard/4)) {
        // keyboard probably just become visible
        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
      } else {
        // keyboard probably just become hidden
        frameLayoutParams.height = usableHeightSansKeyboard;
      }

      mChildOfContent.requestLayout();
      // Recording the height lets later layout passes, including the one requestLayout causes, do
      // nothing until the visible height changes again.
      usableHeightPrevious = usableHeightNow;
    }
  }

  private int computeUsableHeight() {
    Rect r = new Rect();
    mChildOfContent.getWindowVisibleDisplayFrame(r);

    // The visible frame gets shorter when the keyboard overlaps the window.
    return (r.bottom - r.top);
  }

}
