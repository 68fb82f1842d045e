/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): a script or style is a file on the
 * class path, or the text a TextGenerator class makes.
 */
package com.fr.web.struct.category;

public enum FileType {
    FILE, CLASS
}
