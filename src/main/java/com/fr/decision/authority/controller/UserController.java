/*
 * Declares the user-specific operations layered on BaseController<User>: calls that link or unlink
 * a user id to departments, posts, custom roles and product-type keys, and queries that select
 * users by those links. Every method carries @DataOperatorAction and is tagged either DML for
 * writes or QUERY for reads. Every method declares throws Exception, so callers handle failures.
 * Every find method takes a QueryCondition after its filter arguments, and most return a DataList
 * rather than a plain List.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.db.annotation.DataOperatorAction.ActionType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.Date;
import java.util.List;

/**
 * Extends BaseController<User>, so the generic operations declared there apply to User alongside
 * the membership and filter methods below.
 */
public interface UserController extends BaseController<User> {


    /**
     * Three-argument form that pairs a department and a post in one call, while
     * addUserToDepartment and addUserToPost below each take a single target.
     */
    @DataOperatorAction(actionType = ActionType.DML)
    void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;


    @DataOperatorAction(actionType = ActionType.DML)
    void addUserToDepartment(String userId, String departmentId) throws Exception;


    @DataOperatorAction(actionType = ActionType.DML)
    void addUserToPost(String userId, String postId) throws Exception;


    /**
     * Custom roles are keyed by a plain id string, as departments and posts are, and every
     * membership method takes the user id first.
     */
    @DataOperatorAction(actionType = ActionType.DML)
    void addUserToCustomRole(String userId, String customRoleId) throws Exception;



    /**
     * Each removal takes the same arguments as its add counterpart, so a link can be undone with
     * the ids used to create it.
     */
    @DataOperatorAction(actionType = ActionType.DML)
    void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;


    @DataOperatorAction(actionType = ActionType.DML)
    void removeUserFromDepartment(String userId, String departmentId) throws Exception;


    @DataOperatorAction(actionType = ActionType.DML)
    void removeUserFromPost(String userId, String postId) throws Exception;


    @DataOperatorAction(actionType = ActionType.DML)
    void removeUserFromCustomRole(String userId, String customRoleId) throws Exception;


    /**
     * Like every find method here, it takes the QueryCondition last, after the fixed filter
     * arguments.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByDepartment(String departmentId, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByCustomRole(String customRoleId, QueryCondition queryCondition) throws Exception;


    /**
     * Unlike most queries here, both findByAuthority overloads return a plain List; they filter by
     * a resource id and an AuthorityQueryType, and the second overload adds a raw Class argument.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    List<User> findByAuthority(String resourceId, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    List<User> findByAuthority(String resourceId, Class authorityClass, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;


    /**
     * The boolean isTypeKeyStrict travels with the type key here and in
     * findByDepRoleAndUserProductType, findInDepRoleAndNotOfUserProductType and
     * findNotOfUserProductType.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByUserProductType(UserProductTypeKey userProductTypeKey, boolean isTypeKeyStrict, QueryCondition queryCondition) throws Exception;




    /**
     * Takes one type key plus a list of keys to exclude; the same pair appears in
     * findStandAlongUserAndBetweenProductTypes and findInDepRoleAndBetweenUserProductTypes.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findBetweenUserProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition queryCondition) throws Exception;



    @DataOperatorAction(actionType = ActionType.DML)
    void addUserProductType(String userId, UserProductTypeKey userProductTypeKey) throws Exception;


    /**
     * Stores a Date against a PasswordChangeTimeKey for the user; it is the only method here that
     * takes a Date.
     */
    @DataOperatorAction(actionType = ActionType.DML)
    void addPasswordChangeTime(String userId, PasswordChangeTimeKey passwordChangeTimeKey, Date date) throws Exception;

    /**
     * Counterpart of addUserProductType with the same arguments.
     */
    @DataOperatorAction(actionType = ActionType.DML)
    void removeUserProductType(String userId, UserProductTypeKey userProductTypeKey) throws Exception;



    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition queryCondition) throws Exception;


    /**
     * Methods that take a List<DepRole> also take containsNoDepRoleUser, except
     * findUserOfDepRoleAndStandAlong, which takes only the list and the condition.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByDepRoleAndCustomRole(List<DepRole> depRoles, String customRoleId, boolean containsNoDepRoleUser, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfCustomRole(List<DepRole> depRoles, String customRoleId, boolean containsNoDepRoleUser, QueryCondition queryCondition) throws Exception;





    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findByDepRoleAndUserProductType(List<DepRole> depRoles, boolean containsNoDepRoleUser, UserProductTypeKey userProductTypeKey, boolean isTypeKeyStrict, QueryCondition condition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findInDepRoleAndNotOfUserProductType(List<DepRole> depRoles, boolean containsNoDepRoleUser, UserProductTypeKey userProductTypeKey, boolean isTypeKeyStrict, QueryCondition condition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findNotOfCustomRole(String customRoleId, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findNotOfUserProductType(UserProductTypeKey userProductTypeKey, boolean isTypeKeyStrict, QueryCondition queryCondition) throws Exception;


    /**
     * First of four StandAlong queries; the other three add a product type key to match, to
     * exclude, or to pair with an exclusion list.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findStandAlongUser(QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findStandAlongUserWithProductType(UserProductTypeKey typeKey, QueryCondition queryCondition) throws Exception;


    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey typeKey, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findNoDepRoleUser(QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findUserOfDepRoleAndStandAlong(List<DepRole> depRoles, QueryCondition queryCondition) throws Exception;

    /**
     * Takes a list of custom role ids, unlike the single customRoleId used by the other
     * custom-role methods.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findUserOfCustomRoleAndStandAlong(List<String> customRoleIds, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findInDepRole(List<DepRole> depRoles, boolean containsNoDepRoleUser, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = ActionType.QUERY)
    DataList<User> findInDepRoleAndBetweenUserProductTypes(List<DepRole> depRoles, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition queryCondition) throws Exception;

    /**
     * Returns a single id string rather than a User, and is one of two queries here that take no
     * QueryCondition.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    String getIdByUsername(String username) throws Exception;

    /**
     * Yes/no membership check for one user and one custom role, also without a QueryCondition.
     */
    @DataOperatorAction(actionType = ActionType.QUERY)
    boolean isUserInCustomRole(String userId, String customRoleId) throws Exception;

}
