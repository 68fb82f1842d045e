/*
 * Supplies shared authority helpers for transfer builders and leaves every TransferDataBuilder
 * method to subclasses. On export, exportEntityAuthorities sorts each entity's authority records
 * into department-role, custom-role and user carriers. Within it, getDepRoleCarrierBean turns a
 * department role into a display name plus a root-first path of names. On import,
 * checkAuthorityCarriersValid checks those carriers against the current environment by looking up
 * departments, posts, roles and users by name. It writes each match's local id and a valid flag
 * back into the same carrier objects, so the path format built on export must match what
 * checkDepRoleCarrierBean parses.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractTransferDataBuilder implements TransferDataBuilder {
    /**
     * 提取数据关联权限
     *
     * @param map      AuthorityRecord转换成beans之后结果
     * @return
     * @throws Exception
     */
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map) throws Exception {

        // One TransferEntityAuthoritiesBean is built per map entry, in the map's iteration order;
        // an empty map gives an empty list.
        List<TransferEntityAuthoritiesBean> authorities = new ArrayList<TransferEntityAuthoritiesBean>();
        for (Map.Entry<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> entry : map.entrySet()) {
            List<AuthorityRecord> recordList = entry.getValue();
            // 分类角色
            List<TransferEntityAuthorityCarrierBean> deposts = new ArrayList<TransferEntityAuthorityCarrierBean>();
            List<TransferEntityAuthorityCarrierBean> roles = new ArrayList<TransferEntityAuthorityCarrierBean>();
            List<TransferEntityAuthorityCarrierBean> users = new ArrayList<TransferEntityAuthorityCarrierBean>();
            // Records whose role no longer exists are dropped silently, and only an unknown role
            // type is logged; the entity's bean is still added with whatever carriers were found.
            for (AuthorityRecord authorityRecord : recordList) {
                RoleType roleType = authorityRecord.getRoleType();
                String roleId = authorityRecord.getRoleId();
                if (roleType == RoleType.DEP) {
                    DepRole depRole = AuthorityContext
                            .getInstance().getDepartmentController()
                            .getDepRoleById(roleId);
                    if (depRole != null) {
                        deposts.add(getDepRoleCarrierBean(depRole));
                    }
                } else if (roleType == RoleType.CUSTOM) {
                    CustomRole role = AuthorityContext.getInstance()
                            .getCustomRoleController().getById(roleId);

                    if (role != null) {
                        String name = role.getName();
                        // A custom role is identified only by its name, so both the carrier name
                        // and the one-element full name hold it; the import check matches on this
                        // name.
                        roles.add(new TransferEntityAuthorityCarrierBean(name, new String[]{name}));
                    }
                } else if (roleType == RoleType.USER) {
                    User user = AuthorityContext.getInstance()
                            .getUserController().getById(roleId);
                    if (user != null) {
                        // For users the carrier name is the display name and the one-element full
                        // name holds the login user name.
                        users.add(new TransferEntityAuthorityCarrierBean(
                                user.getDisplayName(), new String[]{user.getUserName()}));
                    }
                } else {
                    FineLoggerFactory.getLogger().error("roleType cannot match.");
                }
            }
            // The three lists are set even when empty, so an entity whose records all failed to
            // resolve still appears, with no carriers.
            TransferEntityAuthoritiesBean entityAuthority = new TransferEntityAuthoritiesBean(entry.getKey());
            entityAuthority.setDeposts(deposts);
            entityAuthority.setUsers(users);
            entityAuthority.setRoles(roles);
            authorities.add(entityAuthority);
        }

        return authorities;
    }


    /**
     * Describes a department role by names instead of ids so it can be resolved elsewhere.
     * Example: post Manager in department Sales, whose parent East has no parent, gives name
     * Sales-Manager and full name [decision-dep-root, East, Sales, createUniquePostId(Sales,
     * Manager)]; without a post the name is Sales and the path ends at Sales.
     */
    public TransferEntityAuthorityCarrierBean getDepRoleCarrierBean(DepRole depRole) throws Exception {
        TransferEntityAuthorityCarrierBean depRoleCarrier = new TransferEntityAuthorityCarrierBean();
        // The root department role has no department record, so it maps straight to the
        // one-element path that checkDepRoleCarrierBean recognises.
        if ("decision-dep-role-root".equals(depRole.getId())) {
            depRoleCarrier.setName("decision-dep-root");
            depRoleCarrier.setFullName(new String[]{"decision-dep-root"});
            return depRoleCarrier;
        }

        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        Department department = AuthorityContext.getInstance()
                .getDepartmentController().getById(departmentId);
        String departmentName = department.getName();
        depRoleCarrier.setName(departmentName);
        // The path is collected leaf first (post entry, department, each ancestor, root marker)
        // and reversed at the end.
        List<String> fullPath = new LinkedList<String>();
        if (StringUtils.isNotEmpty(postId)) {
            Post post = AuthorityContext.getInstance().getPostController()
                    .getById(postId);
            fullPath.add(WebServiceUtils.createUniquePostId(
                    departmentName, post.getName()));
            depRoleCarrier.setName(departmentName + "-" + post.getName());
        }
        fullPath.add(departmentName);
        Department pDep = AuthorityContext.getInstance()
                .getDepartmentController().findParent(department.getId());
        // Climbs until findParent returns null, so the path holds every ancestor of the
        // department.
        while (pDep != null) {
            fullPath.add(pDep.getName());
            pDep = AuthorityContext.getInstance().getDepartmentController()
                    .findParent(pDep.getId());
        }
        // The root marker is always appended, so element 0 of the reversed path is
        // decision-dep-root, which checkDepRoleCarrierBean skips by starting at index 1.
        fullPath.add("decision-dep-root");
        Collections.reverse(fullPath);
        depRoleCarrier.setFullName(fullPath.toArray(new String[0]));

        return depRoleCarrier;
    }

    /**
     * Resolves exported carriers in place: a null or empty list is a no-op, and otherwise each
     * carrier leaves with fullNameValid set and, when matched, its id set to the local id.
     */
    public void checkAuthorityCarriersValid(List<TransferEntityAuthoritiesBean> exportEntityAuthorities) throws Exception {
        if (exportEntityAuthorities == null || exportEntityAuthorities.isEmpty()) {
            return;
        }
        for (TransferEntityAuthoritiesBean exportEntityAuthority : exportEntityAuthorities) {
            List<TransferEntityAuthorityCarrierBean> deposts = exportEntityAuthority.getDeposts();
            for (TransferEntityAuthorityCarrierBean depost : deposts) {
                checkDepRoleCarrierBean(depost);
            }

            // 检测自定义角色
            List<TransferEntityAuthorityCarrierBean> roles = exportEntityAuthority.getRoles();
            for (TransferEntityAuthorityCarrierBean carrierRole : roles) {
                // Custom roles are matched by exact name through findOne; a miss only flags the
                // carrier invalid and does not stop the loop.
                CustomRole existRole = AuthorityContext
                        .getInstance()
                        .getCustomRoleController()
                        .findOne(QueryFactory.create().addRestriction(
                                RestrictionFactory.eq("name", carrierRole.getName())));
                if (existRole != null) {
                    carrierRole.setFullNameValid(true);
                    carrierRole.setId(existRole.getId());
                } else {
                    carrierRole.setFullNameValid(false);
                }
            }

            // 检测用户
            List<TransferEntityAuthorityCarrierBean> users = exportEntityAuthority.getUsers();
            for (TransferEntityAuthorityCarrierBean carrierUser : users) {
                // The user name to match is derived from the carrier name through
                // WebServiceUtils.getUsernameByText and compared with the userName field.
                User existUser = AuthorityContext
                        .getInstance()
                        .getUserController()
                        .findOne(QueryFactory.create().addRestriction(
                                RestrictionFactory.eq("userName", WebServiceUtils.getUsernameByText(carrierUser.getName()))));
                if (existUser != null) {
                    carrierUser.setFullNameValid(true);
                    carrierUser.setId(existUser.getId());
                } else {
                    carrierUser.setFullNameValid(false);
                }
            }


        }
    }


    /**
     * Walks the carrier's full name from the root down and resolves each department as a child of
     * the previous one. It marks the carrier valid with the matched role id only when the whole
     * path resolves.
     */
    private void checkDepRoleCarrierBean(TransferEntityAuthorityCarrierBean depRoleCarrierBean) throws Exception {
        String[] fullNames = depRoleCarrierBean.getFullName();
        // Starts invalid, so every early exit or failed lookup leaves the carrier invalid; only
        // the success branches set it true.
        depRoleCarrierBean.setFullNameValid(false);
        if (ArrayUtils.isEmpty(fullNames)) {
            FineLoggerFactory.getLogger().error("dep role fullNames is null.");
        } else {
            int level = fullNames.length;
            // A single element is valid only if it is the root marker; any other one-element path
            // stays invalid.
            if (level == 1) {
                // 处理根组织角色情况
                if ("decision-dep-root".equals(fullNames[0])) {
                    depRoleCarrierBean.setId("decision-dep-role-root");
                    depRoleCarrierBean.setFullNameValid(true);
                }
            } else {
                // An unsaved Department serves as the starting parent; its id is used for the
                // first findChildren lookup, that of the top-level department at index 1.
                Department pDepartment = new Department();
                for (int i = 1; i < level; i++) {
                    String levelName = fullNames[i];
                    // Only the last element may name a post. The part after the first @@@ is the
                    // post name, searched within the department resolved at the previous step;
                    // e.g. [decision-dep-root, East, Sales, Sales@@@Manager] resolves East, then
                    // Sales, then post Manager in Sales.
                    if (i == level - 1 && levelName.contains("@@@")) {
                        // 如果有"@@@"那么肯定是具体岗位
                        String postName = levelName.split("@@@", -1)[1];
                        List<Post> posts = AuthorityContext
                                .getInstance()
                                .getPostController()
                                .findByDepartment(
                                        pDepartment.getId(),
                                        QueryFactory.create().addRestriction(
                                                RestrictionFactory.eq("name",
                                                        postName)));
                        // When several posts share a name the first returned is used; no matching
                        // post leaves the carrier invalid.
                        if (posts != null && !posts.isEmpty()) {
                            DepRole depRole = AuthorityContext.getInstance()
                                    .getDepartmentController()
                                    .getDepRole(pDepartment.getId(),
                                            posts.get(0).getId());
                            depRoleCarrierBean.setId(depRole.getId());
                            depRoleCarrierBean.setFullNameValid(true);
                        }
                    } else {
                        String departmentName = fullNames[i];
                        List<Department> pDeps = AuthorityContext
                                .getInstance()
                                .getDepartmentController()
                                .findChildren(pDepartment.getId(),
                                        QueryFactory.create().addRestriction(
                                                RestrictionFactory.eq("name",
                                                        departmentName)));
                        // A missing department ends the check at once, since no deeper level can
                        // resolve.
                        if (pDeps == null || pDeps.isEmpty()) {
                            /* 如果当前部门不存在,则不用再继续下面的循环比对了*/
                            return;
                        }
                        // Among same-named child departments the first returned is taken as the
                        // parent for the next level.
                        pDepartment = pDeps.get(0);

                        // A path whose last element is a department denotes that department's own
                        // role rather than a post role.
                        if (i == level - 1) {
                            // 最后一层就是部门级角色
                            DepRole depRole = AuthorityContext.getInstance()
                                    .getDepartmentController()
                                    .getDepRole(pDepartment.getId(), "");
                            depRoleCarrierBean.setId(depRole.getId());
                            depRoleCarrierBean.setFullNameValid(true);
                        }
                    }
                }

            }
        }
    }


}
