/*
 * Serves custom roles through the single shared instance KEY, which the private constructor makes
 * the only instance. getCustomRoles reads the grade authorities the user holds on custom roles. It
 * keeps the roles whose name matches the keyword and that needFiltered does not reject, then cuts
 * one page out of that list in memory. addCustomRole stores the role and then grants the user
 * ACCEPT authority on it, while getAllCustomRoles always refuses with
 * CommonUserUnsupportedException.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.config.UserDataSetConfig;
import com.fr.decision.webservice.exception.general.CommonUserUnsupportedException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.general.ComparatorUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * 无权限体系的版本获取角色controller
 */
public class CommonCustomRoleController implements CustomRoleController {
    public static final CommonCustomRoleController KEY = new CommonCustomRoleController();

    private CommonCustomRoleController() {
    }

    /**
     * 普通版获取用户有权限的自定义角色，按关键字过滤后分页
     *
     * @return customRole[]
     */
    @Override
    public CustomRole[] getCustomRoles(String userId, int page, int count, String keyword) throws Exception {
        // Pages are counted from 1; a page or count of zero or less throws
        // IllegalArgumentException before any lookup.
        if (page > 0 && count > 0) {
            List<GradeAuthority> gradeAuthorities = AuthorityContext.getInstance()
                    .getAuthorityController(GradeAuthorityController.class)
                    .findByUser(userId, AuthorityQueryType.HAS_ANY,
                            QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));

            // 名称匹配先过滤后翻页，所以不添加到QueryCondition里.
            List<CustomRole> customRoles = new LinkedList<CustomRole>();
            for (GradeAuthority gradeAuthority : gradeAuthorities) {
                // Entries are checked again for the CUSTOM type even though the query already
                // restricted roleType.
                if (gradeAuthority.getRoleType() == RoleType.CUSTOM) {
                    CustomRole customRole = gradeAuthority.getCustomRole();
                    if (WebServiceUtils.containSearchKeyword(customRole.getName(), keyword) && !needFiltered(customRole)) {
                        customRoles.add(customRole);
                    }
                }
            }
            // 分页
            int startIndex = (page - 1) * count;
            // Takes up to count + 1 items from startIndex; with 25 matches and count 10, page 2
            // gives start 10 and min(15, 11) = 11 items, page 3 gives min(5, 11) = 5, and page 4
            // gives min(-5, 11) = -5, which max clamps to an empty array.
            int resultSetSize = Math.max(0, Math.min(customRoles.size() - startIndex, count + 1));
            CustomRole[] resultCustomRoles = new CustomRole[resultSetSize];
            // i walks the filtered list from startIndex while j fills the result from 0;
            // resultSetSize keeps i below the list size.
            for (int i = startIndex, j = 0; j < resultSetSize; i++, j++) {
                resultCustomRoles[j] = customRoles.get(i);
            }
            return resultCustomRoles;
        } else {
            throw new IllegalArgumentException("page or count is illegal.");
        }
    }

    @Override
    public CustomRole[] getAllCustomRoles(String userId, String keyword) throws Exception {
        // This edition has no listing of all roles, so every call fails.
        throw new CommonUserUnsupportedException();
    }

    @Override
    public void addCustomRole(String userId, CustomRole role) throws Exception {
        // The role is stored first so that the id passed on the next line refers to a saved role
        // when the user's authority on it is set.
        AuthorityContext.getInstance().getCustomRoleController().add(role);
        AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                .setUserAuthorityValue(userId, AuthorityValue.ACCEPT, role.getId(), AuthorizeAuthorityType.TYPE);
    }

    /**
     * The creation type is compared by its integer value against SyncOperationType.KEY rather than
     * by identity.
     */
    @Deprecated
    private boolean needFiltered(CustomRole customRole) {
        boolean isSyncOn = UserDataSetConfig.getInstance().isTurnOn();
        // 开启同步时过滤掉同步创建且未启用的角色；未开启同步时过滤掉所有同步创建的角色；超级管理员角色总是过滤
        return (isSyncOn && customRole.getCreationType().toInteger() == SyncOperationType.KEY.toInteger() && !customRole.isEnable())
                || (!isSyncOn && customRole.getCreationType().toInteger() == SyncOperationType.KEY.toInteger())
                || ComparatorUtils.equals(customRole.getId(), "super-user-custom-role");
    }
}
