/*
 * Lists every management module for the super admin, ignoring the user id and, in the bean
 * variant, the authority type as well. Its package-level helpers build the module query and the
 * bean. The ordinary user's controller reuses them, so both controllers select, sort and convert
 * modules the same way.
 */
package com.fr.decision.webservice.v10.module.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.utils.controller.DecisionMgrModuleController;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级管理员可管理全部管理模块
 */
public class SuperDecisionMgrModuleController implements DecisionMgrModuleController {

    public static final SuperDecisionMgrModuleController KEY = new SuperDecisionMgrModuleController();

    /**
     * 管理系统模块节点的扩展类型
     */
    private static final int MANAGEMENT_TYPE = ExpandRecordType.MANAGEMENT_TYPE;

    private SuperDecisionMgrModuleController() {
    }

    @Override
    public List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().find(moduleCondition(keyword));
    }

    @Override
    public List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception {
        List<DecisionMgrModuleBean> beans = new ArrayList<DecisionMgrModuleBean>();
        for (Authority module : getDecisionMgrModules(userId, keyword)) {
            // Modules flagged by filterInAuthorityManagement are left out of the beans, as in the
            // ordinary user's controller.
            if (!ModuleRestrictionBuilderBox.filterInAuthorityManagement(module)) {
                beans.add(toBean(module));
            }
        }
        return beans;
    }

    static QueryCondition moduleCondition(String keyword) {
        // Only nodes whose expand type is the management type count as modules, and they come back
        // in sortIndex order.
        QueryCondition condition = QueryFactory.create().addSort("sortIndex")
                .addRestriction(RestrictionFactory.eq("expandType", MANAGEMENT_TYPE));
        // An empty or null keyword lists all modules; otherwise displayName is matched with like.
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(RestrictionFactory.like("displayName", keyword));
        }
        return condition;
    }

    static DecisionMgrModuleBean toBean(Authority module) {
        // The display name fills both name arguments, and the parent id links the bean into the
        // module tree.
        DecisionMgrModuleBean bean = new DecisionMgrModuleBean(module.getId(), module.getDisplayName(), module.getDisplayName());
        bean.setpId(module.getParentId());
        return bean;
    }
}
