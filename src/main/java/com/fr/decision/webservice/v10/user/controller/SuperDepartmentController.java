/*
 * Serves department lookups by scoping each query with the condition that the currently available
 * user source creates, then handing it to the authority context's department controller. The two
 * root departments are built fresh on each call with fixed ids and the name root, not read from
 * storage.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Department;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class SuperDepartmentController implements DepartmentController {

    public static final SuperDepartmentController KEY = new SuperDepartmentController();

    private SuperDepartmentController() {
    }

    @Override
    public Department[] getDepartmentsUnderParentDepartment(String userId, String parentDepartId) throws Exception {
        // Children of parentDepartId are limited by the user source's condition, built here from a
        // null base condition.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource().createSourceCondition(null);
        List<Department> departmentList = AuthorityContext.getInstance().getDepartmentController().findChildren(parentDepartId, departmentCondition);
        return departmentList.toArray(new Department[departmentList.size()]);
    }

    @Override
    public Department[] searchDepartments(String userId, String keyword) throws Exception {
        // Caps the search at 10 departments whose name is like the keyword, then fetches them
        // through findDepartmentTree.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource()
                .createSourceCondition(QueryFactory.create().count(10L).addRestriction(RestrictionFactory.like("name", keyword)));
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findDepartmentTree(departmentCondition);
        return departments.toArray(new Department[departments.size()]);
    }

    @Override
    public Department[] getDepartmentTree(String userId) throws Exception {
        // Same tree query as the search, but with an empty base condition, so no name filter or
        // count cap applies.
        QueryCondition departmentCondition = UserSourceFactory.getInstance().getAvailableUserSource()
                .createSourceCondition(QueryFactory.create());
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findDepartmentTree(departmentCondition);
        return departments.toArray(new Department[departments.size()]);
    }

    @Override
    public Department getDepartmentRoot(String userId) throws Exception {
        // A new object on each call with the fixed id decision-dep-root.
        return new Department().id("decision-dep-root").name("root");
    }

    @Override
    public Department getDepRoleRoot(String userId) throws Exception {
        // Same as the department root but with the id decision-dep-role-root.
        return new Department().id("decision-dep-role-root").name("root");
    }


}
