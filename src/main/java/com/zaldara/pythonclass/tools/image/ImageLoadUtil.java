/*
 * Wraps Glide so a screen loads a URL into an ImageView in one call, either as is, cropped to a
 * circle, or with rounded corners.
 */
package com.zaldara.pythonclass.tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zaldara.pythonclass.tools.android.DipUtil;

/**
 * Loads images from a URL into an ImageView with Glide.
 */
public class ImageLoadUtil {

    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadCircleImg(Context context, String url, ImageView imageView) {
        // circleCropTransform crops the picture to a circle before it is shown.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * corner is in dp.
     */
    public static void loadRoundImg(Context context, String url, ImageView imageView, int corner) {
        // RoundedCorners gets its radius from DipUtil.dip2px(context, corner), not the raw corner
        // value.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DipUtil.dip2px(context, corner))))
                .into(imageView);
    }
}
