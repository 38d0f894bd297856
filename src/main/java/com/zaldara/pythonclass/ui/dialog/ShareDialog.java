/*
 * A share dialog pinned to the bottom of the screen. It reports 101 or 102 for its two share
 * targets, and it dismisses after any click while isClickDismiss() holds, including cancel.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;

public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_dialog_wx).setOnClickListener(this);
        findViewById(R.id.share_dialog_circle).setOnClickListener(this);
        findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);


    }

    @Override
    public void show() {
        // Set before super.show() so the base class uses bottom gravity when it shows the window.
        GravityType = Gravity.BOTTOM;
        super.show();
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.share_dialog_wx){
            onListener(101);

        }else if(v.getId()==R.id.share_dialog_circle){
            onListener(102);
        }

        // Cancel reports nothing and relies on this check alone to close the dialog.
        if(isClickDismiss()){
            dismiss();
        }
    }

}
