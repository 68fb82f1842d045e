/*
 * Lists decision-platform management modules for an ordinary user. Both methods start from the
 * management nodes on which the user holds any authority, using the same keyword and sort rules as
 * the super admin controller, and then keep only the nodes that fit the authority type. The bean
 * variant also drops modules for which ModuleRestrictionBuilderBox.filterInAuthorityManagement
 * returns true.
 */
package com.fr.decision.webservice.v10.module.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.controller.DecisionMgrModuleController;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通用户只可管理被允许查看的管理模块
 */
public class CommonDecisionMgrModuleController implements DecisionMgrModuleController {

    /**
     * A shared instance with no state; the private constructor stops other instances from being
     * made.
     */
    public static final CommonDecisionMgrModuleController KEY = new CommonDecisionMgrModuleController();

    private CommonDecisionMgrModuleController() {
    }

    @Override
    public List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception {
        // Without an explicit authority type, view authority decides which modules the user sees.
        return filter(userId, keyword, ViewAuthorityType.TYPE);
    }

    @Override
    public List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception {
        List<DecisionMgrModuleBean> beans = new ArrayList<DecisionMgrModuleBean>();
        for (Authority module : filter(userId, keyword, authorityType)) {
            if (!ModuleRestrictionBuilderBox.filterInAuthorityManagement(module)) {
                beans.add(SuperDecisionMgrModuleController.toBean(module));
            }
        }
        return beans;
    }

    private List<Authority> filter(String userId, String keyword, AuthorityType authorityType) throws Exception {
        // HAS_ANY returns the nodes on which the user has any authority at all; the next step
        // narrows them to the requested type.
        List<Authority> modules = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, SuperDecisionMgrModuleController.moduleCondition(keyword));
        return ControllerFactory.filterAuthoritiesWithAuthorityType(authorityType, modules);
    }
}
