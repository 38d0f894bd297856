package com.github.dalvevio.editor.processor.language;

/**
 * <h1>LanguageProvider</h1>
 * Language Provider provides language classes depending on their name
 *
 * @see Language
 * @see JSLanguage
 * @see PythonLanguage
 * @see CSSLanguage
 * @see HtmlLanguage
 */
public class LanguageProvider {

    /**
     * <h1>getLanguage</h1>
     * provides a language class depending on its name
     *
     * @param name name of the programming language
     * @return the provided Language class
     * @see Language
     */
    public static Language getLanguage(String name) {
        // name must not be null. Matching ignores case, so "JS" and "Python" work. Any
        // unrecognised name falls back to JSLanguage.
        if ((name.toLowerCase().equals("js") || name.toLowerCase().equals("javascript")))
            return new JSLanguage();
        else if (name.toLowerCase().equals("html"))
            return new HtmlLanguage();
        else if (name.toLowerCase().equals("python"))
            return new PythonLanguage();
        else if (name.toLowerCase().equals("css"))
            return new CSSLanguage();
        else
            return new JSLanguage();
    }
}
