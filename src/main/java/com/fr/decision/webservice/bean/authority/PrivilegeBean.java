/*
 * Groups a privilege id with its detail entries and their sources, storing them as lists but
 * exposing them to callers and JSON as arrays.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

/**
 * @className PrivilegeBean
 * @description 权限bean
 **/
public class PrivilegeBean extends BaseBean {

    private static final long serialVersionUID = 2250171581834737599L;

    private String id;

    private List<PrivilegeDetailBean> values;

    private List<PrivilegeSourceBean> authSources;

    public PrivilegeBean() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PrivilegeDetailBean[] getValues() {
        // Builds a new array on each call, so edits to it do not reach the bean; an unset list
        // yields an empty array rather than null.
        return values != null ? values.toArray(new PrivilegeDetailBean[values.size()]) : new PrivilegeDetailBean[0];
    }

    public void setValues(PrivilegeDetailBean[] values) {
        // A null argument is ignored and keeps the previous list; otherwise Arrays.asList wraps
        // the given array as a fixed-size view, so later writes to that array show through this
        // bean.
        if (values != null) {
            this.values = Arrays.asList(values);
        }
    }

    public PrivilegeSourceBean[] getAuthSources() {
        return authSources != null ? authSources.toArray(new PrivilegeSourceBean[authSources.size()]) : new PrivilegeSourceBean[0];
    }

    public void setAuthSources(PrivilegeSourceBean[] authSources) {
        // Same rule as setValues: null leaves the current list, and the stored list is backed by
        // the caller's array.
        if (authSources != null) {
            this.authSources = Arrays.asList(authSources);
        }
    }
}
