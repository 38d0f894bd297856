/*
 * Asks for a project name. Done with an empty name shows a toast and keeps the dialog open.
 * Otherwise done passes code 1 and the name to the BaseDialog listener and leaves closing to the
 * caller. Cancel closes the dialog, and every dismiss first hides the keyboard from the name
 * field.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.ToastUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;

public class CreateProjectDialog extends BaseDialog {

    private EditText nameEt;

    public CreateProjectDialog(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public CreateProjectDialog(Context context) {
        super(context);
    }

    @Override
    protected void iniView() {
        super.iniView();

        // Overwrites layoutId, so this layout is used whatever the constructor was given.
        layoutId = R.layout.dialog_create_project;
        setContentView(layoutId);

        nameEt = findViewById(R.id.et_name);
        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_done) {
           if(StrUtil.isEmpty(nameEt.getText().toString())){
               ToastUtil.getInstance().showShortToast("请输入项目名称!");
               return;
           }
            onListener(1, nameEt.getText().toString());
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal path, including ones the caller starts, so the keyboard is not
        // left open over the screen behind.
        CommonUtil.hideKeyboardFrom(getContext(), nameEt);
        super.dismiss();
    }
}
