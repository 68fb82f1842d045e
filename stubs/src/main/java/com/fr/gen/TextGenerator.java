/*
 * Stand-in for the maker's generated web texts (com.fr.gen): a script or style made on request by a class
 * rather than read from a file.
 */
package com.fr.gen;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TextGenerator {

    String text(HttpServletRequest req, HttpServletResponse res) throws Exception;

    String mimeType();
}
