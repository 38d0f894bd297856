/*
 * Holds the JavaScript patterns that a highlighter runs over text, each compiled once and returned
 * by a final getter, together with bracket characters and the reserved words used as completions.
 * The keyword pattern and ALL_KEYWORDS list the same words and must be edited together.
 */
package com.github.dalvevio.editor.processor.language;

import java.util.regex.Pattern;

/**
 * <h1>JSLanguage</h1>
 * Language for javascript provides javascript programming language characteristics
 *
 * @see LanguageProvider
 * @see Language
 */
public class JSLanguage extends Language {

    /**
     * The word boundaries keep digits inside names uncoloured: in x1 there is no boundary between
     * x and 1, so nothing matches. 3.14 matches as a whole.
     */
    private final static Pattern SYNTAX_NUMBERS = Pattern.compile("(\\b(\\d*[.]?\\d+)\\b)");

    /**
     * Each operator character is its own match, so === gives three matches of =.
     */
    private final static Pattern SYNTAX_SYMBOLS = Pattern.compile("(!|\\+|-|\\*|<|>|=|\\?|\\||:|%|&)");

    private final static Pattern SYNTAX_BRACKETS = Pattern.compile("(\\(|\\)|\\{|\\}|\\[|\\])");

    /**
     * The boundary lookahead stops partial words. In "index", in matches, then fails the lookahead
     * because d follows, and no longer branch fits. In "instanceof", in fails the same way and the
     * later instanceof branch matches.
     */
    private final static Pattern SYNTAX_KEYWORDS = Pattern.compile("(?<=\\b)((break)|(case)|(catch)|(class)|(const)|(continue)|(debugger)|(default)|(delete)|(do)|(else)|(export)|(extends)|(finally)|(for)|(function)|(if)|(import)|(in)|(instanceof)|(let)|(new)|(return)|(super)|(switch)|(this)|(throw)|(try)|(typeof)|(var)|(void)|(while)|(with)|(yield))(?=\\b)");

    /**
     * Only a name after "function" and exactly one space matches; "function (" and two spaces give
     * nothing.
     */
    private final static Pattern SYNTAX_METHODS = Pattern.compile("(?<=(function) )(\\w+)");

    /**
     * Quoted strings stay on one line; a backtick template may span lines up to its next backtick.
     */
    private final static Pattern SYNTAX_STRINGS = Pattern.compile("\"(.*?)\"|'(.*?)'|`(?:.|[\\n\\r])*?`");

    private final static Pattern SYNTAX_COMMENTS = Pattern.compile("//.*|/\\*(?:.|[\\n\\r])*?\\*/");

    private static final char[] LANGUAGE_BRACKETS = {'{', '[', '(', '}', ']', ')'};

    private final static String[] ALL_KEYWORDS = {"break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else", "export", "extends", "finally", "for", "function", "if", "import", "in", "instanceof", "let", "new", "return", "super", "switch", "this", "throw", "try", "typeof", "var", "void", "while", "with", "yield"};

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
        // Returns the shared array itself, so callers must not modify it.
        return LANGUAGE_BRACKETS;
    }

    @Override
    public final String[] getAllCompletions() {
        return ALL_KEYWORDS;
    }
}
