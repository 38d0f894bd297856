/*
 * Progress dialog that swaps in the dialog_waiting layout and shows its own message text. The
 * three-argument constructor uses one flag for back-key, touch-outside and general cancelling. The
 * other constructors leave back dismissal on.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaldara.pythonclass.R;

public class LoadingDialog extends ProgressDialog {

    String mMessage = "";
    boolean mCanBackCancle = true, mCanOutCancle = false;
    private TextView textView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context ctx, String str, boolean canOutCancle) {
        super(ctx, R.style.mbasedialog_style);
        this.mMessage = str;
        this.setCancelable(canOutCancle);
        this.setCanceledOnTouchOutside(canOutCancle);
        this.mCanOutCancle = canOutCancle;
        this.mCanBackCancle = canOutCancle;

    }

    /**
     * Back dismisses the dialog only when the flag allows; otherwise the key is ignored.
     */
    public void onBackPressed() {
        // 可以返回取消
        if (mCanBackCancle) {
            this.dismiss();
        }
    }

    /**
     * The message given to the constructor is applied here, once the layout exists; an empty one
     * leaves the layout's default text.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_waiting);
        textView = this.findViewById(R.id.message);
        if (!TextUtils.isEmpty(mMessage))
            textView.setText(mMessage);
    }

    /**
     * Overloads ProgressDialog's CharSequence version for String arguments. textView is set only
     * in onCreate, so this must be called after the dialog is created. Empty or null text keeps
     * the current message.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message))
            textView.setText(message);
    }
}
