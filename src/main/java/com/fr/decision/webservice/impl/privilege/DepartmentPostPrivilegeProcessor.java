/*
 * Handles the same permission operations for carriers that are a department or a department-post
 * pair. Such a carrier is encoded in one id string, which
 * WebServiceUtils.parseUniqueDepartmentPostId splits into a DepRole. Most lookups and updates
 * branch on whether the post part is empty: if it is, they target the department alone; otherwise
 * they target that post within the department. Internal authorities go through the authority
 * controller, and external kinds through the ExternalPrivilegeType found by type string. Reverse
 * lookups gather the departments holding an entity, plus the posts holding it in each department,
 * and merge both into one bean list.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DepartmentPostPrivilegeProcessor extends RoleTypePrivilegeProcessor {

    public static final String TYPE = "depost";

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.DEP;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // Matches any carrier whose id is in the list. Duplicates collapse through the HashSet, so
        // ["a","a"] becomes an in-restriction over {a}.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<>(carrierIds)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String departmentPostId, Integer[] entityTypes, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        // A null condition becomes an empty one so that the expandType restriction can be added to
        // it.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }
        List<Authority> depPostAuthList = null;
        // A null entityTypes skips the query and returns an empty list.
        if (entityTypes != null) {
            List<Restriction> restrictions = new ArrayList<>();
            for (int entityType : entityTypes) {
                // Each entity type adds one equality test, OR-ed below. For example, types {2,5}
                // match expandType=2 or expandType=5.
                restrictions.add(RestrictionFactory.eq("expandType", entityType));
            }

            QueryCondition authorityCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            // The id is parsed only after the filter is built. The parsed DepRole decides which
            // controller query runs.
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
            // If the id carries a post, the query uses both department and post. If the post part
            // is empty, it falls back to the department-only query.
            if (StringUtils.isNotEmpty(depRole.getPostId())) {
                depPostAuthList = AuthorityContext.getInstance().getAuthorityController().findByDepartmentAndPost(
                        depRole.getDepartmentId(), depRole.getPostId(), queryType,
                        authorityCondition);
            } else {
                depPostAuthList = AuthorityContext.getInstance().getAuthorityController().findByDepartment(
                        depRole.getDepartmentId(), queryType, authorityCondition);
            }

            // A null result falls through to the empty list, so callers get a list rather than
            // null.
            if (depPostAuthList != null) {
                return createPrivilegeListFromAuthorities(depPostAuthList.toArray(new Authority[depPostAuthList.size()]));
            }
        }

        return new ArrayList<>();
    }


    @Override
    public void updateAuthority(String departmentPostId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption, boolean isReuse) throws Exception {
        // The id is parsed once and used both for the baseline read and for every write in the
        // loop.
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        List<Authority> authorityList = null;
        // The baseline read branches on the post part in the same way as getAuthorityEntity,
        // limited to this one entity id.
        if (StringUtils.isNotEmpty(depRole.getPostId())) {
            authorityList = AuthorityContext.getInstance().getAuthorityController().findByDepartmentAndPost(
                    depRole.getDepartmentId(), depRole.getPostId(), AuthorityQueryType.HAS_ANY,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        } else {
            authorityList = AuthorityContext.getInstance().getAuthorityController().findByDepartment(
                    depRole.getDepartmentId(), AuthorityQueryType.HAS_ANY,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        }
        List<AuthorityDetail> details = new ArrayList<>();
        // Only the first matching authority's details form the baseline. With no match, the
        // baseline stays empty.
        if (!authorityList.isEmpty()) {
            details = authorityList.get(0).getAuthorityDetailList();
        }
        for (AuthorityDetail detail : authorityDetails) {
            // The post id is passed even when empty. Both clear flags are forwarded: clearing
            // child-node authority and clearing child-department authority.
            AuthorityContext.getInstance().getAuthorityController().setDepAuthorityValue(depRole.getDepartmentId(),
                    depRole.getPostId(), detail.getAuthorityValue(), entityId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth(), clearOption.isClearChildDepAuth());
            // The baseline was read before any write here. A reuse call never records a setting.
            if (!isReuse && this.detailChanged(detail, details)) {
                this.recordInternalAuthoritySetting(departmentPostId, entityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String departmentPostId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        // The external type receives the whole parsed DepRole and chooses its own query from it.
        return createPrivilegeListFromAuthorities(externalPrivilegeType.findByDepartmentPost(depRole, queryType, queryCondition));
    }

    @Override
    public void updateExternalAuthority(String departmentPostId, String entityId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption clearOption, boolean isReuse) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        List<Authority> authorityList;
        // The baseline is read through the internal authority controller, with the same
        // department-or-post branch as updateAuthority. The writes below go through the external
        // type.
        if (StringUtils.isNotEmpty(depRole.getPostId())) {
            authorityList = AuthorityContext.getInstance().getAuthorityController().findByDepartmentAndPost(
                    depRole.getDepartmentId(), depRole.getPostId(), AuthorityQueryType.HAS_ANY,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        } else {
            authorityList = AuthorityContext.getInstance().getAuthorityController().findByDepartment(
                    depRole.getDepartmentId(), AuthorityQueryType.HAS_ANY,
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        }
        List<AuthorityDetail> details = new ArrayList<>();
        if (!authorityList.isEmpty()) {
            details = authorityList.get(0).getAuthorityDetailList();
        }

        for (AuthorityDetail detail : authorityDetails) {
            // Every detail is written through the external type, whatever the outcome of the
            // change check that follows.
            externalPrivilegeType.updateByDepartmentPost(depRole, entityId, detail, clearOption);
            if (!isReuse && this.detailChanged(detail, details)) {
                this.recordExternalAuthoritySetting(departmentPostId, externalType, entityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        // Maps a department id to the posts in that department that hold authority on the entity.
        // Only departments with at least one such post get an entry.
        Map<String, List<Post>> deposts = new HashMap<>();
        // Departments holding authority on the entity. These become department-level beans,
        // separate from the post beans gathered below.
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findByAuthority(entityId, queryType, true, queryCondition);
        // Lists every department so that posts can be queried per department. This makes one post
        // query for each department.
        List<Department> allDepartments = AuthorityContext.getInstance().getDepartmentController().find(null);

        for (Department dep : allDepartments) {
            // Post lookup limited to one department, so the same post id can appear under several
            // departments.
            List<Post> posts = AuthorityContext.getInstance().getPostController().findByAuthority(entityId, queryType, dep.getId(), queryCondition);
            if (!posts.isEmpty()) {
                deposts.put(dep.getId(), posts);
            }
        }

        // Department beans come first, then post beans with combined ids.
        return createPrivilegeListFromDepartments(departments, deposts);
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        Map<String, List<Post>> deposts = new HashMap<>();
        // Like getRolePrivilegesByEntity, but every lookup is limited to the external type's
        // class.
        List<Department> departments = AuthorityContext.getInstance().getDepartmentController().findByAuthority(
                entityId, externalPrivilegeType.externalClass(), queryType, true, queryCondition);
        List<Department> allDepartments = AuthorityContext.getInstance().getDepartmentController().find(null);

        for (Department dep : allDepartments) {
            // One post query per department, limited to the external class, and kept only when
            // non-empty.
            List<Post> posts = AuthorityContext.getInstance().getPostController().findByAuthority(entityId, externalPrivilegeType.externalClass(), queryType, dep.getId(), queryCondition);
            if (!posts.isEmpty()) {
                deposts.put(dep.getId(), posts);
            }
        }

        return createPrivilegeListFromDepartments(departments, deposts);
    }

    @Override
    public List<Authority> getRawAuthorityEntity(String departmentPostId, Integer[] entityTypes, QueryCondition queryCondition) throws Exception {
        if (queryCondition == null){
            queryCondition = QueryFactory.create();
        }
        if (entityTypes != null){
            List<Restriction> restrictions = new ArrayList<>();
            for (int entityType : entityTypes) {
                restrictions.add(RestrictionFactory.eq("expandType", entityType));
            }
            QueryCondition authorityCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
            // Unlike getAuthorityEntity, there is no branch on the post part: the parsed post id
            // is passed as is, even when empty.
            return AuthorityContext.getInstance().getAuthorityController().findRawByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), authorityCondition);
        }
        return new ArrayList<>();
    }

    @Override
    public List<BaseAuthority> getExternalRawAuthorityEntity(String departmentPostId, String externalType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        // The external type returns raw data as an array, which is converted to a list for the
        // caller.
        return ArrayUtils.toList(externalPrivilegeType.findRawDataByDepartmentPost(depRole, queryCondition));
    }

    @Override
    public void clearAuthority(String departmentPostId, Integer[] entityTypes) throws Exception {
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        // entityTypes must not be null, because the for-each loop would throw. Each type is
        // cleared separately for the department and post of the parsed id.
        for (int entityType : entityTypes) {
            AuthorityContext.getInstance().getAuthorityController().clearDepAuthorityOfExpandType(depRole.getDepartmentId(),
                    depRole.getPostId(), entityType);
        }
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        // "decision-dep-root" is the id that createPrivilegeListFromDepartments gives the root
        // department. Here it maps back to the localized root name.
        if ("decision-dep-root".equals(carrierId)){
            return Inter.getLocText("Dec-Department_Root_Name");
        }
        // The id is first resolved as a stored department role. If that finds nothing, it is
        // parsed as a combined department-post id.
        DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(carrierId);
        if (depRole == null){
            depRole = WebServiceUtils.parseUniqueDepartmentPostId(carrierId);
        }
        String postId = depRole.getPostId();
        String departmentName = DepartmentService.getInstance().getDepartmentFullPath(
                depRole.getDepartmentId());
        // With a post, the name is the department's full path, a dash, then the post name. Without
        // one, it is the path alone.
        return StringUtils.isNotEmpty(postId) ? departmentName + "-" + PositionService.getInstance().getPostNameById(
                postId) : departmentName;
    }

    @Override
    public void clearExternalAuthority(String departmentPostId, String externalType) throws Exception {
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Clears external authority for the department and post of the parsed id, passed
        // separately rather than as a DepRole.
        externalPrivilegeType.clearByDepartmentPost(depRole.getDepartmentId(), depRole.getPostId());
    }

    /**
     * Department beans are added first, in the given order. Post beans follow, grouped by
     * department, in HashMap iteration order, so their order across departments is not fixed.
     */
    private List<PrivilegeBean> createPrivilegeListFromDepartments(List<Department> departments,
                                                                   Map<String, List<Post>> deposts) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<>();

        for (Department department : departments) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(department.getAuthorityDetailList());
            String departmentId = department.getId();
            // the root department has an empty id
            if (ComparatorUtils.equals(departmentId, "")){
                // The root department's id is replaced with the fixed key that
                // getCarrierNameByCarrierId recognizes, so the root's bean does not carry an empty
                // id.
                departmentId = "decision-dep-root";
            }
            privilegeBean.setId(departmentId);
            privilegeBeanList.add(privilegeBean);
        }
        Iterator<Entry<String, List<Post>>> depostEntryIterator = deposts.entrySet().iterator();
        while (depostEntryIterator.hasNext()) {
            Entry<String, List<Post>> depostEntry = depostEntryIterator.next();
            for (Post post : depostEntry.getValue()) {
                PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(post.getAuthorityDetailList());
                // The bean id combines the map key (the department id) with the post id, so a post
                // in two departments yields two distinct beans.
                privilegeBean.setId(WebServiceUtils.createUniquePostId(depostEntry.getKey(), post.getId()));
                privilegeBeanList.add(privilegeBean);
            }
        }
        return privilegeBeanList;
    }
}
