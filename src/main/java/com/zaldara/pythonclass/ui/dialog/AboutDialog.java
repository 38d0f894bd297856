/*
 * Dialog that shows a fixed about text with two clickable pieces. One is a web address that opens
 * in WebviewActivity; the other is an account id that is copied to the clipboard, with a toast.
 * Both pieces are MyClickText spans placed by searching the text for their literal strings, and
 * the stock LinkMovementMethod routes taps to them. The cancel view reports code 2 to the
 * BaseDialog listener and closes the dialog, and show stretches the window to full width.
 */
package com.zaldara.pythonclass.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.base.BaseDialog;
import com.zaldara.pythonclass.tools.android.CommonUtil;
import com.zaldara.pythonclass.tools.android.ToastUtil;
import com.zaldara.pythonclass.ui.activity.common.WebviewActivity;

public class AboutDialog extends BaseDialog {

    public AboutDialog(Context context) {
        super(context);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.dialog_about);
        findViewById(R.id.view_cancel).setOnClickListener(this);

        TextView contentTv = findViewById(R.id.tv_content);
        String content = "PythonJam是示例编程(" + "www.pyclass.example/" + ")为 Python 爱好者提供的一款可以在手机上学习Python代码的App。\n\n" +
                "欢迎大家加入PythonJam体验交流群，大家可以畅所欲言，优化建议、Python学习交流、反馈bug...\n\n微信扫一扫添加助教小雨小姐姐，拉你进群。" +
                "（微信号:" + "wx_demo_helper" + "）";
        SpannableString webUrl = new SpannableString(content);

        // Span bounds come from indexOf on the same literal that was concatenated into the text,
        // so the two must stay equal. If the literal were absent, indexOf would give -1 and
        // setSpan would throw. The span's target adds the https scheme that the displayed text
        // lacks, and that prefix is what sends it down the web branch of onClick.
        webUrl.setSpan(new MyClickText(getContext(), "https://www.pyclass.example/"), content.indexOf("www.pyclass.example/"),
                content.indexOf("www.pyclass.example/") + "www.pyclass.example/".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The plain id has no http prefix, so a tap copies it rather than opening a page.
        webUrl.setSpan(new MyClickText(getContext(), "wx_demo_helper"), content.indexOf("wx_demo_helper"),
                content.indexOf("wx_demo_helper") + "wx_demo_helper".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(webUrl);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight hides the selection colour that LinkMovementMethod paints over
        // a pressed span.
        contentTv.setHighlightColor(Color.TRANSPARENT);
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
        // copyFrom keeps the window's current attributes, and only width and height change: full
        // width, with height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }


    class MyClickText extends ClickableSpan {
        private Context context;
        private String content;

        public MyClickText(Context context, String content) {
            this.context = context;
            this.content = content;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.rgb(112, 90, 255));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Routing rests only on the http prefix of the stored string, not on which span was
            // tapped.
            if (content.startsWith("http")){
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", content);
                context.startActivity(intent);
            }else {
                CommonUtil.Copy(context, content);
                ToastUtil.getInstance().showShortToast("已复制到剪切板");
            }
        }
    }
}
