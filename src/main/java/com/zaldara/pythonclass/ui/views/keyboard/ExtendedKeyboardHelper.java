/*
 * Builds a row of extra symbol keys inside a given LinearLayout and reports taps on them to one
 * OnKeyListener. The constructor runs setup, which clears the layout, turns the fixed symbol list
 * into KeySymbol entries, sizes the keys to the screen width, then adds one TextView or ImageView
 * per entry, tagged with its index. onClick reads that tag back to pick the KeySymbol to pass on,
 * so the view tags and the firstKeys order must stay in step.
 */
package com.zaldara.pythonclass.ui.views.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.tools.android.DipUtil;
import com.github.dalvevio.editor.adapter.KeySymbol;

public class ExtendedKeyboardHelper implements View.OnClickListener {


    public interface OnKeyListener{

        /**
         * 点击事件
         * @param v
         * @param key
         */
        void onKeyClick(View v, KeySymbol key);

    }

    private OnKeyListener mListener;

    public void setListener(OnKeyListener mListener) {
        this.mListener = mListener;
    }

    private Context context;
    private LinearLayout rootView;

    private String[] firstKeyText = {
            "→",  "'", "\"", ":", "{", "[", "(", "undo", "redo",


            ",", "\\", "_", "=", ".", "←", "]", "}", ")", "。", "!", "?", "%", "/", "*", "-", "+",
            "<", ">"
    };

    private KeySymbol[] firstKeys = new KeySymbol[firstKeyText.length];

    private int paddingViewWidth = 2;

    private int viewWidth = 2;

    public ExtendedKeyboardHelper(Context context, LinearLayout rootView) {
        this.rootView = rootView;
        this.context = context;
        setup(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void setup(Context context) {

        this.context = context;

        rootView.removeAllViews();

        //初始化数据
        iniData();

        //定制大小
        viewWidth = DipUtil.dip2px(context, 30);

        int widthPixels = DipUtil.getWindowWidth(context);

        int padding = DipUtil.dip2px(context,8);
        // Keys start at 30dp; if ten keys plus 8dp of padding overflow the window, they shrink so
        // ten keys and nine 2px gaps share the width, otherwise the spare width is split into nine
        // gaps. Example: a 1080px window at density 3 gives 90px keys and 24px of padding, 924
        // fits, and the gap becomes (1080-24-900)/9 = 17.
        if (viewWidth*10+padding> widthPixels){
            //过长

            viewWidth = (widthPixels-padding - paddingViewWidth*9)/10;

            //间距不变

        }else{
            //不超出,超出部分添加到间距

            paddingViewWidth = (widthPixels-padding - viewWidth*10)/9;
        }

        //加载数据
        for (int i=0;i<firstKeys.length;i++){

            View view;

            // 判断类型,添加到列表
            if (firstKeys[i].getShowType() == KeySymbol.ShowTypeText) {
                //text
                TextView tv = new TextView(context);
                view = tv;
                rootView.addView(view);
                tv.setText(firstKeys[i].getShowText());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);

            } else {
                //icon
                ImageView iv = new ImageView(context);
                view = iv;
                rootView.addView(view);
                iv.setImageResource(firstKeys[i].getShowImgId());

                // Insets the icon by a fifth of the key size on each side.
                iv.setPadding(viewWidth/5,viewWidth/5,viewWidth/5,viewWidth/5);

            }

            view.setTag(i);
            view.setOnClickListener(this);
            view.setClickable(true);


            // 背景
            view.setBackgroundResource(R.drawable.round_646268_2);



            // Each view was added to the row without params, so the layout filled in its own
            // LinearLayout params, which is why this cast holds; every key except the last gets a
            // 16px end margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (i!=firstKeys.length-1){
                layoutParams.setMarginEnd(16);
            }
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            view.setLayoutParams(layoutParams);
        }

    }



    private void iniData() {
        //初始化按键

        firstKeys = new KeySymbol[firstKeyText.length];

        firstKeys = getKeys(firstKeyText);

    }


    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Tags outside the key range are ignored.
        if (position<0||position>firstKeys.length-1){
            return;
        }

        // 点击事件传递
        if (mListener!=null){
            mListener.onKeyClick(v,firstKeys[position]);
        }
    }


    private KeySymbol[] getKeys(String... str) {

        KeySymbol[] keys = new KeySymbol[str.length];

        for (int i = 0; i < str.length; i++) {
            // The arrow key shows the arrow but carries four spaces as its second value; undo and
            // redo carry drawable ids; every other key uses its own text for both values.
            if (str[i].equals("→")) {
                keys[i] = new KeySymbol(str[i], "    ");
            } else if (str[i].equals("redo")) {
                keys[i] = new KeySymbol(str[i], R.drawable.code_redo);
            } else if (str[i].equals("undo")) {
                keys[i] = new KeySymbol(str[i], R.drawable.code_undo);
            } else {
                keys[i] = new KeySymbol(str[i], str[i]);
            }

        }

        return keys;

    }


    public void setEnable(boolean enable) {

        rootView.setEnabled(enable);
        // The keys themselves take the taps, so they get the state too.
        for (int i = 0; i < rootView.getChildCount(); i++) rootView.getChildAt(i).setEnabled(enable);

    }


}
