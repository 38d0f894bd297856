package com.github.dalvevio.editor.processor.language;

import com.github.dalvevio.editor.processor.utils.text.ArrayUtils;

import java.util.regex.Pattern;

/**
 * <h1>PythonLanguage</h1>
 * Language for python provides python programming language characteristics
 *
 * @see LanguageProvider
 * @see Language
 */
public class PythonLanguage extends Language {

    /**
     * <h1>SYNTAX_NUMBERS</h1>
     * <p>
     * Pattern for syntax numbers
     * it includes all digits and points(.)
     * </p>
     *
     */
    private final static Pattern SYNTAX_NUMBERS = Pattern.compile("(\\b(\\d*[.]?\\d+)\\b)");

    /**
     * <h1>SYNTAX_SYMBOLS</h1>
     * <p>
     * Pattern for syntax symbols
     * it includes: !, +, -, *, <, >, =, ?, |, :, %, &
     * </p>
     *
     */
    private final static Pattern SYNTAX_SYMBOLS = Pattern.compile("(!|\\+|-|\\*|<|>|=|\\?|\\||:|%|&)");

    /**
     * <h1>SYNTAX_BRACKETS</h1>
     * <p>
     * Pattern for syntax brackets
     * it includes: (, ), {, }, [, ]
     * </p>
     *
     */
    private final static Pattern SYNTAX_BRACKETS = Pattern.compile("(\\(|\\)|\\{|\\}|\\[|\\])");

    /**
     * <h1>SYNTAX_KEYWORDS</h1>
     * <p>
     * Pattern for syntax keywords
     * it includes: false, none, true, and, as, assert, async, await, def, break, class, continue,
     * del, elif, else, except, finally, for, from, global, if, import, in, is, with, yield, lambda,
     * nonlocal, not, or, raise, pass, return, try, while
     * </p>
     *
     */
    private final static Pattern SYNTAX_KEYWORDS = Pattern.compile("(?<=\\b)" +
            "((False)|(None)|(True)|(and)|(as)|(assert)|(async)|(await)|(def)|(break)|(class)|(continue)|(del)|(elif)|(else)|(except)|(finally)|" +
            "(for)|(from)|(global)|(if)|(import)|(in)|(is)|(with)|(yield)|(lambda)|(nonlocal)|(not)|(or)|(raise)|(pass)|(return)|(try)|(while))" +
            "(?=\\b)");

    /**
     * <h1>SYNTAX_METHODS</h1>
     * <p>
     * Pattern for syntax methods
     * it includes: name of defined function
     * </p>
     *
     */
    private final static Pattern SYNTAX_METHODS = Pattern.compile("(?<=(def) )(\\w+)", Pattern.CASE_INSENSITIVE);

    /**
     * <h1>SYNTAX_STRINGS</h1>
     * <p>
     * Pattern for syntax strings
     * it includes: all strings in double quotes and single quotes, also triple-quoted
     * </p>
     *
     */
    private final static Pattern SYNTAX_STRINGS = Pattern.compile("\"\"\"(?:.|[\\n\\r])*?\"\"\"|'''(?:.|[\\n\\r])*?'''|\"(.*?)\"|'(.*?)'");
    /**
     * <h1>SYNTAX_COMMENTS</h1>
     * <p>
     * Pattern for syntax comments
     * it includes: everything from # to the end of the line
     * </p>
     *
     * @see LanguageProvider
     */
    private final static Pattern SYNTAX_COMMENTS = Pattern.compile("#.*");

    /**
     * <h1>LANGUAGE_BRACKETS</h1>
     * <p>
     * Brackets in the Python language
     * </p>
     *
     */
    private static final char[] LANGUAGE_BRACKETS = {'{', '[', '(', '}', ']', ')'};

    /**
     * <h1>ALL_KEYWORDS</h1>
     * <p>
     * all Keywords of this language
     * </p>
     *
     */
    private final static String[] ALL_KEYWORDS;

    /**
     * <h1>BUILT_IN_KEYWORDS</h1>
     * <p>
     * array of all Built in keywords in this language
     * </p>
     * @see JSLanguage
     */
    private final static String BUILT_IN_KEYWORDS[] = {"abs()", "divmod()", "input()", "open()", "staticmethod()", "all()", "enumerate()", "int()", "ord()", "str()", "any()", "eval()", "isinstance()", "pow()", "sum()",
            "basestring()", "execfile()", "issubclass()", "print()", "super()", "bin()", "file()", "iter()", "property()", "tuple()",
            "bool()", "filter()", "len()", "range()", "type()", "bytearray()", "float()", "list()", "raw_input()", "unichr()",
            "callable()", "format()", "locals()", "reduce()", "unicode()", "chr()", "frozenset()", "long()", "reload()", "vars()",
            "classmethod()", "getattr()", "map()", "repr()", "xrange()", "cmp()", "globals()", "max()", "reverse()", "zip()",
            "compile()", "hasattr()", "memoryview()", "round()", "__import__()", "complex()", "hash()", "min()", "set()", "delattr()", "help()", "next()", "setattr()", "dict()", "hex()", "object()", "slice()", "dir()", "id()", "oct()", "sorted()",
    };

    /**
     * <h1>PYTHON_KEYWORDS</h1>
     * <p>
     * array of all static keywords in this language
     * </p>
     * @see JSLanguage
     */
    private final static String PYTHON_KEYWORDS[] = { "def" , "False" , "None" , "True" , "and" , "as" , "assert" , "async" , "await" , "break" , "class" , "continue" , "del" , "elif" , "else" , "except" , "finally" , "for" , "from" , "global" , "if" , "import" , "in" , "is" , "with" , "yield" , "lambda" , "nonlocal" , "not" ,  "or" , "raise" , "pass" , "return" , "try" , "while" };

    /**
     * In "x = 3.14" the whole "3.14" matches, but in " .5" only "5" does, because \b needs a word
     * character beside it.
     */
    @Override
    public final Pattern getSyntaxNumbers() {
        return SYNTAX_NUMBERS;
    }

    /**
     * Each match is one character, so "==" yields two matches. "/" and "^" are not included.
     */
    @Override
    public final Pattern getSyntaxSymbols() {
        return SYNTAX_SYMBOLS;
    }

    @Override
    public final Pattern getSyntaxBrackets() {
        return SYNTAX_BRACKETS;
    }

    /**
     * Keywords are case-sensitive and whole-word. The trailing boundary makes the order of
     * alternatives harmless: in "assert", "as" fails the check and the longer word matches.
     */
    @Override
    public final Pattern getSyntaxKeywords() {
        return SYNTAX_KEYWORDS;
    }

    /**
     * Matches only the name after "def" followed by exactly one space. Case is ignored, so "DEF
     * foo" also matches.
     */
    @Override
    public final Pattern getSyntaxMethods() {
        return SYNTAX_METHODS;
    }

    /**
     * Triple-quoted forms come first so a docstring is not read as an empty "" pair. Only they may
     * span lines, since '.' stops at line ends.
     */
    @Override
    public final Pattern getSyntaxStrings() {
        return SYNTAX_STRINGS;
    }

    /**
     * '.' stops at a line terminator, so a comment ends at the end of its line.
     */
    @Override
    public final Pattern getSyntaxComments() {
        return SYNTAX_COMMENTS;
    }

    @Override
    public final char[] getLanguageBrackets() {
        // The same static array is returned on every call, so callers must not modify it.
        return LANGUAGE_BRACKETS;
    }

    @Override
    public final String[] getAllCompletions() {
        return ALL_KEYWORDS;
    }

    /**
     * <h1>PythonLanguage static init block</h1>
     * <p>
     * define ALL_KEYWORDS as suitable array with merging static and built in keywords
     * </p>
     *
     * @see ArrayUtils
     */
    static {
        // Static initializers run in textual order. This block sits after both arrays so they are
        // filled when joined.
        ALL_KEYWORDS = ArrayUtils.join(String.class, BUILT_IN_KEYWORDS, PYTHON_KEYWORDS);
    }
}
