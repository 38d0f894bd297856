package com.github.dalvevio.editor.processor.language;

import java.util.regex.Pattern;

/**
 * <h1>Language</h1>
 * A programming language as the editor sees it: the patterns that its highlighting colours, its
 * brackets and its completions
 *
 * @see LanguageProvider
 */
public abstract class Language {

    public abstract Pattern getSyntaxNumbers();

    public abstract Pattern getSyntaxSymbols();

    public abstract Pattern getSyntaxBrackets();

    public abstract Pattern getSyntaxKeywords();

    public abstract Pattern getSyntaxMethods();

    public abstract Pattern getSyntaxStrings();

    public abstract Pattern getSyntaxComments();

    public abstract char[] getLanguageBrackets();

    public abstract String[] getAllCompletions();
}
