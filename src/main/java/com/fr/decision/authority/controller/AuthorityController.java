/*
 * Declares the data operations on a tree of authority objects of type T and on the authority
 * values that users, custom roles and department-post pairs hold on them. Every method is tagged
 * with DataOperatorAction, as QUERY for reads or as DML for data-changing writes, and every method
 * may throw Exception. Reads come in families for each kind of holder: find variants that take an
 * AuthorityQueryType and findRaw variants that do not. Writes come as set and clear methods for
 * each holder; each set method takes an AuthorityValue, an authority id and an AuthorityType.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Map;

/**
 * 权限对象(树)及角色(用户, 自定义角色, 部门岗位)对它们的权限
 *
 * @param <T> 权限对象类型
 */
public interface AuthorityController<T extends BaseAuthority> extends BaseController<T> {

    /**
     * 更新扩展数据
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception;

    /**
     * Takes the id of a tree node and returns a list of T; the QueryCondition filters authority
     * objects, as the authorityCondition parameters below do.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findChildren(String id, QueryCondition authorityCondition) throws Exception;

    /**
     * Returns a single T rather than a list, for the node with the given id.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    T findParent(String id) throws Exception;

    /**
     * Takes only a QueryCondition and no node id.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findAuthorityTree(QueryCondition queryCondition) throws Exception;

    /**
     * 删除权限对象及其子孙
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeRecursive(QueryCondition queryCondition) throws Exception;

    /**
     * Shortest findByUser form: a user id, an AuthorityQueryType and a condition, with no
     * AuthorityType.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception;

    /**
     * Adds an AuthorityType to the previous form.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    /**
     * Adds the withAuthorityDetail flag.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception;

    /**
     * Widest form, which adds withParentNode; in every findByUser overload the condition stays the
     * last parameter.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByUser(String userId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, boolean withParentNode, QueryCondition authorityCondition) throws Exception;

    /**
     * 只查用户本身设置过的权限对象, 不含角色继承
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findRawByUser(String userId, QueryCondition authorityCondition) throws Exception;

    /**
     * Same shape as findByUser but keyed by a custom role id; this family ends at
     * withAuthorityDetail and has no withParentNode form.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByCustomRole(String customRoleId, AuthorityQueryType queryType, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception;

    /**
     * Raw counterpart for a custom role, taking no AuthorityQueryType and no AuthorityType.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findRawByCustomRole(String customRoleId, QueryCondition authorityCondition) throws Exception;

    /**
     * A department-post holder is named by two ids together, departmentId and postId, in that
     * order.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityQueryType queryType, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    /**
     * Raw counterpart for a department-post pair.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findRawByDepartmentAndPost(String departmentId, String postId, QueryCondition authorityCondition) throws Exception;

    /**
     * Takes a department id alone, with no post id.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByDepartment(String departmentId, AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception;

    /**
     * Takes no holder id at all, only the query type and the condition.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<T> findByRootDepartment(AuthorityQueryType queryType, QueryCondition authorityCondition) throws Exception;

    /**
     * Writes the AuthorityValue a user holds on one authority object, which is named by its id
     * together with an AuthorityType.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setUserAuthorityValue(String userId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * Adds the clearChildrenAuthority flag to the previous form.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setUserAuthorityValue(String userId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception;

    /**
     * Takes only the user id and names no authority object, unlike the overload after it.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityValue(String userId) throws Exception;

    /**
     * Narrows the clear to one authority object and AuthorityType.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearUserAuthorityValue(String userId, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * Custom-role counterpart of setUserAuthorityValue, with the same parameter order after the
     * role id.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setCustomAuthorityValue(String customRoleId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setCustomAuthorityValue(String customRoleId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception;

    /**
     * Custom-role counterpart of the user-wide clear.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityValue(String customRoleId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearCustomAuthorityValue(String customRoleId, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * Department-post counterpart; the holder is the departmentId and postId pair, followed by the
     * same parameters as the user form.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority) throws Exception;

    /**
     * Widest form, which adds clearChildrenDep after clearChildrenAuthority; both flags are
     * positional booleans, so swapping them at a call site still compiles.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue authority, String authorityId, AuthorityType authorityType, boolean clearChildrenAuthority, boolean clearChildrenDep) throws Exception;

    /**
     * Clears by department and post ids alone, naming no authority object.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityValue(String departmentId, String postId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void clearDepAuthorityValue(String departmentId, String postId, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * 用户(本身或通过其角色)是否有权限对象的某种权限
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    boolean doesUserHaveAuthority(String userId, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * Batch form: takes a list of authority ids and returns a map from String keys to lists of
     * AuthorityRecord.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> authorityIdList) throws Exception;

    /**
     * Single-id form that returns the list directly.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthorityRecord> findAuthorityRecord(String authorityId) throws Exception;

    /**
     * Takes one authority id and a complete list of AuthorityRecord; it is tagged DML, unlike the
     * two findAuthorityRecord forms.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void overwriteAuthorityRecord(String authorityId, List<AuthorityRecord> authorityRecords) throws Exception;
}
