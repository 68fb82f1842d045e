/*
 * Stand-in for the maker's com.fr.config.Type: the part a configuration table plays in a backup.
 */
package com.fr.config;

public enum Type {
    /** the table the others hang on */
    Main,
    /** a table backed up together with the main one */
    Fellow
}
