/*
 * Adapts the grade-authority controller to the external privilege type contract under the key
 * "personnel". Every find method except findChildren runs the same controller query twice, once
 * limited to custom roles and once to department roles, each on a fresh copy of the caller's
 * condition. It then appends the department-role rows after the custom-role rows and pages the
 * merged list in memory with the caller's skip and count. Update and clear methods forward
 * straight to the controller. getDetailNodeName turns a node id into a display name by checking a
 * fixed root id, then custom roles, then department roles.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.user.DepartmentService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.sort.SortItem;

import java.util.List;

/**
 * 关于外部类型是人员权限（GradeAuthority）在Model层的处理
 */
public class GradeAuthPrivilegeType implements ExternalPrivilegeType<GradeAuthority> {


    @Override
    public String externalType() {
        // Key this type is registered under among external privilege types.
        return "personnel";
    }

    @Override
    public Class<GradeAuthority> externalClass() {
        return GradeAuthority.class;
    }

    @Override
    public GradeAuthority[] findChildren(String parent, QueryCondition condition) throws Exception {

        // The caller's condition is passed through unchanged here, with no role split and no
        // in-memory paging, so any paging is left to the controller.
        List<GradeAuthority> list = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).
                findChildren(parent, condition);

        // A null result from the controller becomes an empty array, so callers never receive null.
        return list != null ? list.toArray(new GradeAuthority[list.size()]) : new GradeAuthority[0];

    }

    @Override
    public GradeAuthority[] findByDepartmentPost(DepRole depRole, AuthorityQueryType queryType, QueryCondition condition) throws Exception {

        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();

        List<GradeAuthority> authList;

        // A null or empty post id means the whole department is queried; otherwise the query is
        // narrowed to that department and post.
        if (StringUtils.isEmpty(postId)) {

            // Each of the two queries gets its own copy of the condition, so the roleType
            // restriction added for one never lands on the caller's condition or on the other
            // query.
            authList = AuthorityContext.getInstance().
                    getAuthorityController(GradeAuthorityController.class).
                    findByDepartment(departmentId, queryType, generateCustomRoleQueryCondition(condition));
            // Appends to the list returned by the first call, which relies on the controller
            // returning a modifiable list; department-role rows follow the custom-role rows.
            authList.addAll(AuthorityContext.getInstance().
                    getAuthorityController(GradeAuthorityController.class).
                    findByDepartment(departmentId, queryType, generateDepRoleQueryCondition(condition)));

        } else {

            authList = AuthorityContext.getInstance().
                    getAuthorityController(GradeAuthorityController.class).
                    findByDepartmentAndPost(departmentId, postId, queryType, generateCustomRoleQueryCondition(condition));
            authList.addAll(AuthorityContext.getInstance().
                    getAuthorityController(GradeAuthorityController.class).
                    findByDepartmentAndPost(departmentId, postId, queryType, generateDepRoleQueryCondition(condition)));

        }

        // Paging happens only after the merge, because the copied conditions carry sorts and
        // restrictions but not skip or count, so each sub-query returns every matching row.
        return toPage(authList, condition);

    }

    @Override
    public GradeAuthority[] findRawDataByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {

        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();

        // Unlike findByDepartmentPost there is no department-only branch; a missing post is turned
        // into "" so the raw lookup always receives a non-null post id.
        if (StringUtils.isEmpty(postId)) {
            postId = "";
        }

        List<GradeAuthority> rawAuthList = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByDepartmentAndPost(departmentId, postId, generateCustomRoleQueryCondition(condition));
        rawAuthList.addAll(AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByDepartmentAndPost(departmentId, postId, generateDepRoleQueryCondition(condition)));

        return toPage(rawAuthList, condition);

    }

    @Override
    public GradeAuthority[] findByCustomRole(String customRoleId, AuthorityQueryType queryType, QueryCondition condition) throws Exception {

        // Same custom-then-department split and merge as the department lookup, keyed by custom
        // role id.
        List<GradeAuthority> authList = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findByCustomRole(customRoleId, queryType, generateCustomRoleQueryCondition(condition));
        authList.addAll(AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findByCustomRole(customRoleId, queryType, generateDepRoleQueryCondition(condition)));

        return toPage(authList, condition);
    }

    @Override
    public GradeAuthority[] findRawDataByCustomRole(String customRoleId, QueryCondition condition) throws Exception {

        // Raw variant of the custom-role lookup, using the same split, merge and in-memory paging.
        List<GradeAuthority> rawAuthList = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByCustomRole(customRoleId, generateCustomRoleQueryCondition(condition));
        rawAuthList.addAll(AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByCustomRole(customRoleId, generateDepRoleQueryCondition(condition)));

        return toPage(rawAuthList, condition);

    }

    @Override
    public GradeAuthority[] findByUser(String userId, AuthorityQueryType queryType, QueryCondition condition) throws Exception {

        // User lookups follow the same two-query pattern, so a user's rows from custom roles come
        // before those from department roles.
        List<GradeAuthority> authList = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findByUser(userId, queryType, generateCustomRoleQueryCondition(condition));
        authList.addAll(AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findByUser(userId, queryType, generateDepRoleQueryCondition(condition)));

        return toPage(authList, condition);

    }

    @Override
    public GradeAuthority[] findRawDataByUser(String userId, QueryCondition condition) throws Exception {

        List<GradeAuthority> rawAuthList = AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByUser(userId, generateCustomRoleQueryCondition(condition));
        rawAuthList.addAll(AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).findRawByUser(userId, generateDepRoleQueryCondition(condition)));

        return toPage(rawAuthList, condition);

    }

    @Override
    public void updateByDepartmentPost(DepRole depRole, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {
        // Only the department update forwards both clear flags; the custom-role and user updates
        // below pass only the child-node flag and ignore isClearChildDepAuth.
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).
                setDepAuthorityValue(depRole.getDepartmentId(), depRole.getPostId(), detailParam.getAuthorityValue(), nodeId,
                        detailParam.getAuthorityType(), clearOption.isClearChildNodeAuth(), clearOption.isClearChildDepAuth());
    }

    @Override
    public void updateByCustomRole(String customRoleId, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {
        // The authority value and type come from detailParam, and nodeId names the node being set.
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).
                setCustomAuthorityValue(customRoleId, detailParam.getAuthorityValue(), nodeId, detailParam.getAuthorityType(), clearOption.isClearChildNodeAuth());
    }

    @Override
    public void updateByUser(String userId, String nodeId, AuthorityDetail detailParam, UpdatePrivilegeClearOption clearOption) throws Exception {
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).
                setUserAuthorityValue(userId, detailParam.getAuthorityValue(), nodeId, detailParam.getAuthorityType(), clearOption.isClearChildNodeAuth());
    }

    @Override
    public void clearByDepartmentPost(String departmentId, String postId) throws Exception {
        // Removes this type's external authority for the department and post in one controller
        // call.
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).clearDepExternalAuthority(departmentId, postId);
    }

    @Override
    public void clearByCustomRole(String customRoleId) throws Exception {
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).clearCustomExternalAuthority(customRoleId);
    }

    @Override
    public void clearByUser(String userId) throws Exception {
        AuthorityContext.getInstance().
                getAuthorityController(GradeAuthorityController.class).clearUserExternalAuthority(userId);
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "Dec-Authority_Personnel";
    }

    @Override
    public String getDetailNodeName(String id) {

        // The fixed root id is answered with a locale key before any lookup, so it never reaches
        // the role controllers.
        if (ComparatorUtils.equals(id, "decision-dep-role-root")) {
            return "Dec-All_Departments";
        }

        String depRoleName = null;

        try {
            // The id is tried as a custom role first and only treated as a department role id when
            // no custom role matches.
            CustomRole customRole = AuthorityContext.getInstance().getCustomRoleController().getById(id);
            if (customRole != null) {
                depRoleName = customRole.getName();
            } else {
                DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(id);
                // An unknown id yields ""; a found department role is shown as its department's
                // full path, and the post is not part of the name.
                depRoleName = depRole == null
                        ? ""
                        : DepartmentService.getInstance().getDepartmentFullPath(depRole.getDepartmentId());
            }
        } catch (Exception e) {
            // Any lookup failure is logged and turned into "", so callers get a string rather than
            // an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        }

        return depRoleName;
    }

    /**
     * Copy of the caller's condition narrowed to rows whose roleType is CUSTOM.
     */
    private QueryCondition generateCustomRoleQueryCondition(QueryCondition originQueryCondition) throws Exception {
        QueryCondition queryCondition = cloneOriginQueryCondition(originQueryCondition);
        return queryCondition.addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM));

    }

    /**
     * Copy of the caller's condition narrowed to rows whose roleType is DEP.
     */
    private QueryCondition generateDepRoleQueryCondition(QueryCondition originQueryCondition) throws Exception {
        QueryCondition queryCondition = cloneOriginQueryCondition(originQueryCondition);
        return queryCondition.addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
    }

    /**
     * Builds a new condition instead of editing the original, so adding a roleType restriction to
     * the copy leaves the caller's condition and the sibling query untouched.
     */
    private QueryCondition cloneOriginQueryCondition(QueryCondition originQueryCondition) {
        QueryCondition clonedCondition = QueryFactory.create();

        // Sort columns and directions are copied in their original order, so both sub-queries sort
        // the same way.
        for (SortItem item : originQueryCondition.getSortList()) {
            clonedCondition.addSort(item.getColumnName(), item.isDesc());
        }

        // Only the child restrictions of the original's top-level restriction are re-added, and
        // the same restriction objects are reused; skip and count are not copied.
        for (Restriction restriction : originQueryCondition.getRestriction().getChildRestrictions()) {
            clonedCondition.addRestriction(restriction);
        }

        return clonedCondition;
    }

    /**
     * 自定义角色和部门角色的结果合并后再按原条件分页
     */
    private GradeAuthority[] toPage(List<GradeAuthority> authList, QueryCondition condition) {
        // from is clamped to the list size so a skip past the end gives an empty page. Example:
        // skip 10, count 5, 12 merged rows gives from 10 and to min(15, 12) = 12, so 2 rows; skip
        // 20 gives from 12 and to 12, so none.
        int from = (int) Math.min(condition.getSkip(), authList.size());
        // When the count limit is not valid, everything from the skip to the end is returned.
        int to = condition.isCountLimitValid() ? (int) Math.min(from + condition.getCount(), authList.size()) : authList.size();
        // subList is a view of the merged list; it is copied into a new array before returning.
        List<GradeAuthority> page = authList.subList(from, to);
        return page.toArray(new GradeAuthority[page.size()]);
    }

}
