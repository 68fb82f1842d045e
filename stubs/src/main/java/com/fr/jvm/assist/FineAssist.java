/*
 * Stand-in for the maker's JVM helpers (com.fr.jvm.assist): asks the JVM for a full garbage collection.
 */
package com.fr.jvm.assist;

public class FineAssist {

    public static void forceGC() {
        System.gc();
    }
}
