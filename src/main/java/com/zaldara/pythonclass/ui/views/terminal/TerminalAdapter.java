/*
 * Shows terminal lines in a list. Each row is a prompt prefix coloured yellow, followed by its
 * input text. Only the last row uses the editable field and gets a blinking cursor. convert picks
 * the visible view by position, setTheme writes the text and prefix colour, and flickerCursor runs
 * a self-reposting on/off toggle. The adapter keeps a single cursor loop across binds in
 * cursorView and cursorLoop, and binding the last row again stops the old loop before starting a
 * new one.
 */
package com.zaldara.pythonclass.ui.views.terminal;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.pojos.entity.TerminalItemEntity;
import com.zaldara.pythonclass.ui.views.TerminalEditText;

import java.util.List;

public class TerminalAdapter extends BaseQuickAdapter<TerminalItemEntity, BaseViewHolder> {

    /**
     * One instance of each span is shared by every bind. Setting the same span object again on the
     * same text moves it instead of adding a copy, so a single removeSpan call clears the cursor
     * colours.
     */
    ForegroundColorSpan contentForeSpan = new ForegroundColorSpan(Color.YELLOW);
    ForegroundColorSpan cursorForeSpan = new ForegroundColorSpan(Color.BLUE);
    BackgroundColorSpan backSpan = new BackgroundColorSpan(Color.WHITE);
    /**
     * The one running cursor loop and the view it runs on; a new bind of the last row replaces it.
     */
    private EditText cursorView;
    private Runnable cursorLoop;
    public TerminalAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, TerminalItemEntity item) {
        boolean showCursor = false;
        // Only the final row shows a cursor; with two items, position 1 is the cursor row and
        // position 0 is plain.
        if (helper.getAdapterPosition()==getData().size()-1) {
            showCursor = true;
        }
        // The two calls pass opposite flags, so exactly one of the two views is shown per row,
        // matching the view that setTheme styles below.
        helper
                .setGone(R.id.tv_terminal_content,!showCursor)
                .setGone(R.id.et_terminal_content,showCursor);
        if (showCursor){
            setTheme((EditText) helper.getView(R.id.et_terminal_content), item.leftStr, item.rightStr, showCursor);
        }else {

            setTheme((EditText) helper.getView(R.id.tv_terminal_content), item.leftStr, item.rightStr, showCursor);
        }
    }

    private void setTheme(EditText terminalContent, String ts, String input, boolean showCursor) {
        //设置text
        terminalContent.setText(ts + input);

        //设置前缀颜色
        Editable content = terminalContent.getEditableText();
        // The yellow span covers only the prompt, from 0 to ts.length(); the input text after it
        // keeps the default colour.
        content.setSpan(contentForeSpan, 0, ts.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        if (showCursor) {
            // Without this removal, two posted loops would toggle the same shared spans out of
            // step and the cursor would stop blinking evenly.
            if (cursorView != null) cursorView.removeCallbacks(cursorLoop);
            flickerCursor(true, terminalContent);

            if(terminalContent instanceof  TerminalEditText){
                ((TerminalEditText)terminalContent).setSelectionStart(ts.length());
            }
        }
    }

    /**
     * Toggles the cursor spans on the last character, then posts itself again after 600 ms, so on
     * and off alternate until the next bind of the last row. The text must hold at least one
     * character, or the span start becomes -1.
     */
    private void flickerCursor(boolean add, EditText terminalContent) {

        //设置光标颜色
        if (add) {
            terminalContent.getText().setSpan(cursorForeSpan, terminalContent.getText()
                            .length() - 1, terminalContent.getText().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            terminalContent.getText().setSpan(backSpan, terminalContent.getText()
                            .length() - 1, terminalContent.getText().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            terminalContent.getText().removeSpan(cursorForeSpan);
            terminalContent.getText().removeSpan(backSpan);
        }
        cursorView = terminalContent;
        cursorLoop = () -> {
            flickerCursor(!add, terminalContent);
        };
        terminalContent.postDelayed(cursorLoop, 600);
    }
}
