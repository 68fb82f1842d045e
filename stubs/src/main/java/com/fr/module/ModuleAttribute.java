/*
 * Stand-in for the maker's module framework (com.fr.module): the attributes a module is declared with.
 */
package com.fr.module;

public enum ModuleAttribute {
    Version, Level
}
