/*
 * Lists the decision-platform management modules a user may see, delegating the query to the
 * controller that ControllerFactory picks for that user. The two-argument form turns each returned
 * Authority into a DecisionMgrModuleBean holding the id, display name and parent id. It skips any
 * module that a registered ModuleRestrictionBuilder hides from the module entry. The form that
 * takes an authority type returns the controller's beans directly, without entry filtering.
 */
package com.fr.decision.webservice.v10.module;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.module.check.ModuleRestrictionBuilderBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerModuleService {
    private static volatile ManagerModuleService INSTANCE;

    public ManagerModuleService() {
    }

    /**
     * Creates the shared instance lazily with double-checked locking. The public constructor still
     * allows separate instances to be made.
     */
    public static ManagerModuleService getInstance() {
        if (INSTANCE == null) {
            synchronized (ManagerModuleService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ManagerModuleService();
                }
            }
        }

        return INSTANCE;
    }

    public List<DecisionMgrModuleBean> getAllDecisionMgrModules(String currentUserId, String keyword) throws Exception {
        List<Authority> decMgrModules = ControllerFactory.getInstance().getDecisionMgrModuleController(currentUserId).getDecisionMgrModules(currentUserId, keyword);
        List<DecisionMgrModuleBean> decisionMgrModuleBeans = new ArrayList<DecisionMgrModuleBean>();
        for (Iterator<Authority> iterator = decMgrModules.iterator(); iterator.hasNext(); ) {
            Authority decMgrModule = iterator.next();
            // For example, the schedule module is dropped here when VT4FR.Schedule reports no
            // support.
            if (ModuleRestrictionBuilderBox.filterInModuleEntry(decMgrModule)) {
                continue;
            }
            // The display name fills both text fields of the bean.
            DecisionMgrModuleBean decisionMgrModuleBean = new DecisionMgrModuleBean(decMgrModule.getId(), decMgrModule.getDisplayName(), decMgrModule.getDisplayName());
            decisionMgrModuleBean.setpId(decMgrModule.getParentId());
            decisionMgrModuleBeans.add(decisionMgrModuleBean);
        }

        return decisionMgrModuleBeans;
    }

    public List<DecisionMgrModuleBean> getAllDecisionMgrModules(String currentUserId, String keyword, int authorityType) throws Exception {
        return ControllerFactory.getInstance().getDecisionMgrModuleController(currentUserId).getDecisionMgrModules(currentUserId, keyword, AuthorityType.fromInteger(authorityType));
    }

}
