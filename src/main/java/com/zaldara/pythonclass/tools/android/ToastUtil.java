package com.zaldara.pythonclass.tools.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.zaldara.pythonclass.ui.views.toast.Toast;

/**
 * One shared instance; the views are looked up again for each toast, so the fields only hold the
 * latest layout.
 */
public class ToastUtil {

  private Toast mToast = null;

  private TextView mTitleTv;

  private TextView mContentTv;

  private static ToastUtil instance = new ToastUtil();

  private ImageView imageView;

  /**
   * Time in milliseconds of the last toast shown, shared by all calls; 0 means none has been shown
   * yet.
   */
  private static long time;

  public static ToastUtil getInstance() {
    return instance;
  }

  private ToastUtil() {
  }

  public void showShortToast(String title, String content) {
    if (StrUtil.isEmpty(title)) {
      return;
    }
    showShortToast(title, content, 0);
  }

  /**
   * An empty title shows nothing, and an empty content hides the content line.
   */
  public void showShortToast(String title, String content, int id) {
    if (StrUtil.isEmpty(title)) {
      return;
    }

    View layout = LayoutInflater.from(App.getInstance())
        .inflate(R.layout.layout_toast_default, null);
    mTitleTv = layout.findViewById(R.id.tv_title);
    mContentTv = layout.findViewById(R.id.tv_content);
    imageView = layout.findViewById(R.id.toast_img);
    if (StrUtil.isEmpty(content)) {
      mContentTv.setVisibility(View.GONE);
    } else {
      mContentTv.setVisibility(View.VISIBLE);
      mContentTv.setText(content);
    }
    // Resource id 0 means no image, so the icon is hidden.
    if (id == 0) {
      imageView.setVisibility(View.GONE);
    } else {
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageResource(id);
    }
    mTitleTv.setText(title);
    showShortToast(layout);
  }

  public void showShortToast(View view) {
    if (view == null) {
      return;
    }
    synchronized (view) {
      if (time == 0) {
        time = System.currentTimeMillis();
      } else {
        long times = System.currentTimeMillis() - time;
        // Example: a request 1500 ms after the last shown toast is dropped without updating time;
        // one at 2100 ms is shown and restarts the 2-second window.
        if (times < 2000) {
          return;
        }
        time = System.currentTimeMillis();
      }
      mToast = new Toast(view);
      if (mToast == null) {
        return;
      }
      mToast.show();
    }
  }

  public void showShortToast(String title) {
    showShortToast(title, "");
  }

}
