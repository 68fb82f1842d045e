/*
 * Declares user queries for grade authority records, on top of the inherited external-authority
 * operations for GradeAuthority. Every method here is marked as a QUERY operation, takes a String
 * userId first and a QueryCondition last, and returns a DataList of User, so a result can carry a
 * total count beside the page of users. The filters are department-post pairs (DepRole), a custom
 * role id, or a UserProductTypeKey, and several methods combine a DepRole list with one of the
 * other two. Most methods come in pairs of an inclusion form and a "Not" or "NotOf" exclusion form
 * with the same parameters.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public interface GradeAuthorityController extends DefaultExternalAuthorityController<GradeAuthority> {
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findUser(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * Every DepRole-list query here takes containsNoDepRoleUser right after the list, so an
     * implementation always receives the list and that flag together.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRole(String userId, List<DepRole> depRoleList,
                                        boolean containsNoDepRoleUser, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepartmentAndPost(String userId, String departmentId, String postId,
                                                  QueryCondition queryCondition) throws Exception;

    /**
     * By name the exclusion form takes department OR post, while the inclusion form above takes
     * department AND post; both receive the same two ids.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfDepartmentOrPost(String userId, String departmentId, String postId,
                                           QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepRoleAndCustomRole(String userId, List<DepRole> depRoleList, String customRoleId,
                                                     boolean containsNoDepRoleUser, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndNotOfCustomRole(String userId, List<DepRole> depRoleList,
                                                          String customRoleId, boolean containsNoDepRoleUser,
                                                          QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByCustomRole(String userId, String customRoleId,
                                                     QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfCustomRole(String userId, String customRoleId, QueryCondition queryCondition) throws Exception;

    /**
     * The UserProductTypeKey queries that take a single key also take keepRelativeGroup right
     * after it, in both the inclusion and exclusion forms.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepRoleAndUserProductType(String userId, List<DepRole> depRoleList,
                                                          boolean containsNoDepRoleUser, UserProductTypeKey userProductTypeKey,
                                                          boolean keepRelativeGroup,
                                                          QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndNotOfUserProductType(String userId, List<DepRole> depRoleList,
                                                               boolean containsNoDepRoleUser, UserProductTypeKey userProductTypeKey,
                                                               boolean keepRelativeGroup,
                                                               QueryCondition queryCondition) throws Exception;

    /**
     * The Between forms take one includeKey and a list of excludeKeys in place of a single key
     * plus keepRelativeGroup.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(String userId, List<DepRole> depRoleList,
                                                                  boolean containsNoDepRoleUser, UserProductTypeKey includeKey,
                                                                  List<UserProductTypeKey> excludeKeys,
                                                                  QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByUserProductType(String userId, UserProductTypeKey userProductTypeKey,
                                                boolean keepRelativeGroup, QueryCondition queryCondition) throws Exception;

    /**
     * The flag is named keepRelativeGroupId here but keepRelativeGroup in the inclusion form; Java
     * binds arguments by position, so the name difference changes nothing for callers.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfUserProductType(String userId, UserProductTypeKey userProductTypeKey,
                                                   boolean keepRelativeGroupId, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findBetweenUserProductTypes(String userId,
                                                      UserProductTypeKey includeKey, List<UserProductTypeKey> excludeKeys,
                                                      QueryCondition queryCondition) throws Exception;
}
