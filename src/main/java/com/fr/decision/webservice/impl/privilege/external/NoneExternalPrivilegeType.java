/*
 * A no-op ExternalPrivilegeType over plain Authority, with an empty string as its type key. Every
 * lookup returns a new empty array, every update and clear method does nothing, and the locale key
 * and node-name methods return an empty string.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 关于外部类型是无类型权限（Authority）在Model层的处理
 */
public class NoneExternalPrivilegeType implements ExternalPrivilegeType<Authority> {

    @Override
    public String externalType() {
        return "";
    }

    @Override
    public Class<Authority> externalClass() {
        return Authority.class;
    }

    @Override
    public Authority[] findChildren(String parent, QueryCondition condition) throws Exception {
        // A fresh zero-length array is returned on each call, so callers can iterate the result
        // without a null check.
        return new Authority[0];
    }

    @Override
    public Authority[] findByDepartmentPost(DepRole depRole, AuthorityQueryType queryType, QueryCondition condition) throws Exception {
        // Department, post, query type and condition are all ignored, and raw and non-raw lookups
        // behave alike.
        return new Authority[0];
    }

    @Override
    public Authority[] findRawDataByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        return new Authority[0];
    }

    @Override
    public Authority[] findByCustomRole(String customRoleId, AuthorityQueryType queryType, QueryCondition condition) throws Exception {
        return new Authority[0];
    }

    @Override
    public Authority[] findRawDataByCustomRole(String customRoleId, QueryCondition condition) throws Exception {
        return new Authority[0];
    }

    @Override
    public Authority[] findByUser(String userId, AuthorityQueryType queryType, QueryCondition condition) throws Exception {
        return new Authority[0];
    }

    @Override
    public Authority[] findRawDataByUser(String userId, QueryCondition condition) throws Exception {
        return new Authority[0];
    }

    /**
     * Updates are dropped silently, with no exception, so a caller cannot tell from this method
     * that nothing was stored.
     */
    @Override
    public void updateByDepartmentPost(DepRole depRole, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {

    }

    @Override
    public void updateByCustomRole(String customRoleId, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {

    }

    @Override
    public void updateByUser(String userId, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {

    }

    /**
     * Clearing does nothing, and it accepts null or empty ids without failing.
     */
    @Override
    public void clearByDepartmentPost(String departmentId, String postId) throws Exception {

    }

    @Override
    public void clearByCustomRole(String customRoleId) throws Exception {

    }

    @Override
    public void clearByUser(String userId) throws Exception {

    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "";
    }

    @Override
    public String getDetailNodeName(String id) {
        // Every id, including any root id, maps to an empty name.
        return "";
    }


}
