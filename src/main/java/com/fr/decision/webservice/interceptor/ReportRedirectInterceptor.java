/*
 * Sends a request carrying a sessionID parameter to the cluster node that owns that session.
 * Without the parameter, or outside a cluster, it does nothing. The session is looked up first
 * among live shared sessions and then among timed-out ones. If it is found, its node id goes to
 * ClusterRedirectHelper, and the request stops here only when the redirect succeeds.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.log.FineLoggerFactory;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.SessionShareInfo;
import com.fr.web.core.cluster.ClusterRedirectHelper;
import com.fr.web.core.cluster.ClusterStatusHelper;
import com.fr.web.session.TimeoutSessionRecorder;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportRedirectInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String sessionID = WebUtils.getHTTPRequestParameter(request, "sessionID");
        if (sessionID == null) {
            return true;
        }
        if (!ClusterStatusHelper.isClusterEnv()) {
            return true;
        } else {
            try {
                SessionShareInfo sessionShareInfo = (SessionShareInfo) SessionPoolManager.getClusterService().get(sessionID);
                if (sessionShareInfo == null) {
                    sessionShareInfo = (SessionShareInfo) TimeoutSessionRecorder.getClusterTimeoutSessionService().get(sessionID);
                    if (sessionShareInfo == null) {
                        // A session id unknown to both stores is handled on this node.
                        return true;
                    }
                }
                String clusterId = sessionShareInfo.getClusterNodeId();
                boolean success = ClusterRedirectHelper.tryRedirectToNode(clusterId, request, response);
                if (success) {
                    return false;
                }
            } catch (Exception e) {
                // Errors during lookup or redirect are logged, and the request then continues on
                // this node instead of failing.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        return true;
    }
}
