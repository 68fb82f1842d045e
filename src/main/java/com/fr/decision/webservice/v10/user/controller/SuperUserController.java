/*
 * Answers super-administrator user searches, either one page at a time or all at once, through one
 * shared instance. Each paged method reads page, count and keyword from its parameter object and
 * turns them into a QueryCondition with helpers inherited from AbstractUserController. It passes
 * that condition, with any department, post, role or product-type filter, to the user controller
 * held by AuthorityContext. The isComplement flag picks between two controller queries for the
 * same filter. The find-all variants skip paging: they start from a user-source condition and add
 * a name filter only when a keyword is given.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.regist.FRCoreContext;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

/**
 * 超级管理员--权限--用户controller
 */
public class SuperUserController extends AbstractUserController {

    /**
     * The constructor is private, so callers reach these queries through this instance.
     */
    public static final SuperUserController KEY = new SuperUserController();

    /**
     * 用于控制访问权限
     */
    private SuperUserController() {

    }
// -------------------------------全量用户分页查找---------------------------------------

    /**
     * 查找用户不包括用户组，分页查询
     *
     * @param userId         用户id
     * @param userQueryParam 用户查询参数
     * @param queryCondition 用户查询条件
     * @return 单页用户数据
     * @throws Exception 接口异常
     */
    public DataList<User> findPageUsers(String userId, UserPageQueryBasicParam userQueryParam, QueryCondition queryCondition) throws Exception {
        // Page and count pass straight through from the request parameter; no range check is made
        // here.
        int page = userQueryParam.getPage();
        int count = userQueryParam.getCount();
        String searchValue = userQueryParam.getKeyword();
        // The caller's condition goes into the inherited helper together with page, count and
        // keyword, and the returned condition replaces it.
        queryCondition = getPageUserQueryCondition(page, count, searchValue, queryCondition);
        // Runs the query through the user controller's findWithTotalCount and returns its DataList
        // as is.
        return AuthorityContext.getInstance().getUserController().findWithTotalCount(queryCondition);
    }

    /**
     * 按部门角色查找用户分页查询
     *
     * @param userId                  用户id
     * @param basicUserQueryParam     用户分页查询参数
     * @param userAuthorityFilterData 权限用户查询-角色过滤参数
     * @return 单页用户数据
     */
    public DataList<User> findPageUsersByDepRoles(String userId, UserPageQueryBasicParam basicUserQueryParam, UserQueryDepFilterParam userAuthorityFilterData) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();
        // The role list and the no-role flag are read from the filter object and forwarded
        // unchanged to findInDepRole.
        List<DepRole> depRoles = userAuthorityFilterData.getDepRoleList();
        boolean containNoneGroupUser = userAuthorityFilterData.isContainsNoDepRoleUser();
        return AuthorityContext.getInstance().getUserController().findInDepRole(depRoles, containNoneGroupUser, generateGeneralPageCondition(page, count, searchValue));
    }

    /**
     * 按部门岗位查找用户分组查询
     *
     * @param userId              用户id
     * @param depId               部门ID
     * @param postId              岗位ID
     * @param basicUserQueryParam 用户分页查询参数
     * @param isComplement        是否为补集
     * @return 分页用户数据
     */
    public DataList<User> findPageUsersByDepartmentPost(String userId, String depId, String postId, UserPageQueryBasicParam basicUserQueryParam, boolean isComplement) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();
        // Paging and keyword are folded into one condition before the department and post ids are
        // applied by the user controller.
        QueryCondition queryCondition = generateGeneralPageCondition(page, count, searchValue);
        // isComplement chooses findNotOfDepartmentOrPost over findByDepartmentAndPost; both
        // receive the same ids and condition.
        return isComplement ? AuthorityContext.getInstance().getUserController().findNotOfDepartmentOrPost(depId, postId, queryCondition) : AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(depId, postId, queryCondition);
    }

    /**
     * 按部门岗位查找全部用户
     *
     * @param userId       用户id
     * @param depId        部门ID
     * @param postId       岗位ID
     * @param searchValue  用户搜索关键字
     * @param isComplement 是否为补集
     * @return 用户数据
     */
    public DataList<User> findAllUsersByDepartmentPost(String userId, String depId, String postId, String searchValue, boolean isComplement) throws Exception {
        // No paging is applied here: the condition starts from the user source alone.
        QueryCondition queryCondition = generateUserSourceCondition();
        // A null or empty keyword adds nothing; otherwise a user matches when either userName or
        // realName is like the keyword, so "li" can hit through either field.
        if (StringUtils.isNotEmpty(searchValue)) {
            queryCondition.addRestriction(RestrictionFactory.or(new Restriction[]{RestrictionFactory.like("userName", searchValue), RestrictionFactory.like("realName", searchValue)}));

        }
        // Same complement switch as the paged version, but with the unpaged condition.
        return isComplement ? AuthorityContext.getInstance().getUserController().findNotOfDepartmentOrPost(depId, postId, queryCondition) : AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(depId, postId, queryCondition);
    }

    /**
     * 按照部门角色分组查找分页用户
     *
     * @param userId                  用户id
     * @param customRoleId            所要查询用户的角色id
     * @param basicUserQueryParam     用户分页查询基本参数
     * @param userAuthorityFilterData 权限用户查询-角色过滤参数
     * @param isComplement            是否为补集
     * @return 分页用户总字段
     */
    public DataList<User> findPageUsersInDepRolesByCustomRole(String userId, String customRoleId, UserPageQueryBasicParam basicUserQueryParam, UserQueryDepFilterParam userAuthorityFilterData, boolean isComplement) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();

        // The department-role list and the no-role flag are forwarded together with the custom
        // role id.
        List<DepRole> depRoles = userAuthorityFilterData.getDepRoleList();
        boolean containNoneGroupUser = userAuthorityFilterData.isContainsNoDepRoleUser();

        QueryCondition queryCondition = generateGeneralPageCondition(page, count, searchValue);

        // isComplement swaps findByDepRoleAndCustomRole for findInDepRoleAndNotOfCustomRole; the
        // role id, flag and paged condition are the same for both.
        return isComplement ? AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfCustomRole(depRoles, customRoleId, containNoneGroupUser, queryCondition) :
                AuthorityContext.getInstance().getUserController().findByDepRoleAndCustomRole(depRoles, customRoleId, containNoneGroupUser, queryCondition);
    }

    /**
     * 按照部门角色分组查找全部用户
     *
     * @param userId                  用户id
     * @param customRoleId            所要查询用户的角色id
     * @param searchValue             用户搜索关键字
     * @param userAuthorityFilterData 权限用户查询-角色过滤参数
     * @param isComplement            是否为补集
     * @return 用户数据
     */
    public DataList<User> findAllUsersInDepRolesByCustomRole(String userId, String customRoleId, String searchValue, UserQueryDepFilterParam userAuthorityFilterData, boolean isComplement) throws Exception {
        List<DepRole> depRoles = userAuthorityFilterData.getDepRoleList();
        boolean containNoneGroupUser = userAuthorityFilterData.isContainsNoDepRoleUser();

        // Keyword handling matches the other find-all methods: no restriction unless the keyword
        // is non-empty.
        QueryCondition queryCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(searchValue)) {
            queryCondition.addRestriction(RestrictionFactory.or(new Restriction[]{RestrictionFactory.like("userName", searchValue), RestrictionFactory.like("realName", searchValue)}));
        }
        // Chooses between the same two controller calls as the paged version, but with no page
        // limit.
        return isComplement ? AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfCustomRole(depRoles, customRoleId, containNoneGroupUser, queryCondition) :
                AuthorityContext.getInstance().getUserController().findByDepRoleAndCustomRole(depRoles, customRoleId, containNoneGroupUser, queryCondition);
    }

    /**
     * 按照角色分组查找分页用户
     *
     * @param userId              用户id
     * @param customRoleId        所要查询用户的角色id
     * @param basicUserQueryParam 用户分页查询基本参数
     * @param isComplement        是否为补集
     * @return 分页用户总字段
     */
    public DataList<User> findPageUsersByCustomRole(String userId, String customRoleId, UserPageQueryBasicParam basicUserQueryParam, boolean isComplement) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();

        // Only the custom role filters here; department roles are not involved.
        QueryCondition queryCondition = generateGeneralPageCondition(page, count, searchValue);

        // isComplement selects findNotOfCustomRole; otherwise findByCustomRole, both with the
        // paged condition.
        return isComplement ? AuthorityContext.getInstance().getUserController().findNotOfCustomRole(customRoleId, queryCondition) :
                AuthorityContext.getInstance().getUserController().findByCustomRole(customRoleId, queryCondition);
    }

    /**
     * 按照角色分组查找全部用户
     *
     * @param userId        用户id
     * @param customRoleId  所要查询用户的角色id
     * @param searchValue   用户搜索关键字
     * @param isComplement  是否为补集
     * @return 用户数据
     */
    public DataList<User> findAllUsersByCustomRole(String userId, String customRoleId, String searchValue, boolean isComplement) throws Exception {
        // Unpaged condition with the optional OR filter on userName and realName.
        QueryCondition queryCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(searchValue)) {
            queryCondition.addRestriction(RestrictionFactory.or(new Restriction[]{RestrictionFactory.like("userName", searchValue), RestrictionFactory.like("realName", searchValue)}));
        }
        // Complement switch identical to findPageUsersByCustomRole.
        return isComplement ? AuthorityContext.getInstance().getUserController().findNotOfCustomRole(customRoleId, queryCondition) :
                AuthorityContext.getInstance().getUserController().findByCustomRole(customRoleId, queryCondition);
    }

    /**
     * 按照组和用户属性分组查找分页结果
     *
     * @param userId                         用户id
     * @param userProductTypeQueryParam      所要查询用户的用户属性数据
     * @param basicUserQueryParam            用户分页查询基本参数
     * @param userAuthorityFilterData        用户过滤参数
     * @param isComplement                   是否为补集
     * @return 分页用户总字段
     */
    public DataList<User> findPageUsersInDepRolesByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam basicUserQueryParam, UserQueryDepFilterParam userAuthorityFilterData,boolean isComplement) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();

        List<DepRole> depRoles = userAuthorityFilterData.getDepRoleList();
        boolean containNoneGroupUser = userAuthorityFilterData.isContainsNoDepRoleUser();

        // The product type the caller is viewing; it drives both the direct query and the
        // complement branch test below.
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition queryCondition = generateGeneralPageCondition(page, count, searchValue);

        if (!isComplement) {
            // The non-complement case passes the current type straight to
            // findByDepRoleAndUserProductType.
            return AuthorityContext.getInstance().getUserController().findByDepRoleAndUserProductType(depRoles, containNoneGroupUser, productTypeKey, false, queryCondition);
        } else {
            // The complement takes the range query only when the current type's key differs from
            // PlatformUserKey's key and the license's maxDecisionUserLevel is above zero; viewing
            // the platform type itself, or a license level of 0, falls through to
            // findInDepRoleAndNotOfUserProductType. Because of short-circuiting, the license is
            // read only when the keys differ.
            if (!PlatformUserKey.KEY.getKey().equals(productTypeKey.getKey()) && FRCoreContext.getLicense().maxDecisionUserLevel() > 0) {
                // The range runs from PlatformUserKey.KEY to the list built from the parameter's
                // concat() result.
                return AuthorityContext.getInstance().getUserController().findInDepRoleAndBetweenUserProductTypes(depRoles, containNoneGroupUser, PlatformUserKey.KEY, ArrayUtils.toList(userProductTypeQueryParam.concat()), queryCondition);
            } else {
                return AuthorityContext.getInstance().getUserController().findInDepRoleAndNotOfUserProductType(depRoles, containNoneGroupUser, productTypeKey, false, queryCondition);
            }
        }
    }

    /**
     * 按照用户属性分组查找分页结果
     *
     * @param userId                         用户id
     * @param userProductTypeQueryParam      所要查询用户的用户属性数据
     * @param basicUserQueryParam            用户分页查询基本参数
     * @param isComplement                   是否为补集
     * @return 分页用户总字段
     */
    public DataList<User> findPageUsersByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam basicUserQueryParam, boolean isComplement) throws Exception {
        int page = basicUserQueryParam.getPage();
        int count = basicUserQueryParam.getCount();
        String searchValue = basicUserQueryParam.getKeyword();

        // Same product-type logic as the department-role variant above, without department-role
        // filtering.
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();
        QueryCondition queryCondition = generateGeneralPageCondition(page, count, searchValue);

        if (!isComplement) {
            // Direct lookup of the current product type with the paged condition.
            return AuthorityContext.getInstance().getUserController().findByUserProductType(productTypeKey, false, queryCondition);
        } else {
            // Same two-part test as above: a non-platform key and a license level above zero
            // select findBetweenUserProductTypes; anything else uses findNotOfUserProductType.
            if (!PlatformUserKey.KEY.getKey().equals(productTypeKey.getKey()) && FRCoreContext.getLicense().maxDecisionUserLevel() > 0) {
                return AuthorityContext.getInstance().getUserController().findBetweenUserProductTypes(PlatformUserKey.KEY, ArrayUtils.toList(userProductTypeQueryParam.concat()), queryCondition);
            } else {
                return AuthorityContext.getInstance().getUserController().findNotOfUserProductType(productTypeKey, false, queryCondition);
            }
        }
    }

}
