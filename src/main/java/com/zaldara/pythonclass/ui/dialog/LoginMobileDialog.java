/*
 * A two-step phone login dialog. The user first types an 11-character number, then a 6-digit code
 * that is mirrored one character per box. Both EditTexts share this class as their TextWatcher,
 * and onTextChanged tells the steps apart by whether rly_code is visible. Pressing done with a
 * valid number switches to the code step, starts a 60-second resend countdown and reports the
 * number with code 13. A full code is reported with code 14. Cancel reports 2, and dismiss stops
 * the timer and hides the keyboard.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.tools.android.CommonUtil;

public class LoginMobileDialog extends BaseDialog implements TextWatcher{

    private TimeCount mTime;
    private TextView tvDone;
    private EditText etMobile, etCode;
    private TextView tvError;
    /**
     * Six display boxes that mirror etCode's text, one character each.
     */
    private TextView[] tvCodes;
    private TextView tvCodeInfo;



    public LoginMobileDialog(Context context) {
        super(context);
    }
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.tv_done){

            if(checkMobile()){

                tvError.setVisibility(View.INVISIBLE);
                upDateUI(false);
                mTime.start();

                // The listener gets the trimmed number, while getMobile returns the raw text.
                onListener(13, etMobile.getText().toString().trim());
                etMobile.clearFocus();
                etCode.requestFocus();

            }else{
                tvError.setVisibility(View.VISIBLE);
            }

        }else if(v.getId()==R.id.tv_wechat){

            onListener(11);

        }else if(v.getId()==R.id.view_cancel){

            onListener(2);
            dismiss();

        }

    }


    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_login_mobile);

        findViewById(R.id.tv_done).setOnClickListener(this);
        findViewById(R.id.view_cancel).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);

        tvDone = findViewById(R.id.tv_done);
        etMobile = findViewById(R.id.et_mobile);
        tvError = findViewById(R.id.tv_error);

        LinearLayout llyCode = findViewById(R.id.lly_code);

        etCode = findViewById(R.id.et_code);
        tvCodeInfo = findViewById(R.id.tv_code_info);

        etMobile.addTextChangedListener(this);

        // Done starts disabled and dimmed until onTextChanged sees exactly 11 characters.
        tvDone.setEnabled(false);
        tvDone.setAlpha(0.4f);

        tvCodes = new TextView[6];
        for(int i =0;i<tvCodes.length;i++){
            // Takes every other child of lly_code (indices 0, 2, ... 10), so the layout must hold
            // at least 11 children, with the boxes at even positions.
            tvCodes[i] = (TextView) llyCode.getChildAt(i*2);
        }
        // The first box is highlighted as the insertion point while the code is empty.
        tvCodes[0].setSelected(true);
        etCode.addTextChangedListener(this);

        // Runs for 60.5 seconds and ticks once a second. onTick shows whole seconds left, so 60500
        // ms displays 60.
        mTime = new TimeCount(60500, 1000);

    }

    @SuppressLint("SetTextI18n")
    private void upDateUI(boolean isMobile){

        tvError.setVisibility(View.INVISIBLE);

        if(isMobile){

            tvError.setText("请输入11位正确手机号");

            findViewById(R.id.rly_mobile).setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_wechat).setVisibility(View.VISIBLE);

            findViewById(R.id.rly_code).setVisibility(View.GONE);
            tvCodeInfo.setVisibility(View.GONE);

        }else{

            tvError.setText("验证码错误，请重新输入");

            findViewById(R.id.rly_mobile).setVisibility(View.GONE);
            tvDone.setVisibility(View.GONE);
            findViewById(R.id.tv_wechat).setVisibility(View.GONE);

            findViewById(R.id.rly_code).setVisibility(View.VISIBLE);
            tvCodeInfo.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
        attr.copyFrom(getWindow().getAttributes());
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attr);

    }

    @Override
    public void dismiss() {

        if (mTime != null) {
            mTime.cancel();
        }
        // Hides the keyboard from whichever field belongs to the visible step, before the base
        // dismiss runs.
        if(findViewById(R.id.rly_code).getVisibility()!=View.VISIBLE){
            CommonUtil.hideKeyboardFrom(context,etMobile);
        }else{
            CommonUtil.hideKeyboardFrom(context,etCode);
        }
        super.dismiss();
    }


    /**
     * Shows the error line. In the code step it holds the code-error text set by upDateUI(false).
     */
    public void setCodeError(){

        tvError.setVisibility(View.VISIBLE);

    }

    public String getMobile(){

        return etMobile.getText().toString();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Both fields fire here, so the visibility of rly_code decides which step this change
        // belongs to.
        if(findViewById(R.id.rly_code).getVisibility()!=View.VISIBLE) {

            if (checkMobile()) {
                findViewById(R.id.iv_input_ok).setVisibility(View.VISIBLE);
                tvDone.setEnabled(true);
                tvDone.setAlpha(1);
                tvError.setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.iv_input_ok).setVisibility(View.GONE);
                tvDone.setEnabled(false);
                tvDone.setAlpha(0.4f);
                tvError.setVisibility(View.VISIBLE);
            }

        }else{

            String txtCode = etCode.getText().toString().trim();

            for(int i =0;i<tvCodes.length;i++){

                // Highlights the box at the next input position. With 3 digits, box 3 is selected;
                // with all 6, none is.
                tvCodes[i].setSelected(i==txtCode.length());
                if(txtCode.length()> i) {
                    tvCodes[i].setText(String.valueOf(txtCode.charAt(i)));
                }else{
                    tvCodes[i].setText("");
                }
            }

            // Fires on every change that leaves exactly six trimmed characters, so editing a full
            // code reports again. The untrimmed text is what is sent.
            if(txtCode.length()==tvCodes.length) {
                onListener(14, etCode.getText().toString());
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean checkMobile(){

        // Only the length is checked, so any 11 characters pass.
        return etMobile.getText().toString().length()==11;

    }


    /**
     * Countdown shown while waiting to resend. When it ends, it hides the countdown text and makes
     * tvDone visible again.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the remainder, so 59999 ms shows 59.
            tvCodeInfo.setText("  "+millisUntilFinished / 1000 + "秒  重新发送");

        }

        @Override
        public void onFinish() {
            tvCodeInfo.setText("重新发送");
            tvCodeInfo.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
        }
    }


}
