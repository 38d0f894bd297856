/*
 * Callback that receives the dialog together with a DialogMessage describing what was clicked.
 */
package com.zaldara.pythonclass.ui.dialog;

import com.zaldara.pythonclass.core.base.BaseDialog;

public interface OnDialogListener {
    void onDialogClick(BaseDialog dialog,DialogMessage msg);
}
