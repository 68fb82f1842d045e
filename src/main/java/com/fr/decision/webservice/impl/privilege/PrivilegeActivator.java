/*
 * Module activator that, on start, fills RoleTypePrivilegeProcessFactory with three role-type
 * processors (user, department post, custom role), three internal privilege types and two external
 * ones. On stop it calls the factory's reset. DefaultPrivilegeController looks up processors and
 * external types in that factory, so privilege updates expect start to have run.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.webservice.impl.privilege.external.ConnectionAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.external.GradeAuthPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.DecisionManagePrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.EntryPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.HomePagePrivilegeType;
import com.fr.module.Activator;

/**
 * 注册权限设置用的角色处理器（用户、部门岗位、自定义角色）和内置、外接的权限类型
 */
public class PrivilegeActivator extends Activator {

    @Override
    public void start() {
        RoleTypePrivilegeProcessFactory.registerProcessor(new UserPrivilegeProcessor());
        RoleTypePrivilegeProcessFactory.registerProcessor(new DepartmentPostPrivilegeProcessor());
        RoleTypePrivilegeProcessFactory.registerProcessor(new CustomRolePrivilegeProcessor());
        RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new EntryPrivilegeType());
        RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new DecisionManagePrivilegeType());
        RoleTypePrivilegeProcessFactory.registerInternalPrivilegeType(new HomePagePrivilegeType());
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(new GradeAuthPrivilegeType());
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(new ConnectionAuthPrivilegeType());
    }

    @Override
    public void stop() {
        // The registrations made in start are not removed one by one; stop relies on this single
        // reset call.
        RoleTypePrivilegeProcessFactory.reset();
    }
}
