/*
 * Holds one key of a symbol bar: a display label plus either an image id or the text to write,
 * with showType recording which of the two constructors built it.
 */
package com.github.dalvevio.editor.adapter;

public class KeySymbol {

    public static int ShowTypeText=0;
    public static int ShowTypeImg=1;
    private String showText;
    private String writeText;
    private int showImgId;
    private int showType=ShowTypeText;

    /**
     * Image form: writeText stays null, so callers should check getShowType before writing
     * anything.
     */
    public KeySymbol(String showText, int showImgId) {
        this.showText = showText;
        this.showImgId = showImgId;
        this.showType=ShowTypeImg;

    }

    /**
     * Text form: showImgId stays 0 and showType is ShowTypeText.
     */
    public KeySymbol(String showText, String writeText) {
        this.showText = showText;
        this.writeText = writeText;
        this.showType=ShowTypeText;
    }

    public String getShowText() {
        return showText;
    }

    public String getWriteText() {
        return writeText;
    }

    public int getShowType() {
        return showType;
    }

    public int getShowImgId() {
        return showImgId;
    }
}
