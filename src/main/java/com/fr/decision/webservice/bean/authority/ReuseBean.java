/*
 * Carries a reuse request: a list of module names, the ReuseSourceBean they are reused from, and
 * the ReuseSourceBean they apply to. All three start null and are stored and returned by
 * reference, with no copying or checks.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * @className ReuseBean
 **/
public class ReuseBean extends BaseBean {

    private static final long serialVersionUID = -6245702248699513418L;
    private List<String> reuseModule;

    private ReuseSourceBean reuseSource;

    private ReuseSourceBean effectiveTarget;

    public ReuseSourceBean getEffectiveTarget() {
        return effectiveTarget;
    }

    public void setEffectiveTarget(ReuseSourceBean effectiveTarget) {
        this.effectiveTarget = effectiveTarget;
    }

    public List<String> getReuseModule() {
        return reuseModule;
    }

    public void setReuseModule(List<String> reuseModule) {
        this.reuseModule = reuseModule;
    }

    public ReuseSourceBean getReuseSource() {
        return reuseSource;
    }

    public void setReuseSource(ReuseSourceBean reuseSource) {
        this.reuseSource = reuseSource;
    }
}
