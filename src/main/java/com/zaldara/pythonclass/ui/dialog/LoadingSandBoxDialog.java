/*
 * A loading dialog with a spinner and a status line that steps through a fixed list of progress
 * messages. The user cannot cancel it and it spans the full width. iniView inflates the layout and
 * builds a pulsing alpha animation on the text. show sizes the window and starts that animation,
 * and dismiss cancels it. Callers advance the text with setNextText, which walks the list and then
 * stays on its last entry.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.github.ybq.android.spinkit.SpinKitView;

public class LoadingSandBoxDialog extends BaseDialog {

    ObjectAnimator animator;
    SpinKitView skvLoading;
    TextView tvLoading;
    String[] loadingTxt = {"登录成功，开始加载云端服务器", "请求沙盒调度器接口", "正在分配存储空间", "正在创建容器", "正在启动容器", "正在进入容器", "进入中，请稍等"};
    /**
     * Index of the message last shown. It starts at -1 so that the first setNextText call shows
     * entry 0.
     */
    int count = -1;



    public LoadingSandBoxDialog(Context context) {
        super(context);
    }




    @Override
    public void onClick(View v) {


    }



    protected void onTouchOutside() {}
    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_login_loading);

        skvLoading = findViewById(R.id.spin_kit);
        tvLoading = findViewById(R.id.tv_loading);

        setClickDismiss(false);


        // Fades the text from full to 70% opacity and back. Each leg takes 800 ms, and the pulse
        // repeats until dismiss cancels it.
        animator = ObjectAnimator.ofFloat(tvLoading, "alpha", 1, 0.7f);

        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);




    }

    public void setTvLoading(String text){

        tvLoading.setText(text);

    }


    public void setNextText(){

        setTvLoading(getNextText());

    }


    @Override
    public void dismiss() {
        super.dismiss();

        if(animator!=null && animator.isRunning()){
            animator.cancel();
        }

    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
        attr.copyFrom(getWindow().getAttributes());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window is full width and as tall as its
        // content.
        attr.width = -1;
        attr.height = -2;
        attr.gravity = Gravity.CENTER;
        getWindow().setAttributes(attr);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        animator.start();

    }


    private String getNextText(){

        count++;

        // Clamps at the last index. With seven messages, the eighth and later calls keep count at
        // 6 and repeat the final message.
        if(count>=loadingTxt.length){
            count = loadingTxt.length-1;
        }

        return loadingTxt[count];

    }


}
