/*
 * Exposes connection permissions through the external privilege interface, so generic privilege
 * code can read, set and clear them for department/post pairs, custom roles and users. Every
 * method fetches ConnectionAuthorityController from the AuthorityContext singleton on each call
 * and delegates to it. The class holds no fields and no state between calls. Query methods turn
 * the controller's lists into arrays. The "raw" variants take no AuthorityQueryType, unlike the
 * filtered ones. Child lookup always yields nothing, so no connection entry is reported as having
 * nested entries.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public class ConnectionAuthPrivilegeType implements ExternalPrivilegeType<ConnectionAuthority> {

    @Override
    public String externalType() {
        // Fixed type key for this implementation, paired with ConnectionAuthority as the entity
        // class returned by externalClass.
        return "connection";
    }

    @Override
    public Class<ConnectionAuthority> externalClass() {
        return ConnectionAuthority.class;
    }

    @Override
    public ConnectionAuthority[] findChildren(String entityId, QueryCondition queryCondition) throws Exception {
        // Ignores both arguments and always returns a fresh zero-length array, so callers walking
        // children stop at every connection.
        return new ConnectionAuthority[0];
    }

    @Override
    public ConnectionAuthority[] findByDepartmentPost(DepRole depRole, AuthorityQueryType queryType,
                                                      QueryCondition queryCondition) throws Exception {
        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();

        List<ConnectionAuthority> connectionAuthorities;
        // StringUtils.isEmpty covers both null and "", so a DepRole without a post queries by
        // department only. For example, department "d1" with post "" calls findByDepartment("d1",
        // ...). Any non-empty post calls the combined department-and-post query instead.
        if (StringUtils.isEmpty(postId)) {
            connectionAuthorities = AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                    .findByDepartment(departmentId, queryType, queryCondition);
        } else {
            connectionAuthorities = AuthorityContext.getInstance().
                    getAuthorityController(ConnectionAuthorityController.class).
                    findByDepartmentAndPost(departmentId, postId, queryType, queryCondition);
        }

        // Copies into an array sized from the list; an empty list gives a zero-length array rather
        // than null.
        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public ConnectionAuthority[] findRawDataByDepartmentPost(DepRole depRole, QueryCondition queryCondition) throws Exception {
        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        // Unlike findByDepartmentPost, the raw lookup has a single controller call for both cases.
        // A null post is replaced with "" so the controller always receives a non-null post id.
        // For example, post null becomes findRawByDepartmentAndPost("d1", "", ...).
        if (com.fr.stable.StringUtils.isEmpty(postId)) {
            postId = "";
        }

        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.
                getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                findRawByDepartmentAndPost(departmentId, postId, queryCondition);

        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public ConnectionAuthority[] findByCustomRole(String roleId, AuthorityQueryType queryType,
                                                  QueryCondition queryCondition) throws Exception {
        // Same delegation pattern as the department query but keyed by role id. queryType and
        // queryCondition pass through unchanged.
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).findByCustomRole(roleId, queryType, queryCondition);

        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public ConnectionAuthority[] findRawDataByCustomRole(String roleId, QueryCondition queryCondition) throws Exception {
        // Raw role lookup; no query type is supplied, only the condition.
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.
                getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                findRawByCustomRole(roleId, queryCondition);

        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public ConnectionAuthority[] findByUser(String userId, AuthorityQueryType queryType,
                                            QueryCondition queryCondition) throws Exception {
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).findByUser(userId, queryType, queryCondition);

        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public ConnectionAuthority[] findRawDataByUser(String userId, QueryCondition queryCondition) throws Exception {
        List<ConnectionAuthority> connectionAuthorities = AuthorityContext.
                getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                findRawByUser(userId, queryCondition);

        return connectionAuthorities.toArray(new ConnectionAuthority[connectionAuthorities.size()]);
    }

    @Override
    public void updateByDepartmentPost(DepRole depRole, String entityId, AuthorityDetail detail,
                                       UpdatePrivilegeClearOption clearOption) throws Exception {
        // The post id is forwarded as-is, so a null post stays null here, unlike the raw query,
        // which turns it into "". The value and authority type come from the detail. Both clear
        // flags, child-node and child-department, are passed through.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                setDepAuthorityValue(depRole.getDepartmentId(), depRole.getPostId(),
                        detail.getAuthorityValue(), entityId, detail.getAuthorityType(),
                        clearOption.isClearChildNodeAuth(), clearOption.isClearChildDepAuth());

    }

    @Override
    public void updateByCustomRole(String roleId, String entityId, AuthorityDetail detail,
                                   UpdatePrivilegeClearOption clearOption) throws Exception {
        // Only the child-node clear flag is forwarded for custom roles. Any child-department
        // setting in clearOption has no effect on this path.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                setCustomAuthorityValue(roleId, detail.getAuthorityValue(),
                        entityId, detail.getAuthorityType(),
                        clearOption.isClearChildNodeAuth());
    }

    @Override
    public void updateByUser(String userId, String entityId, AuthorityDetail detail,
                             UpdatePrivilegeClearOption clearOption) throws Exception {
        // Mirrors updateByCustomRole for a single user, again forwarding only the child-node clear
        // flag.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                setUserAuthorityValue(userId, detail.getAuthorityValue(),
                        entityId, detail.getAuthorityType(),
                        clearOption.isClearChildNodeAuth());
    }

    @Override
    public void clearByDepartmentPost(String departmentId, String postId) throws Exception {
        // Takes no entity id, so the controller call covers the department/post pair as a whole
        // rather than one connection.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                clearDepExternalAuthority(departmentId, postId);
    }

    @Override
    public void clearByCustomRole(String roleId) throws Exception {
        // Role-level counterpart of the department clear, keyed only by role id.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                clearCustomExternalAuthority(roleId);
    }

    @Override
    public void clearByUser(String userId) throws Exception {
        // User-level counterpart, keyed only by user id.
        AuthorityContext.getInstance().
                getAuthorityController(ConnectionAuthorityController.class).
                clearUserExternalAuthority(userId);
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        // Returns a locale key, not display text.
        return "Dec-Authority_Connection";
    }

    @Override
    public String getDetailNodeName(String entityId) {
        // No lookup is done: the entity id itself is returned as the detail node name.
        return entityId;
    }
}
