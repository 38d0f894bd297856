/*
 * Holds the HTML patterns for tags, attributes, strings and comments, each compiled once and
 * returned by a final getter, along with bracket characters and tag-name completions. The keyword
 * pattern and the completion array list the same tag names and need to change together.
 */
package com.github.dalvevio.editor.processor.language;

import java.util.regex.Pattern;

/**
 * <h1>HtmlLanguage</h1>
 * Language for html provides the characteristics of html documents
 *
 * @see LanguageProvider
 * @see Language
 */
public class HtmlLanguage extends Language {

    /**
     * Plain integers or decimals with no unit, bounded by word edges.
     */
    private final static Pattern SYNTAX_NUMBERS = Pattern.compile("(\\b(\\d*[.]?\\d+)\\b)");

    private final static Pattern SYNTAX_SYMBOLS = Pattern.compile("(<|>|=|/)");

    private final static Pattern SYNTAX_BRACKETS = Pattern.compile("(\\(|\\)|\\{|\\}|\\[|\\])");

    /**
     * A tag name matches only right after < or </ and only when whitespace, > or / follows. For
     * "<pre>", (p) matches but r fails the lookahead and no other branch fits, so nothing is
     * coloured. For "<li>", link fails first and li then matches.
     */
    private final static Pattern SYNTAX_KEYWORDS = Pattern.compile("(?<=</?)((html)|(head)|(body)|(title)|(meta)|(link)|(script)|(style)|(div)|(span)|(p)|(a)|(img)|(ul)|(ol)|(li)|(table)|(tr)|(td)|(th)|(form)|(input)|(button)|(label)|(select)|(option)|(textarea)|(h1)|(h2)|(h3)|(h4)|(h5)|(h6)|(br)|(hr))(?=[\\s>/])");

    /**
     * An attribute name needs whitespace before it and = directly after it. In <a href="x"> href
     * matches, but "href = x" with spaces does not.
     */
    private final static Pattern SYNTAX_METHODS = Pattern.compile("(?<=\\s)([\\w-]+)(?==)");

    /**
     * Single-line only, because . excludes line ends; each string ends at its first closing quote.
     */
    private final static Pattern SYNTAX_STRINGS = Pattern.compile("\"(.*?)\"|'(.*?)'");

    /**
     * The [\n\r] branch lets a comment span lines up to the first -->.
     */
    private final static Pattern SYNTAX_COMMENTS = Pattern.compile("<!--(?:.|[\\n\\r])*?-->");

    private static final char[] LANGUAGE_BRACKETS = {'{', '[', '(', '}', ']', ')'};

    private final static String[] ALL_KEYWORDS = {"html", "head", "body", "title", "meta", "link", "script", "style", "div", "span", "p", "a", "img", "ul", "ol", "li", "table", "tr", "td", "th", "form", "input", "button", "label", "select", "option", "textarea", "h1", "h2", "h3", "h4", "h5", "h6", "br", "hr"};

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
        // Returns the shared array itself, not a copy.
        return LANGUAGE_BRACKETS;
    }

    @Override
    public final String[] getAllCompletions() {
        return ALL_KEYWORDS;
    }
}
