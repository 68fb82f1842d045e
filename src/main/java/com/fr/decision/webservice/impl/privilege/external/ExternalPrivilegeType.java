/*
 * Defines the contract an external authority kind fulfils so that privilege processors can query,
 * update and clear its records by department/post, custom role or user without knowing its
 * controller. T is the kind's authority record type, and each find method returns an array of it.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 需要对外提供的Controller和数据类型 在这里添加
 */
public interface ExternalPrivilegeType<T extends BaseAuthority> {

    String externalType();

    /**
     * Class of T, used by callers to search for holders of this record type.
     */
    Class<T> externalClass();

    /**
     * Child entities below entityId; an implementation may report none.
     */
    T[] findChildren(String entityId, QueryCondition queryCondition) throws Exception;

    /**
     * The Raw variants below take no AuthorityQueryType.
     */
    T[] findByDepartmentPost(DepRole depRole, AuthorityQueryType queryType,
                             QueryCondition queryCondition) throws Exception;

    T[] findRawDataByDepartmentPost(DepRole depRole, QueryCondition queryCondition) throws Exception;

    T[] findByCustomRole(String roleId, AuthorityQueryType queryType,
                         QueryCondition queryCondition) throws Exception;

    T[] findRawDataByCustomRole(String roleId, QueryCondition queryCondition) throws Exception;

    T[] findByUser(String userId, AuthorityQueryType queryType,
                   QueryCondition queryCondition) throws Exception;

    T[] findRawDataByUser(String userId, QueryCondition queryCondition) throws Exception;

    void updateByDepartmentPost(DepRole depRole, String entityId, AuthorityDetail detail,
                                UpdatePrivilegeClearOption clearOption) throws Exception;

    void updateByCustomRole(String roleId, String entityId, AuthorityDetail detail,
                            UpdatePrivilegeClearOption clearOption) throws Exception;

    void updateByUser(String userId, String entityId, AuthorityDetail detail,
                      UpdatePrivilegeClearOption clearOption) throws Exception;

    /**
     * Takes separate department and post ids instead of the DepRole used by the find and update
     * methods.
     */
    void clearByDepartmentPost(String departmentId, String postId) throws Exception;

    void clearByCustomRole(String roleId) throws Exception;

    void clearByUser(String userId) throws Exception;

    String externalPrivilegeLocaleKey();

    /**
     * Display name of the node for entityId.
     */
    String getDetailNodeName(String entityId);
}
