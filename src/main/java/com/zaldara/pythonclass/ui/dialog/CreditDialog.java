/*
 * Full-width dialog whose title and content are filled in by setContent. Its cancel view reports
 * code 2 to the BaseDialog listener and closes the dialog.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.tools.android.ViewUtil;

public class CreditDialog extends BaseDialog {

    public CreditDialog(Context context) {
        super(context);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_credit);

        findViewById(R.id.view_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_cancel) {
            onListener(2);
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Keeps the other window attributes and sets full width, with height fitted to the
        // content.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void setContent(String title,String content){
        // The views are looked up on each call, so this works at any time after iniView has set
        // the content view.
        ViewUtil.setTvData((TextView) findViewById(R.id.tv_title),title);
        ViewUtil.setTvData((TextView) findViewById(R.id.tv_content),content);

    }
}
