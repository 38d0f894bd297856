/*
 * Confirm dialog built on the layout held in the inherited layoutId, with a title, a content text,
 * a done view and a cancel view. Done reports code 1 to the BaseDialog listener, and every click
 * closes the dialog. Cancel closes it without a callback.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;

public class CommonDialog extends BaseDialog {

    private TextView mDoneTv, mTitleTv, mContentTv;
    private View mCancelTv;

    public CommonDialog(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void iniView() {
        super.iniView();
        // The layout must contain tv_done, tv_title, tv_content and view_cancel; the
        // setOnClickListener calls below would fail on a missing one.
        setContentView(layoutId);

        mDoneTv = findViewById(R.id.tv_done);
        mTitleTv = findViewById(R.id.tv_title);
        mContentTv = findViewById(R.id.tv_content);
        mCancelTv = findViewById(R.id.view_cancel);

        mDoneTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_done) {
            onListener(1);
        }
        dismiss();
    }

    /**
     * Callable only after iniView has set both views.
     */
    public void setTitleContent(String title, String content) {
        mTitleTv.setText(title);
        mContentTv.setText(content);
    }

    public TextView getDoneTv() {
        return mDoneTv;
    }

    public TextView getContentTv() {
        return mContentTv;
    }

    public View getmCancelTv() {
        return mCancelTv;
    }
}
