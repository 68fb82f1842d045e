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
    public DataList<User> findUser(String gradeAuthorityId, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRole(String gradeAuthorityId, List<DepRole> depRoleList,
                                        boolean isInclude, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepartmentAndPost(String gradeAuthorityId, String departmentId, String postId,
                                                  QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfDepartmentOrPost(String gradeAuthorityId, String departmentId, String postId,
                                           QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepRoleAndCustomRole(String gradeAuthorityId, List<DepRole> depRoleList, String customRoleId,
                                                     boolean isInclude, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndNotOfCustomRole(String gradeAuthorityId, List<DepRole> depRoleList,
                                                          String customRoleId, boolean isInclude,
                                                          QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByCustomRole(String gradeAuthorityId, String customRoleId,
                                                     QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfCustomRole(String gradeAuthorityId, String customRoleId, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByDepRoleAndUserProductType(String gradeAuthorityId, List<DepRole> depRoleList,
                                                          boolean isInclude, UserProductTypeKey userProductTypeKey,
                                                          boolean keepRelativeGroup,
                                                          QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndNotOfUserProductType(String gradeAuthorityId, List<DepRole> depRoleList,
                                                               boolean isInclude, UserProductTypeKey userProductTypeKey,
                                                               boolean keepRelativeGroup,
                                                               QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(String gradeAuthorityId, List<DepRole> depRoleList,
                                                                  boolean isInclude, UserProductTypeKey includeKey,
                                                                  List<UserProductTypeKey> excludeKeys,
                                                                  QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findByUserProductType(String gradeAuthorityId, UserProductTypeKey userProductTypeKey,
                                                boolean keepRelativeGroup, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findNotOfUserProductType(String gradeAuthorityId, UserProductTypeKey userProductTypeKey,
                                                   boolean keepRelativeGroupId, QueryCondition queryCondition) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    public DataList<User> findBetweenUserProductTypes(String gradeAuthorityId,
                                                      UserProductTypeKey includeKey, List<UserProductTypeKey> excludeKeys,
                                                      QueryCondition queryCondition) throws Exception;
}
