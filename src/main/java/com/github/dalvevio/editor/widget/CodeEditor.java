/*
 * Wraps a monospace EditText in a FrameLayout and watches its own text. After every change,
 * afterTextChanged records a snapshot into a linear undo history, removes and reapplies all colour
 * spans from the Language patterns, and passes the text to the listener unless silent is set.
 * setText clears the history before setting the text, so the new text becomes entry 0. Extended
 * keys either load a stored snapshot or replace the selection, and both of these go back through
 * afterTextChanged.
 */
package com.github.dalvevio.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.github.dalvevio.editor.adapter.KeySymbol;
import com.github.dalvevio.editor.processor.language.Language;
import com.github.dalvevio.editor.processor.language.LanguageProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>CodeEditor</h1>
 * The code editing view: a plain-text editor with Python highlighting, undo and redo, and the
 * extra symbol keys. Every change of the text is reported to the ICodeEditorTextChange listener,
 * except a text set with setTextUnCall.
 */
public class CodeEditor extends FrameLayout implements TextWatcher {

    /**
     * Receives the full text after each change, except during setTextUnCall.
     */
    public interface ICodeEditorTextChange {
        void onTextChange(String newText);
    }

    private final EditText editor;
    /**
     * Resolved once per view; every highlight pass uses its patterns.
     */
    private final Language language = LanguageProvider.getLanguage("python");
    /**
     * Full text snapshots, oldest first; historyIndex is the shown one, -1 while empty.
     */
    private final List<String> history = new ArrayList<>();
    private int historyIndex = -1;
    /**
     * True only inside setTextUnCall, which relies on afterTextChanged running synchronously
     * within editor.setText.
     */
    private boolean silent;
    private boolean editViewEnable = true;
    private ICodeEditorTextChange onTextChange;

    public CodeEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = new EditText(context);
        editor.setBackground(null);
        editor.setGravity(Gravity.TOP | Gravity.START);
        editor.setTypeface(Typeface.MONOSPACE);
        editor.setTextColor(Color.WHITE);
        editor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editor.setHorizontallyScrolling(true);
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The constructor sets no text, so the history stays empty until the first change.
        editor.addTextChangedListener(this);
    }

    public EditText getEditor() {
        return editor;
    }

    public void setOnTextChange(ICodeEditorTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    public String getText() {
        return editor.getText().toString();
    }

    /**
     * A new text, open for editing: the undo history starts again from it, and the listener hears
     * of it.
     */
    public void setText(String text) {
        // Clearing first means afterTextChanged sees index -1 and stores the text as entry 0:
        // setText("a") leaves history ["a"] and index 0.
        history.clear();
        historyIndex = -1;
        setEditViewEnable(true);
        editor.setText(text);
    }

    /**
     * Like setText, without telling the listener.
     */
    public void setTextUnCall(String text) {
        silent = true;
        setText(text);
        silent = false;
    }

    public void setEditViewEnable(boolean enable) {
        editViewEnable = enable;
        editor.setEnabled(enable);
    }

    public boolean isEditViewEnable() {
        return editViewEnable;
    }

    /**
     * An extra key: undo and redo step through the history, any other key writes its text over
     * the selection.
     */
    public void setExtendedKey(View view, KeySymbol key) {
        // While disabled every key is ignored, undo and redo included.
        if (!editViewEnable) return;
        if ("undo".equals(key.getShowText())) {
            moveInHistory(-1);
        } else if ("redo".equals(key.getShowText())) {
            moveInHistory(1);
        } else if (key.getWriteText() != null) {
            // The selection can be -1 with no cursor, so each end is clamped to 0. min and max
            // order the ends, since a backward selection has start after end.
            int start = Math.max(editor.getSelectionStart(), 0);
            int end = Math.max(editor.getSelectionEnd(), 0);
            editor.getText().replace(Math.min(start, end), Math.max(start, end), key.getWriteText());
        }
    }

    private void moveInHistory(int step) {
        // Steps past either end are ignored. For history ["a","ab"] at index 1, undo moves to 0
        // and sets "a"; afterTextChanged then finds it equal to history[0] and adds nothing.
        int index = historyIndex + step;
        if (index < 0 || index >= history.size()) return;
        historyIndex = index;
        String text = history.get(index);
        editor.setText(text);
        editor.setSelection(text.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Text equal to the current snapshot came from moveInHistory, so nothing is recorded. For
        // [a, ab, abc] at index 0, typing ax clears ab and abc, appends ax and sets the index to
        // 1.
        if (historyIndex < 0 || !history.get(historyIndex).equals(text)) {
            // A change that is not a step through the history drops the steps undone so far.
            history.subList(historyIndex + 1, history.size()).clear();
            history.add(text);
            historyIndex = history.size() - 1;
        }
        highlight(s);
        if (!silent && onTextChange != null) {
            onTextChange.onTextChange(text);
        }
    }

    private void highlight(Spannable text) {
        // Removes every ForegroundColorSpan, so spans do not pile up across keystrokes.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        color(text, language.getSyntaxNumbers(), 0xFFF78C6C);
        color(text, language.getSyntaxSymbols(), 0xFF89DDFF);
        color(text, language.getSyntaxBrackets(), 0xFFFFCB6B);
        color(text, language.getSyntaxKeywords(), 0xFFC792EA);
        color(text, language.getSyntaxMethods(), 0xFF82AAFF);
        // Strings and comments come last, so their spans are the latest set over any number or
        // keyword inside them.
        color(text, language.getSyntaxStrings(), 0xFFC3E88D);
        color(text, language.getSyntaxComments(), 0xFF7A7590);
    }

    private static void color(Spannable text, Pattern pattern, int color) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // setSpan throws for a zero-length SPAN_EXCLUSIVE_EXCLUSIVE span, so empty matches are
            // skipped.
            if (matcher.end() > matcher.start()) {
                text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
