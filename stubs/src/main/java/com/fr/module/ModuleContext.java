/*
 * Stand-in for the maker's module framework (com.fr.module): this program is always the server, never the designer.
 */
package com.fr.module;

public class ModuleContext {

    public static boolean isDesignerStartup() {
        return false;
    }
}
