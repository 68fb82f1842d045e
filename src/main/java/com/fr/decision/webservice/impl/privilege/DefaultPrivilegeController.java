/*
 * Single shared PrivilegeController that applies one set of authority details to every
 * carrier-and-entity pair named by a PrivilegeOperator. It uses role-type processors looked up in
 * RoleTypePrivilegeProcessFactory, where PrivilegeActivator registers them.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.controller.PrivilegeController;

import java.util.List;

/**
 * 按角色类型的权限处理器设置权限：每个角色在每个权限实体上，外接权限类型的走外接权限，其余走内置权限
 */
public class DefaultPrivilegeController implements PrivilegeController {

    public static final DefaultPrivilegeController KEY = new DefaultPrivilegeController();

    private DefaultPrivilegeController() {
    }

    @Override
    public void updatePrivilege(String userId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        RoleTypePrivilegeProcessor processor = RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType());
        // A non-null external type sends each pair to the external update with that type's code;
        // null selects the internal update.
        ExternalPrivilegeType externalType = RoleTypePrivilegeProcessFactory.getExternalType(operator.getEntityType());
        AuthorityDetail[] details = authorityDetails.toArray(new AuthorityDetail[authorityDetails.size()]);
        for (String carrierId : operator.getCarrierIds()) {
            // Every carrier is paired with every entity, so 2 carrier ids and 3 entity ids give 6
            // processor calls, all sharing the same details array.
            for (String entityId : operator.getEntityIds()) {
                if (externalType != null) {
                    processor.updateExternalAuthority(carrierId, entityId, details, externalType.externalType());
                } else {
                    processor.updateAuthority(carrierId, entityId, details);
                }
            }
        }
    }
}
