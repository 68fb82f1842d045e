/*
 * Stand-in for the maker's licensed function point (com.fr.regist.FunctionPoint): a function a licence may
 * grant, with its locale key and its marker.
 */
package com.fr.regist;

public interface FunctionPoint {

    String getLocaleKey();

    int getMarker();

    boolean isSupport();
}
