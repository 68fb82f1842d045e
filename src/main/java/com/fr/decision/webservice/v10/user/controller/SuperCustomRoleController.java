/*
 * Lists and adds custom roles through the authority context's custom-role controller. Both list
 * methods build an optional name-keyword condition and pass it through filterCustomCondition
 * before querying. That filter hides sync-created roles according to the user data set config,
 * sorts by creationType and leaves out the super-user role.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class SuperCustomRoleController implements CustomRoleController {

    public static final SuperCustomRoleController KEY = new SuperCustomRoleController();

    private SuperCustomRoleController() {
    }

    @Override
    public CustomRole[] getCustomRoles(String userId, int page, int count, String keyword) throws Exception {
        // Skips (page-1)*count roles and asks for count+1, one more than a page. Example: page 2,
        // count 20 skips 20 roles and returns up to 21.
        QueryCondition queryCondition = QueryFactory.create().skip((page - 1) * count).count(count + 1);
        if (StringUtils.isNotEmpty(keyword)) {
            queryCondition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        filterCustomCondition(queryCondition);
        List<CustomRole> roleList = AuthorityContext.getInstance().getCustomRoleController().find(queryCondition);
        return roleList.toArray(new CustomRole[roleList.size()]);
    }

    @Override
    public CustomRole[] getAllCustomRoles(String userId, String keyword) throws Exception {
        // No skip or count, so every role passing the keyword and filter is returned.
        QueryCondition queryCondition = QueryFactory.create();
        if (StringUtils.isNotEmpty(keyword)) {
            queryCondition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        filterCustomCondition(queryCondition);
        List<CustomRole> roleList = AuthorityContext.getInstance().getCustomRoleController().find(queryCondition);
        return roleList.toArray(new CustomRole[roleList.size()]);
    }

    @Override
    public void addCustomRole(String userId, CustomRole role) throws Exception {
        // Adds the role as given, with no filter or check applied here.
        AuthorityContext.getInstance().getCustomRoleController().add(role);
    }

    /**
     * 过滤同步创建的角色（同步开启时保留已启用的），并排除超级管理员角色
     */
    @Deprecated
    private void filterCustomCondition(QueryCondition queryCondition) {
        // With sync on, a sync-created role stays only if it is enabled. With sync off, every
        // sync-created role is left out.
        boolean isSyncOn = UserDataSetConfig.getInstance().isTurnOn();
        if (isSyncOn) {
            queryCondition.addRestriction(RestrictionFactory.or(new Restriction[]{
                    RestrictionFactory.neq("creationType", SyncOperationType.KEY),
                    RestrictionFactory.eq("enable", true)}));
        } else {
            queryCondition.addRestriction(RestrictionFactory.neq("creationType", SyncOperationType.KEY));
        }
        // Applies in both cases: results sort by creationType, and the role with id
        // super-user-custom-role never appears.
        queryCondition.addSort("creationType").
                addRestriction(RestrictionFactory.neq("id", "super-user-custom-role"));
    }
}
