/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): where the style of an atom comes from.
 */
package com.fr.web.struct.category;

public class StylePath {

    public static final StylePath EMPTY = new StylePath(null, ParserType.PLAIN);

    private final String path;
    private final ParserType parser;

    private StylePath(String path, ParserType parser) {
        this.path = path;
        this.parser = parser;
    }

    public static StylePath build(String path, ParserType parser) {
        return new StylePath(path, parser);
    }

    public String getPath() {
        return path;
    }

    public ParserType getParser() {
        return parser;
    }

    public boolean isEmpty() {
        return path == null || path.isEmpty();
    }
}
