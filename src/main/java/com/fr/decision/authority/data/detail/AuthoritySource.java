/*
 * Describes where an authority comes from: a role type together with a custom role, a department
 * and a post, each null until set. Plain setters and same-named fluent methods write the same
 * fields; the fluent ones return this for chaining, e.g. new
 * AuthoritySource().roleType(r).department(d).post(p). toString lists all four and prints "null"
 * for any that were not set.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;

public class AuthoritySource {
    /**
     * Nothing here links roleType to which of customRole, department or post is filled, so callers
     * decide which combination is meaningful and readers must handle a null in any of them.
     */
    private RoleType roleType = null;
    private CustomRole customRole = null;
    private Department department = null;
    private Post post = null;

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthoritySource roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }

    public CustomRole getCustomRole() {
        return customRole;
    }

    public void setCustomRole(CustomRole customRole) {
        this.customRole = customRole;
    }

    public AuthoritySource customRole(CustomRole customRole) {
        setCustomRole(customRole);
        return this;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public AuthoritySource department(Department department) {
        setDepartment(department);
        return this;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public AuthoritySource post(Post post) {
        setPost(post);
        return this;
    }

    @Override
    public String toString() {
        return "AuthoritySource{" +
                "roleType=" + roleType +
                ", customRole=" + customRole +
                ", department=" + department +
                ", post=" + post +
                '}';
    }
}
