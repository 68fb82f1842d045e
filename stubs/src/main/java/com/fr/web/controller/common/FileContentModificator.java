/*
 * Stand-in for the maker's web resource hook (com.fr.web.controller.common.FileContentModificator): changes the
 * content of a served front-end file before it is sent.
 */
package com.fr.web.controller.common;

import javax.servlet.http.HttpServletRequest;

public interface FileContentModificator {

    boolean accept(HttpServletRequest req, String path);

    String modify(String content, HttpServletRequest req, String path);
}
