/*
 * A full-width login choice dialog that reports the user's pick through onListener codes.
 * tv_wechat reports 11 and dismisses, tv_mobile reports 12, and view_cancel reports 2 and
 * dismisses.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;

public class LoginDialog extends BaseDialog {
    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.tv_wechat){

            onListener(11);
            dismiss();

        }else if(v.getId()==R.id.tv_mobile){

            // Unlike the other two choices, this one leaves the dialog open after reporting 12.
            onListener(12);

        }else if(v.getId()==R.id.view_cancel){

            onListener(2);
            dismiss();

        }

    }


    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_login);

        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_mobile).setOnClickListener(this);
        findViewById(R.id.view_cancel).setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // The current window attributes are copied, widened to full width and given content
        // height. This happens after super.show().
        WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
        attr.copyFrom(getWindow().getAttributes());
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attr);

    }
}
