/*
 * Stand-in for the maker's value transformer of generated web texts (com.fr.gen.Transformer): a constant
 * (usually an enum) that is written into generated scripts as its result rather than as itself.
 */
package com.fr.gen;

public interface Transformer {

    Object result();
}
