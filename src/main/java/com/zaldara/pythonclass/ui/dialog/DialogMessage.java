package com.zaldara.pythonclass.ui.dialog;

/**
 * What a dialog reports to its OnDialogListener: a result code and an optional text.
 */
public class DialogMessage {
    private final int result;
    private final String message;

    public DialogMessage(int result) {
        this(result, "");
    }

    public DialogMessage(int result, String message) {
        this.result = result;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
