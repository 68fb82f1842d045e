/*
 * Makes sure every department has its department role, a dep-role row whose postId is the empty
 * string, and creates any that are missing. run loads all such rows and collects their department
 * ids into a set. It then walks every department and, for each id not in the set, adds a row that
 * copies the department's creation and last-operation types and logs the id. The register and
 * unregister hooks do nothing, so no state is kept between runs.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限模块自带的初始数据检查: 每个部门都要有它自己的部门角色(岗位为空的部门岗位关系),
 * 部门岗位的角色树与权限继承依赖于它. 缺少时补上.
 */
public class AuthorityDataCheckerOperator implements AuthorityInitialDataChecker, AuthorityInnerDataOperator {

    @Override
    public void run(ControllerSession session) throws Exception {
        // Only rows with an empty postId count; rows with a post set do not satisfy the check.
        List<DepRoleEntity> depRoleEntityList = session.getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("postId", "")));
        // A set gives a constant-time membership test per department, and duplicate rows for one
        // department collapse into a single id.
        Set<String> departmentIdSet = new HashSet<String>();
        for (DepRoleEntity entity : depRoleEntityList) {
            departmentIdSet.add(entity.getDepartmentId());
        }
        List<DepartmentEntity> departmentEntityList = session.getDepartmentDAO().find(QueryFactory.create());
        for (DepartmentEntity department : departmentEntityList) {
            if (!departmentIdSet.contains(department.getId())) {
                // The new row gets a fresh UUID, and postId "" equals the query above, so a second
                // run finds this row and adds nothing.
                session.getDepRoleDAO().add(new DepRoleEntity()
                        .id(UUIDUtil.generate())
                        .departmentId(department.getId())
                        .postId("")
                        .creationType(department.getCreationType())
                        .lastOperationType(department.getLastOperationType()));
                FineLoggerFactory.getLogger().info("Added the missing department role of department {}", department.getId());
            }
        }
    }

    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {
        // the check runs within the initialisation of the authority context; nothing is kept afterwards
    }

    @Override
    public void onUnregisterDataOperator() {
    }
}
