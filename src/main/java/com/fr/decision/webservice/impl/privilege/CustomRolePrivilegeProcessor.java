/*
 * Reads, writes and clears the permission records held by custom roles, and turns them into
 * PrivilegeBean lists. Internal permissions go through the authority controller from
 * AuthorityContext and are filtered by "expandType" values. External permission kinds are resolved
 * from a type string by RoleTypePrivilegeProcessFactory and handled by the ExternalPrivilegeType
 * it returns. Both update methods read the current details for the one entity before writing. Each
 * incoming detail is always written, but it is recorded only when reuse is off and detailChanged
 * reports a difference.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.stable.ArrayUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomRolePrivilegeProcessor extends RoleTypePrivilegeProcessor {

    public static final String TYPE = "role";

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.CUSTOM;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // Matches any carrier whose id is in the list. The HashSet drops duplicates, so
        // ["a","a","b"] becomes an in-restriction over {a,b}.
        return QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<>(carrierIds)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String customRoleId, Integer[] entityTypes, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {

        // A null condition is replaced with an empty one so that addRestriction below has
        // something to extend.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }

        List<Authority> roleAuthList = null;
        // A null entityTypes skips the query and yields an empty list, not every authority of the
        // role.
        if (entityTypes != null) {
            List<Restriction> restrictions = new ArrayList<>();
            for (int entityType : entityTypes) {
                // Each type adds one equality test. The tests are OR-ed, so types {1,3} match
                // expandType=1 or expandType=3.
                restrictions.add(RestrictionFactory.eq("expandType", entityType));
            }
            // The OR group is added alongside any restrictions the caller's condition already
            // carries.
            QueryCondition authorityCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            roleAuthList = AuthorityContext.getInstance().getAuthorityController().findByCustomRole(customRoleId, queryType, authorityCondition);
            // A null result from the controller falls through to the empty list below, so this
            // method does not return null.
            if (roleAuthList != null) {
                return createPrivilegeListFromAuthorities(roleAuthList.toArray(new Authority[roleAuthList.size()]));
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void updateAuthority(String customRoleId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption, boolean isReuse) throws Exception {
        // Fetches the role's current authority for this single entity id. Only the first match's
        // detail list is used as the baseline for change detection.
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().findByCustomRole(
                customRoleId, AuthorityQueryType.HAS_ANY,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        // With no existing authority, the baseline stays empty, so detailChanged compares each
        // detail against nothing.
        if (!authorityList.isEmpty()){
            details = authorityList.get(0).getAuthorityDetailList();
        }
        for (AuthorityDetail detail : authorityDetails) {
            // Every detail is written whether or not it changed. The clear-child-node option is
            // passed through to the write.
            AuthorityContext.getInstance().getAuthorityController().setCustomAuthorityValue(customRoleId, detail.getAuthorityValue(), entityId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth());
            // The baseline was read before any write in this loop. A reuse call never records a
            // setting.
            if (!isReuse && this.detailChanged(detail, details)){
                this.recordInternalAuthoritySetting(customRoleId, entityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String customRoleId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // The external type runs the query itself, and its result is converted with the same
        // helper as internal authorities.
        return createPrivilegeListFromAuthorities(externalPrivilegeType.findByCustomRole(customRoleId, queryType, queryCondition));
    }

    @Override
    public void updateExternalAuthority(String customRoleId, String entityId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption clearOption, boolean isReuse) throws Exception {
        List<AuthorityDetail> details = new ArrayList<>();
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Same baseline read as updateAuthority, but taken from the external type's own lookup,
        // using the first element only.
        BaseAuthority[] authorities = externalPrivilegeType.findByCustomRole(customRoleId, AuthorityQueryType.HAS_ANY,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        if (ArrayUtils.isNotEmpty(authorities)){
            details = authorities[0].getAuthorityDetailList();
        }
        for (AuthorityDetail detail : authorityDetails) {
            externalPrivilegeType.updateByCustomRole(customRoleId, entityId, detail, clearOption);
            if (!isReuse && this.detailChanged(detail, details)){
                this.recordExternalAuthoritySetting(customRoleId, externalType, entityId, detail);
            }
        }
    }


    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        // Reverse lookup: finds the custom roles holding authority on this entity. Each role
        // becomes one bean keyed by the role id.
        List<CustomRole> roles = AuthorityContext.getInstance().getCustomRoleController().findByAuthority(entityId, queryType, queryCondition);
        return createPrivilegeListFromRoles(roles);
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        // Like getRolePrivilegesByEntity, but limited to authorities of the external type's class.
        List<CustomRole> roles = AuthorityContext.getInstance().getCustomRoleController().findByAuthority(entityId, externalPrivilegeType.externalClass(), queryType, queryCondition);
        return createPrivilegeListFromRoles(roles);
    }

    @Override
    public List<Authority> getRawAuthorityEntity(String roleId, Integer[] entityTypes, QueryCondition queryCondition) throws Exception {
        if (queryCondition == null){
            queryCondition = QueryFactory.create();
        }
        if (entityTypes != null){
            List<Restriction> restrictions = new ArrayList<>();
            for (int entityType : entityTypes) {
                restrictions.add(RestrictionFactory.eq("expandType", entityType));
            }
            QueryCondition authorityCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
            // Applies the same expandType filtering as getAuthorityEntity but returns raw
            // authorities with no bean conversion.
            return AuthorityContext.getInstance().getAuthorityController().findRawByCustomRole(roleId, authorityCondition);
        }
        return new ArrayList<>();
    }

    @Override
    public List<BaseAuthority> getExternalRawAuthorityEntity(String roleId, String externalType, QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        BaseAuthority[] authorities = externalPrivilegeType.findRawDataByCustomRole(roleId, queryCondition);
        return ArrayUtils.toList(authorities);
    }

    @Override
    public void clearAuthority(String roleId, Integer[] entityTypes) throws Exception {
        // entityTypes must not be null here, because the for-each loop would throw a
        // NullPointerException. An empty array clears nothing.
        for (int entityType : entityTypes) {
            // Each entity type is cleared in its own controller call.
            AuthorityContext.getInstance().getAuthorityController().clearCustomAuthorityOfExpandType(roleId, entityType);
        }
    }

    @Override
    public void clearExternalAuthority(String roleId, String externalType) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.getExternalType(externalType);
        externalPrivilegeType.clearByCustomRole(roleId);
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        // The carrier id is a custom role id, and the role's text serves as its display name.
        return CustomRoleService.getInstance().getCustomRole(carrierId).getText();
    }

    /**
     * Builds one bean per role, in the order of the input list, from the role's detail list, with
     * the id set to the role id. An empty list gives an empty result.
     */
    private List<PrivilegeBean> createPrivilegeListFromRoles(List<CustomRole> roles) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<>();
        for (CustomRole customRole : roles) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(customRole.getAuthorityDetailList());
            privilegeBean.setId(customRole.getId());
            privilegeBeanList.add(privilegeBean);
        }
        return privilegeBeanList;
    }


}
