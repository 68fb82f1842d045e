/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): a file served as it is, or rendered
 * with the server's variables first.
 */
package com.fr.web.struct.category;

public enum ParserType {
    PLAIN, DYNAMIC
}
