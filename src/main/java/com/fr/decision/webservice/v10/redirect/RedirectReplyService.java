/*
 * Keeps one lazily created instance, built under a class-wide lock, and through it reports the ID
 * that the cluster status helper gives for the cluster node this code runs on.
 */
package com.fr.decision.webservice.v10.redirect;

import com.fr.web.core.cluster.ClusterStatusHelper;

public class RedirectReplyService {
    private static RedirectReplyService instance = null;
    public static RedirectReplyService getInstance() {
        synchronized (RedirectReplyService.class) {
            if (instance == null) {
                instance = new RedirectReplyService();
            }
            return instance;
        }
    }

    private RedirectReplyService(){}

    public String getCurrentClusterNodeId(){
        return ClusterStatusHelper.getCurrentNodeId();
    }

}
