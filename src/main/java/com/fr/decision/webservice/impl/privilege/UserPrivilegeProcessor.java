/*
 * Reads, writes and clears the authorities a single user holds directly. It covers internal
 * entities, filtered by expandType, and external kinds resolved through
 * RoleTypePrivilegeProcessFactory, and it also lists the users that hold a given entity. Every
 * read turns an AuthorityDetail list from an Authority, BaseAuthority or User into a PrivilegeBean
 * through getPrivilegeFromAuthorityDetails, which groups the non-reject details by authority type
 * and gathers the roles, departments and posts they came from. Before writing, each update loads
 * the user's current details for the entity, so that detailChanged can keep unchanged settings, or
 * every setting when isReuse is true, out of the inherited record methods. All storage goes
 * through AuthorityContext controllers, and the class holds no state apart from its type constant.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeSourceBean;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.ArrayUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UserPrivilegeProcessor extends RoleTypePrivilegeProcessor {

    /**
     * Key that processorType reports for this processor.
     */
    public static final String TYPE = "user";

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.USER;
    }

    @Override
    public QueryCondition createQueryCondition(List<String> carrierIds) {
        // The HashSet drops repeated ids before the "id" in-restriction is built, so [u1, u1, u2]
        // becomes in("id", {u1, u2}).
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", new HashSet<>(carrierIds)));
    }

    @Override
    public List<PrivilegeBean> getAuthorityEntity(String userId, Integer[] entityTypes,
                                                  AuthorityQueryType queryType,
                                                  QueryCondition queryCondition) throws Exception {
        // A missing condition is replaced with an empty one so the expandType restriction below
        // has something to attach to.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }

        // Null entity types return an empty list without querying the controller.
        if (entityTypes == null) {
            return new ArrayList<>();
        }

        List<Restriction> restrictions = new ArrayList<>();
        // The equalities are OR-ed, so an authority matches if its expandType is any requested
        // type; entityTypes [1, 3] becomes expandType = 1 OR expandType = 3.
        for (int entityType : entityTypes) {
            restrictions.add(RestrictionFactory.eq("expandType", entityType));
        }
        // The OR group is added to the restrictions the caller's condition already carries.
        queryCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
        List<Authority> userAuthList = AuthorityContext.getInstance().getAuthorityController().
                findByUser(userId, queryType, queryCondition);
        // A null result from the controller yields an empty list rather than null.
        if (userAuthList != null) {
            List<PrivilegeBean> privilegeBeans = new ArrayList<>();
            for (Authority userAuth : userAuthList) {
                PrivilegeBean privilegeBean = getPrivilegeFromAuthorityDetails(
                        userAuth.getAuthorityDetailList());
                // The bean id is the authority record's id, the same id that updateAuthority
                // matches against entityId.
                privilegeBean.setId(userAuth.getId());
                privilegeBeans.add(privilegeBean);
            }

            return privilegeBeans;
        }

        return new ArrayList<>();
    }

    @Override
    public void updateAuthority(String userId, String entityId,
                                AuthorityDetail[] authorityDetails,
                                UpdatePrivilegeClearOption clearOption,
                                boolean isReuse) throws Exception {
        // Reads the user's current authority on this entity before any write; only the first match
        // is used, and with no match the stored details stay an empty list.
        List<Authority> authorityList = AuthorityContext.getInstance().getAuthorityController().
                findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        if (!authorityList.isEmpty()) {
            details = authorityList.get(0).getAuthorityDetailList();
        }

        // Each detail is written with its own controller call, and only the child-node clear flag
        // of clearOption is passed on.
        for (AuthorityDetail detail : authorityDetails) {
            AuthorityContext.getInstance().getAuthorityController().setUserAuthorityValue(userId,
                    detail.getAuthorityValue(), entityId, detail.getAuthorityType(),
                    clearOption.isClearChildNodeAuth());
            // Because details was loaded before the loop, each detail is compared with the
            // pre-update state; the setting is recorded only when isReuse is false and
            // detailChanged reports a difference.
            if (!isReuse && detailChanged(detail, details)) {
                recordInternalAuthoritySetting(userId, entityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getExternalAuthorityEntity(String userId, String externalType,
                                                          AuthorityQueryType queryType,
                                                          QueryCondition queryCondition) throws Exception {

        // Resolves the external kind, such as "connection", from its string key before delegating
        // the lookup to it.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.
                getExternalType(externalType);

        BaseAuthority[] authorities = externalPrivilegeType.findByUser(userId,
                queryType, queryCondition);

        // A null array from the external kind gives an empty list.
        if (authorities != null) {
            List<PrivilegeBean> privilegeBeans = new ArrayList<>();
            for (BaseAuthority userAuth : authorities) {
                PrivilegeBean privilegeBean = getPrivilegeFromAuthorityDetails(
                        userAuth.getAuthorityDetailList());
                privilegeBean.setId(userAuth.getId());
                privilegeBeans.add(privilegeBean);
            }

            return privilegeBeans;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void updateExternalAuthority(String userId, String entityId,
                                        AuthorityDetail[] authorityDetails, String externalType,
                                        UpdatePrivilegeClearOption clearOption,
                                        boolean isReuse) throws Exception {

        // Loads the user's current external authority on entityId before any update, so the change
        // check below compares against the old details.
        BaseAuthority[] authorityList = RoleTypePrivilegeProcessFactory.getExternalType(externalType).
                findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(authorityList)) {
            details = authorityList[0].getAuthorityDetailList();
        }

        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.
                getExternalType(externalType);

        for (AuthorityDetail detail : authorityDetails) {
            // Unlike the internal path, the whole clearOption is passed to the external kind,
            // which chooses the flags it needs.
            externalPrivilegeType.updateByUser(userId, entityId, detail, clearOption);
            if (!isReuse && detailChanged(detail, details)) {
                recordExternalAuthoritySetting(userId, externalType, entityId, detail);
            }
        }
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByEntity(String entityId, AuthorityQueryType queryType,
                                                         QueryCondition queryCondition) throws Exception {
        // Finds the users holding entityId; each resulting bean takes the user's id, not the
        // entity's.
        List<User> users = AuthorityContext.getInstance().getUserController().
                findByAuthority(entityId, queryType, queryCondition);

        return createPrivilegeListFromUsers(users);
    }

    @Override
    public List<PrivilegeBean> getRolePrivilegesByExternalEntity(String entityId, String externalType,
                                                                 AuthorityQueryType queryType,
                                                                 QueryCondition queryCondition) throws Exception {
        // The external kind's externalClass tells the user controller which authority record type
        // to search for entityId.
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.
                getExternalType(externalType);
        //noinspection unchecked
        List<User> users = AuthorityContext.getInstance().getUserController().
                findByAuthority(entityId, externalPrivilegeType.externalClass(), queryType, queryCondition);

        return createPrivilegeListFromUsers(users);
    }

    @Override
    public List<Authority> getRawAuthorityEntity(String userId, Integer[] entityTypes,
                                                 QueryCondition queryCondition) throws Exception {
        // Same guards as getAuthorityEntity, but the raw lookup takes no AuthorityQueryType.
        if (queryCondition == null) {
            queryCondition = QueryFactory.create();
        }

        if (entityTypes == null) {
            return new ArrayList<>();
        }

        List<Restriction> restrictions = new ArrayList<>();
        for (int entityType : entityTypes) {
            restrictions.add(RestrictionFactory.eq("expandType", entityType));
        }
        queryCondition = queryCondition.addRestriction(RestrictionFactory.or(restrictions));
        return AuthorityContext.getInstance().getAuthorityController().
                findRawByUser(userId, queryCondition);
    }

    @Override
    public List<BaseAuthority> getExternalRawAuthorityEntity(String userId, String externalType,
                                                             QueryCondition queryCondition) throws Exception {
        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.
                getExternalType(externalType);
        BaseAuthority[] authorities = externalPrivilegeType.findRawDataByUser(userId, queryCondition);

        // Converts the external kind's array to the list type this method returns.
        return ArrayUtils.toList(authorities);
    }

    @Override
    public void clearAuthority(String userId, Integer[] entityTypes) throws Exception {

        // entityTypes must not be null here, unlike in the query methods; the controller clears
        // one expand type per call.
        for (int entityType : entityTypes) {
            AuthorityContext.getInstance().getAuthorityController().clearUserAuthorityOfExpandType(userId, entityType);
        }
    }

    @Override
    public void clearExternalAuthority(String userId, String externalType) throws Exception {

        ExternalPrivilegeType externalPrivilegeType = RoleTypePrivilegeProcessFactory.
                getExternalType(externalType);

        // Removes every authority of this external kind that the user holds directly.
        externalPrivilegeType.clearByUser(userId);
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        // Resolves the user by id through UserService and returns its display name.
        return UserService.getInstance().getUserByUserId(carrierId).getDisplayName();
    }

    /**
     * Builds one PrivilegeDetailBean per detail and one PrivilegeSourceBean per authority type
     * that has a non-reject detail. For example, two type-1 details, one from custom role A and
     * one set on the user, give two detail beans and one source bean with roleNames [A] and
     * userSource true.
     */
    private PrivilegeBean getPrivilegeFromAuthorityDetails(List<AuthorityDetail> details) {
        PrivilegeBean privilegeBean = new PrivilegeBean();

        List<PrivilegeDetailBean> detailBeans = new ArrayList<>();
        List<PrivilegeSourceBean> sourceBeans = new ArrayList<>();
        for (AuthorityDetail detail : details) {
            int type = detail.getAuthorityType().toInteger();
            int value = detail.getAuthorityValue().toInteger();
            // The detail bean is added before the reject check, so values include rejected types
            // while authSources leave them out.
            detailBeans.add(new PrivilegeDetailBean(type, value));

            if (detail.getAuthorityValue() == AuthorityValue.REJECT) {
                continue;
            }

            // Looks up the source bean for this type so that several details of one type merge
            // into it.
            PrivilegeSourceBean sourceBean = getPrivilegeSourceFromSourceList(type, sourceBeans);
            if (sourceBean == null) {
                sourceBean = new PrivilegeSourceBean(type);
                sourceBeans.add(sourceBean);
            }

            // Role, department and post names are appended without deduplication; only "root" is
            // checked for duplicates.
            List<String> roleSourceList = sourceBean.getRoleNames();
            CustomRole role = detail.getAuthoritySource().getCustomRole();
            if (role != null) {
                roleSourceList.add(role.getName());
            }

            List<String> depSourceList = sourceBean.getDepartPostNames();
            Department department = detail.getAuthoritySource().getDepartment();
            if (department != null) {
                depSourceList.add(department.getName());
            }

            Post post = detail.getAuthoritySource().getPost();
            if (post != null) {
                depSourceList.add(post.getName());
            }

            // A department-type source with neither department nor post adds "root" once per type.
            if (doesAuthorityFromRootDepartment(detail.getAuthoritySource())) {
                if (!depSourceList.contains("root")) {
                    depSourceList.add("root");
                }
            }

            // OR-ed with the previous value, so once any detail of this type comes straight from
            // the user, the flag stays true.
            sourceBean.setUserSource(sourceBean.isUserSource() ||
                    detail.getAuthoritySource().getRoleType() == RoleType.USER);

            // Sets the lists back, so the names reach the bean even if the getters return copies.
            sourceBean.setRoleNames(roleSourceList);
            sourceBean.setDepartPostNames(depSourceList);
        }

        privilegeBean.setValues(detailBeans.toArray(new PrivilegeDetailBean[detailBeans.size()]));
        privilegeBean.setAuthSources(sourceBeans.toArray(new PrivilegeSourceBean[sourceBeans.size()]));

        return privilegeBean;
    }

    private List<PrivilegeBean> createPrivilegeListFromUsers(List<User> users) {
        List<PrivilegeBean> privilegeBeanList = new ArrayList<>();
        for (User user : users) {
            PrivilegeBean privilegeBean = getPrivilegeFromAuthorityDetails(
                    user.getAuthorityDetailList());
            privilegeBean.setId(user.getId());
            privilegeBeanList.add(privilegeBean);
        }

        return privilegeBeanList;
    }

    /**
     * Linear search that returns the first source bean whose privilege type equals type, or null
     * when none does.
     */
    private PrivilegeSourceBean getPrivilegeSourceFromSourceList(int type,
                                                                 List<PrivilegeSourceBean> privilegeSourceBeanList) {
        for (PrivilegeSourceBean sourceBean : privilegeSourceBeanList) {
            if (type == sourceBean.getPrivilegeType()) {
                return sourceBean;
            }
        }

        return null;
    }

    /**
     * True only for a DEP source with both department and post null; a DEP source with department
     * d1 returns false.
     */
    private boolean doesAuthorityFromRootDepartment(AuthoritySource authoritySource) {
        if (authoritySource.getRoleType() == RoleType.DEP) {
            Department department = authoritySource.getDepartment();
            Post post = authoritySource.getPost();
            if (department == null && post == null) {
                return true;
            }
        }

        return false;
    }
}
