/*
 * Stand-in for the maker's cluster redirection (com.fr.web.core.cluster): a single node has no other node to
 * send a request to, so no request is redirected.
 */
package com.fr.web.core.cluster;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClusterRedirectHelper {

    public static boolean tryRedirectToNode(String nodeId, HttpServletRequest req, HttpServletResponse res) {
        return false;
    }
}
