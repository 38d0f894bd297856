/*
 * Holds the style-sheet patterns that a highlighter runs over text, each compiled once as a static
 * constant and returned by a final getter, along with the bracket characters and the completion
 * words. The keyword pattern and the completion array list the same nineteen property names, so a
 * name added to one needs adding to the other.
 */
package com.github.dalvevio.editor.processor.language;

import java.util.regex.Pattern;

/**
 * <h1>CSSLanguage</h1>
 * Language for css provides the characteristics of style sheets
 *
 * @see LanguageProvider
 * @see Language
 */
public class CSSLanguage extends Language {

    /**
     * Matches a number with an optional unit such as 12px, or # followed by three to eight hex
     * digits such as #fff. The first branch never matches #fff because no word boundary comes
     * before #.
     */
    private final static Pattern SYNTAX_NUMBERS = Pattern.compile("(\\b(\\d*[.]?\\d+)(px|em|rem|%)?\\b)|(#[0-9a-fA-F]{3,8}\\b)");

    private final static Pattern SYNTAX_SYMBOLS = Pattern.compile("(:|;|,|>|\\+|~|\\*)");

    private final static Pattern SYNTAX_BRACKETS = Pattern.compile("(\\(|\\)|\\{|\\}|\\[|\\])");

    /**
     * A name counts only when optional spaces and a colon follow it. In "background-color: red"
     * only color matches, since a hyphen follows background.
     */
    private final static Pattern SYNTAX_KEYWORDS = Pattern.compile("(?<=\\b)((color)|(background)|(margin)|(padding)|(border)|(width)|(height)|(display)|(position)|(top)|(left)|(right)|(bottom)|(font)|(float)|(flex)|(grid)|(content)|(opacity))(?=\\s*:)");

    /**
     * Matches a class or id selector only when a { comes before any ; or }, so a value like #fff
     * inside a block is not matched.
     */
    private final static Pattern SYNTAX_METHODS = Pattern.compile("([.#][\\w-]+)(?=[^;{}]*\\{)");

    private final static Pattern SYNTAX_STRINGS = Pattern.compile("\"(.*?)\"|'(.*?)'");

    private final static Pattern SYNTAX_COMMENTS = Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/");

    /**
     * Openers come first, each one three places before its closer.
     */
    private static final char[] LANGUAGE_BRACKETS = {'{', '[', '(', '}', ']', ')'};

    private final static String[] ALL_KEYWORDS = {"color", "background", "margin", "padding", "border", "width", "height", "display", "position", "top", "left", "right", "bottom", "font", "float", "flex", "grid", "content", "opacity"};

    @Override
    public final Pattern getSyntaxNumbers() {
        return SYNTAX_NUMBERS;
    }

    @Override
    public final Pattern getSyntaxSymbols() {
        return SYNTAX_SYMBOLS;
    }

    @Override
    public final Pattern getSyntaxBrackets() {
        return SYNTAX_BRACKETS;
    }

    @Override
    public final Pattern getSyntaxKeywords() {
        return SYNTAX_KEYWORDS;
    }

    @Override
    public final Pattern getSyntaxMethods() {
        return SYNTAX_METHODS;
    }

    @Override
    public final Pattern getSyntaxStrings() {
        return SYNTAX_STRINGS;
    }

    @Override
    public final Pattern getSyntaxComments() {
        return SYNTAX_COMMENTS;
    }

    @Override
    public final char[] getLanguageBrackets() {
        return LANGUAGE_BRACKETS;
    }

    @Override
    public final String[] getAllCompletions() {
        return ALL_KEYWORDS;
    }
}
