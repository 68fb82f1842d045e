/*
 * Shared base for external authority controllers that supplies the three clear operations and an
 * id filter helper. Each clear operation deletes rows through the session's authority DAO. The
 * delete matches roleId, roleType and the subclass's getAuthorityEntityType(), so one subclass
 * only removes its own kind of authority rows. The department variant first resolves the
 * department-post pair to a role entity id. filterExternalQueryCondition reduces a query's id
 * restrictions to a set of ids, where null means there is no id limit.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseExternalAuthorityController<T extends BaseAuthority> extends BaseAuthorityController<T> implements DefaultExternalAuthorityController<T> {

    /**
     * Package-private, so only controllers in this package can extend this base.
     */
    BaseExternalAuthorityController(ControllerSession session) {
        super(session);
    }

    @Override
    public void clearUserExternalAuthority(String userId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
    }

    @Override
    public void clearCustomExternalAuthority(String customId) throws Exception {
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", customId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
    }

    @Override
    public void clearDepExternalAuthority(String departmentId, String postId) throws Exception {
        // Both ids are required and are checked before any lookup.
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        // If no department-post role matches, there is nothing to clear, so the method returns
        // without touching the DAO.
        if (depRoleEntityList.size() == 0) {
            return;
        }
        // Only the first matching role entity's id is used as the roleId to clear.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", depRoleEntityList.get(0).getId()))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
    }

    /**
     * Reads the id restrictions among the condition's direct children: an IN gives the candidate
     * set and an EQ gives a single id. The result is null when neither is present, the IN set when
     * there is no EQ, and otherwise the EQ id if the IN allows it.
     */
    public Set<String> filterExternalQueryCondition(QueryCondition queryCondition) {
        Set<String> innerIdList = null;
        String filterId = null;
        // The condition must already have a restriction tree. A later IN or EQ on id replaces an
        // earlier one of the same type.
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("id".equals(restriction.getColumnName())) {
                if (restriction.getType() == RestrictionType.IN) {
                    innerIdList = new LinkedHashSet<String>();
                    for (Object id : restriction.getColumnValues()) {
                        innerIdList.add(String.valueOf(id));
                    }
                }
                if (restriction.getType() == RestrictionType.EQ) {
                    filterId = String.valueOf((Object) restriction.getColumnValue());
                }
            }
        }
        // With no EQ id, the IN set is returned as is, which is null when no IN was seen.
        if (StringUtils.isEmpty(filterId)) {
            return innerIdList;
        }
        Set<String> filterIdList = new LinkedHashSet<String>();
        // EQ narrows the IN set: IN {a,b} with EQ b gives {b}, while IN {a} with EQ c falls
        // through to an empty set, so no id can match.
        if (innerIdList == null || innerIdList.contains(filterId)) {
            filterIdList.add(filterId);
            return filterIdList;
        }
        return filterIdList;
    }
}
