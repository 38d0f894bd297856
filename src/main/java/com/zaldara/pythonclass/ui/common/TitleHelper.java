/*
 * Looks up a shared title bar's views in an activity by fixed ids, once. It then offers visibility
 * switches, a title setter and getters for callers that need to set text, icons or click handlers.
 * setCommom runs from the constructor, so a fresh helper shows only the first left icon, the title
 * and the divider line. With a null activity every field stays null: the getters return null and
 * the other methods return without doing anything.
 */
package com.zaldara.pythonclass.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.pythonclass.R;

public class TitleHelper {

    private TextView mTitleTv, mLeftTv1, mLeftTv2, mRightTv1, mRightTv2;
    private ImageView mLeftIv1, mLeftIv2, mRightIv1, mRightIv2;
    private View mRootView, mLineView;

    public TitleHelper(Activity activity) {
        // Returning here leaves all views null, which the mTitleTv checks below rely on.
        if (activity == null) return;

        mRootView = activity.findViewById(R.id.title_root);

        mTitleTv = activity.findViewById(R.id.tv_title_title);
        mLeftTv1 = activity.findViewById(R.id.tv_title_left1);
        mLeftTv2 = activity.findViewById(R.id.tv_title_left2);
        mRightTv1 = activity.findViewById(R.id.tv_title_right1);
        mRightTv2 = activity.findViewById(R.id.tv_title_right2);

        mLeftIv1 = activity.findViewById(R.id.iv_title_left1);
        mLeftIv2 = activity.findViewById(R.id.iv_title_left2);
        mRightIv1 = activity.findViewById(R.id.iv_title_right1);
        mRightIv2 = activity.findViewById(R.id.iv_title_right2);

        mLineView = activity.findViewById(R.id.iv_title_line);
        setCommom();
    }


    public void setAllHide() {
        if (mTitleTv == null) return;
        // INVISIBLE keeps the bar's space in the layout; setAllGone removes it.
        mRootView.setVisibility(View.INVISIBLE);
    }

    public void setAllGone() {
        if (mTitleTv == null) return;
        mRootView.setVisibility(View.GONE);
    }

    public void setAllShow() {
        if (mTitleTv == null) return;
        mRootView.setVisibility(View.VISIBLE);
    }

    public void setCommom() {

        // mTitleTv stands in for the whole bar, so if it was not found nothing is changed. If it
        // was found, the layout must also hold every other id, or the calls below reach a null
        // view.
        if (mTitleTv == null) return;
        mLeftIv1.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);
        mLineView.setVisibility(View.VISIBLE);

        // Uses INVISIBLE rather than GONE, so hidden slots keep their space in the layout.
        mLeftTv1.setVisibility(View.INVISIBLE);
        mLeftTv2.setVisibility(View.INVISIBLE);
        mRightTv1.setVisibility(View.INVISIBLE);
        mRightTv2.setVisibility(View.INVISIBLE);

        mLeftIv2.setVisibility(View.INVISIBLE);
        mRightIv1.setVisibility(View.INVISIBLE);
        mRightIv2.setVisibility(View.INVISIBLE);

    }

    public void setAllRightVisible() {
        if (mTitleTv == null) return;
        mRightIv1.setVisibility(View.VISIBLE);
        mRightIv2.setVisibility(View.VISIBLE);
        mRightTv1.setVisibility(View.VISIBLE);
        mRightTv2.setVisibility(View.VISIBLE);

    }

    /**
     * Uses GONE here, unlike setCommom, so the right-hand slots give up their space.
     */
    public void setAllRightGone() {
        if (mTitleTv == null) return;
        mRightIv1.setVisibility(View.GONE);
        mRightIv2.setVisibility(View.GONE);
        mRightTv1.setVisibility(View.GONE);
        mRightTv2.setVisibility(View.GONE);

    }

    public TextView getmLeftTv1() {
        return mLeftTv1;
    }

    public TextView getmLeftTv2() {
        return mLeftTv2;
    }

    public TextView getmRightTv1() {
        return mRightTv1;
    }

    public TextView getmRightTv2() {
        return mRightTv2;
    }

    public ImageView getmLeftIv1() {
        return mLeftIv1;
    }

    public ImageView getmLeftIv2() {
        return mLeftIv2;
    }

    public ImageView getmRightIv1() {
        return mRightIv1;
    }

    public ImageView getmRightIv2() {
        return mRightIv2;
    }

    public TextView getmTitleTv() {
        return mTitleTv;
    }

    public View getmRootView() {
        return mRootView;
    }

    public View getmLineView() {
        return mLineView;
    }

    public void setTitle(String title){
        // Going through the getter keeps the same null guard as the other methods.
        if (getmTitleTv() == null) return;
        getmTitleTv().setText(title);
    }

}
