/*
 * Builds the department views for one user from their department-role grade authorities.
 * findAuthDepartments maps each department the user has authority on by id, with the root
 * department role mapped to a synthetic root whose id is empty. findAuthDepartmentTopTree then
 * adds every ancestor of those departments, marking each added one with REJECT, so the result
 * forms a tree up to the top. The public methods filter or flatten that map. The root placeholders
 * get a REJECT detail when the user holds no authority on the root department role.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.general.ComparatorUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonDepartmentController implements DepartmentController {
    /**
     * Only shared instance, since the constructor is private.
     */
    public static final CommonDepartmentController KEY = new CommonDepartmentController();

    private CommonDepartmentController() {
    }

    @Override
    public Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        // The map includes the ancestors added as REJECT, so a child can be found under a parent
        // the user holds no authority on; with authority only on C, whose parent is B under
        // top-level A, asking for A's children returns B.
        Map<String, Department> allDepartments = findAuthDepartmentTopTree(findAuthDepartments(userId, QueryFactory.create()));
        List<Department> authDepartments = new ArrayList<Department>();
        for (Map.Entry<String, Department> entry : allDepartments.entrySet()) {
            if (ComparatorUtils.equals(entry.getValue().getParentId(), parentDepartId)) {
                authDepartments.add(entry.getValue());
            }
        }
        return authDepartments.toArray(new Department[0]);
    }

    @Override
    public Department getDepartmentRoot(String userId) throws Exception {
        // Both root placeholders are bare departments with fixed ids, and their authority detail
        // is decided only by setRootDepartmentPrivilegeDetails.
        Department department = new Department().id("decision-dep-root").name("root");
        setRootDepartmentPrivilegeDetails(userId, department);
        return department;
    }

    @Override
    public Department getDepRoleRoot(String userId) throws Exception {
        Department department = new Department().id("decision-dep-role-root").name("root");
        setRootDepartmentPrivilegeDetails(userId, department);
        return department;
    }

    @Override
    public Department[] searchDepartments(String userId, String keyword) throws Exception {
        // The name match returns at most 10 departments, all within the available user source,
        // before the authority check drops any.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource()
                .createSourceCondition(QueryFactory.create().count(10L)
                        .addRestriction(RestrictionFactory.like("name", keyword)));
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().find(departmentCondition);
        Map<String, Department> map = new HashMap<String, Department>();
        for (int i = 0; i < departments.size(); i++) {
            Department department = departments.get(i);
            DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(department.getId(), "");
            // A department is kept only if the user has authority on its department role.
            boolean haveAuthority = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .doesUserHaveAuthority(userId, depRole.getId(), AuthorizeAuthorityType.TYPE);
            if (haveAuthority) {
                map.put(department.getId(), department);
            }
        }
        // The kept departments are completed with their ancestors, so the result can hold more
        // than 10 entries.
        Map<String, Department> authDepartments = findAuthDepartmentTopTree(map);
        List<Department> result = new ArrayList<Department>();
        for (Map.Entry<String, Department> entry : authDepartments.entrySet()) {
            result.add(entry.getValue());
        }
        // With no match the caller still gets a single synthetic root instead of an empty array.
        if (result.isEmpty()) {
            result.add(new Department().id("").name("root").parentId(""));
        }
        return result.toArray(new Department[0]);
    }

    @Override
    public Department[] getDepartmentTree(String userId) throws Exception {
        Map<String, Department> authDepartments = findAuthDepartmentTopTree(findAuthDepartments(userId, QueryFactory.create()));
        List<Department> departments = new ArrayList<Department>();
        for (Map.Entry<String, Department> entry : authDepartments.entrySet()) {
            departments.add(entry.getValue());
        }
        return departments.toArray(new Department[0]);
    }

    //以下是一些按照普通版要求实现的所需方法
    private Map<String, Department> findAuthDepartmentTopTree(Map<String, Department> departments) throws Exception {
        //补全有权限部门的所有上级部门，新加入的上级部门标记为无权限
        Map<String, Department> departmentTree = new HashMap<String, Department>(departments);
        // Iterates the input map, not departmentTree, because departmentTree is added to inside
        // the loop and changing a HashMap while iterating it would throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Department>> iterator = departments.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Department> entry = iterator.next();
            Department department = entry.getValue();
            Department parent;
            // Walks upward until a lookup yields no parent; the walk does not stop early at an
            // ancestor already in the map.
            while (department != null) {
                parent = AuthorityContext.getInstance().getDepartmentController().findParent(department.getId());
                // A department with a null parentId is top level, so the synthetic root with empty
                // id and empty parentId is used as its parent; the next step then calls findParent
                // with that empty id.
                if (department.getParentId() == null) {
                    parent = new Department().id("").name("root").parentId("");
                }
                if (parent != null) {
                    // Ancestors already present keep their own details; only newly added ones are
                    // marked REJECT, which shows they exist only to link the tree.
                    if (!departmentTree.containsKey(parent.getId())) {
                        List<AuthorityDetail> detailList = new ArrayList<AuthorityDetail>();
                        detailList.add(new AuthorityDetail().authorityType(AuthorizeAuthorityType.TYPE).authorityValue(AuthorityValue.REJECT));
                        parent.setAuthorityDetailList(detailList);
                        departmentTree.put(parent.getId(), parent);
                    }
                }
                department = parent;
            }

        }
        return departmentTree;
    }

    private Map<String, Department> findAuthDepartments(String userId, QueryCondition condition) throws Exception {
        // The authorities come from the processor registered as "personnel" and are cast to a
        // GradeAuthority array.
        GradeAuthority[] gradeAuthorities = (GradeAuthority[]) RoleTypePrivilegeProcessFactory.getExternalType("personnel").findByUser(userId, AuthorityQueryType.HAS_ANY, condition);
        Map<String, Department> departments = new HashMap<String, Department>();
        for (GradeAuthority gradeAuthority : gradeAuthorities) {
            // Only department-role authorities count; other role types are ignored.
            if (gradeAuthority.getRoleType() == RoleType.DEP) {
                // Authority on the root department role stands for the whole tree and is stored as
                // the synthetic root under the empty id.
                if ("decision-dep-role-root".equals(gradeAuthority.getDepRole().getId())) {
                    Department department = new Department().id("").name("root").parentId("");
                    departments.put(department.getId(), department);
                } else {
                    // The department is looked up by the id of its department role, limited to the
                    // available user source; a null from findOne means nothing was found and the
                    // grant is skipped.
                    QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource()
                            .createSourceCondition(QueryFactory.create()
                                    .addRestriction(RestrictionFactory.eq("id", gradeAuthority.getDepRole().getDepartmentId())));
                    Department authDepartment = AuthorityContext.getInstance().getDepartmentController().findOne(departmentCondition);
                    if (authDepartment != null) {
                        // When several grants point to one department, the first department found
                        // is kept.
                        if (!departments.containsKey(authDepartment.getId())) {
                            departments.put(authDepartment.getId(), authDepartment);
                        }
                    }
                }
            }
        }
        return departments;
    }

    private void setRootDepartmentPrivilegeDetails(String userId, Department department) throws Exception {
        // Checks whether the user holds any authority on the root department role.
        List<GradeAuthority> gradeAuthorities = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                .findByUser(userId, AuthorityQueryType.HAS_ANY,
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                                .addRestriction(RestrictionFactory.eq("id", "decision-dep-role-root")));
        // Without that authority the root is marked REJECT; otherwise its detail list is left as
        // the new Department had it.
        if (gradeAuthorities.isEmpty()) {
            ArrayList<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();
            authorityDetailList.add(new AuthorityDetail().authorityType(AuthorizeAuthorityType.TYPE).authorityValue(AuthorityValue.REJECT));
            department.setAuthorityDetailList(authorityDetailList);
        }
    }
}
