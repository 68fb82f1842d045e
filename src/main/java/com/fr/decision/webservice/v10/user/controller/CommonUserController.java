/*
 * Answers paged and unpaged user-list queries. It first asks the GradeAuthorityController for
 * users reachable from the given userId, filtered by department role, department and post, custom
 * role or user product type. For complement queries, or when users without a department role are
 * requested, it joins on the stand-alone users returned by the user controller. The paged merges
 * treat both sources as one list with grade users first, and work out which slice of the no-role
 * users fills the requested page. The reported total is the sum of both sources' counts.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.GradeAuthorityController;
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

import java.util.ArrayList;
import java.util.List;

public class CommonUserController extends AbstractUserController {
    /**
     * Single shared instance; the private constructor means callers reach these queries only
     * through KEY.
     */
    public static final CommonUserController KEY = new CommonUserController();

    private CommonUserController() {
    }

    /**
     * Always merges grade users with no-role users, so paging runs over both sources together. The
     * caller's filters are copied out first because extraCondition is reassigned below, and the
     * copies are applied again to the no-role query. A null condition, or one without a
     * restriction, adds no extra filters there.
     */
    public DataList<User> findPageUsers(String userId, UserPageQueryBasicParam pageParam, QueryCondition extraCondition) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        List<Restriction> originRestrictionList = new ArrayList<Restriction>();
        if (extraCondition != null && extraCondition.getRestriction() != null) {
            originRestrictionList.addAll(extraCondition.getRestriction().getChildRestrictions());
        }

        // From here on extraCondition is the paged, keyword-filtered condition built from the
        // caller's one, and only the grade query uses it.
        extraCondition = getPageUserQueryCondition(page, count, keyword, extraCondition);
        DataList<User> gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findUser(userId, extraCondition);
        return mergeGradeAndNoRoleUsers(page, count, keyword, gradeUserList, originRestrictionList);
    }

    /**
     * No-role users are merged only when the filter asks for users without a department role.
     * Otherwise the grade page is returned as it is, with its own total.
     */
    public DataList<User> findPageUsersByDepRoles(String userId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        List<DepRole> depRoles = depFilterParam.getDepRoleList();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        DataList<User> gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                .findInDepRole(userId, depRoles, containsNoDepRoleUser, generateGeneralPageCondition(page, count, keyword));

        return containsNoDepRoleUser ? mergeGradeAndNoRoleUsers(page, count, keyword, gradeUserList) : gradeUserList;
    }

    /**
     * With isComplement, returns users outside the given department or post together with no-role
     * users, paged as one list. Without it, returns only grade users in that department and post,
     * and no stand-alone users are added.
     */
    public DataList<User> findPageUsersByDepartmentPost(String userId, String departmentId, String postId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        QueryCondition userCondition = generateGeneralPageCondition(page, count, keyword);
        if (isComplement) {
            return mergeGradeAndNoRoleUsers(page, count, keyword, AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findNotOfDepartmentOrPost(userId, departmentId, postId, userCondition));
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByDepartmentAndPost(userId, departmentId, postId, userCondition);
        }
    }

    /**
     * Unpaged form: the condition comes from the user source instead of a page condition, and a
     * non-empty keyword matches either userName or realName. In the complement branch every
     * matching no-role user is appended after the grade users.
     */
    public DataList<User> findAllUsersByDepartmentPost(String userId, String departmentId, String postId, String keyword, boolean isComplement) throws Exception {
        QueryCondition userCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(keyword)) {
            userCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.like("userName", keyword), RestrictionFactory.like("realName", keyword)));
        }
        if (isComplement) {
            return mergeGradeAndNoRoleUsers(keyword, AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findNotOfDepartmentOrPost(userId, departmentId, postId, userCondition));
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByDepartmentAndPost(userId, departmentId, postId, userCondition);
        }
    }

    /**
     * The complement branch lists users in the given department roles who lack the custom role,
     * and no-role users join only when containsNoDepRoleUser is true. The other branch lists
     * holders of the role within those department roles and adds no stand-alone users here.
     */
    public DataList<User> findPageUsersInDepRolesByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        List<DepRole> depRoles = depFilterParam.getDepRoleList();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        QueryCondition userCondition = generateGeneralPageCondition(page, count, keyword);
        if (isComplement) {
            DataList<User> gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findInDepRoleAndNotOfCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
            return containsNoDepRoleUser ? mergeGradeAndNoRoleUsers(page, count, keyword, gradeUserList) : gradeUserList;
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByDepRoleAndCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
        }
    }

    /**
     * Same branch choice as the paged version but without paging, so the complement merge appends
     * all matching no-role users instead of one page's slice.
     */
    public DataList<User> findAllUsersInDepRolesByCustomRole(String userId, String roleId, String keyword, UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        List<DepRole> depRoles = depFilterParam.getDepRoleList();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();

        QueryCondition userCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(keyword)) {
            userCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.like("userName", keyword), RestrictionFactory.like("realName", keyword)));
        }
        if (isComplement) {
            DataList<User> gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findInDepRoleAndNotOfCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);
            return containsNoDepRoleUser ? mergeGradeAndNoRoleUsers(keyword, gradeUserList) : gradeUserList;
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByDepRoleAndCustomRole(userId, depRoles, roleId, containsNoDepRoleUser, userCondition);

        }
    }

    /**
     * The complement branch lists users without the custom role and always merges in no-role
     * users. Otherwise only holders of the role are returned.
     */
    public DataList<User> findPageUsersByCustomRole(String userId, String roleId, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();

        QueryCondition userCondition = generateGeneralPageCondition(page, count, keyword);
        if (isComplement) {
            return mergeGradeAndNoRoleUsers(page, count, keyword, AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findNotOfCustomRole(userId, roleId, userCondition));
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByCustomRole(userId, roleId, userCondition);
        }

    }

    /**
     * Unpaged counterpart of findPageUsersByCustomRole, filtered by the user-source condition plus
     * the optional userName/realName keyword.
     */
    public DataList<User> findAllUsersByCustomRole(String userId, String roleId, String keyword, boolean isComplement) throws Exception {
        QueryCondition userCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(keyword)) {
            userCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.like("userName", keyword), RestrictionFactory.like("realName", keyword)));
        }
        if (isComplement) {
            return mergeGradeAndNoRoleUsers(keyword, AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findNotOfCustomRole(userId, roleId, userCondition));
        } else {
            return AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).findByCustomRole(userId, roleId, userCondition);
        }
    }

    /**
     * The non-complement branch lists users of the current product type. If users without a
     * department role are wanted, it merges stand-alone users of that same type, which is what the
     * true inclusion flag selects.
     */
    public DataList<User> findPageUsersInDepRolesByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam pageParam,
                                                              UserQueryDepFilterParam depFilterParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        List<DepRole> depRoles = depFilterParam.getDepRoleList();
        boolean containsNoDepRoleUser = depFilterParam.isContainsNoDepRoleUser();
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();

        QueryCondition userCondition = generateGeneralPageCondition(page, count, keyword);
        DataList<User> gradeUserList;
        if (!isComplement) {
            gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findByDepRoleAndUserProductType(userId, depRoles, containsNoDepRoleUser, productTypeKey, false, userCondition);
            return mergeProductKeyUsers(containsNoDepRoleUser, page, count, keyword, gradeUserList, productTypeKey, true, null);
        } else {
            // in the case of render decision user list
            if (!PlatformUserKey.KEY.getKey().equals(productTypeKey.getKey())) {
                // Taken only when the current type is not the platform type and the license's
                // maxDecisionUserLevel is above zero. Users are then selected between the platform
                // type and the keys from userProductTypeQueryParam.concat(). The same exclude list
                // is passed on so that the no-role query uses the matching between-types lookup.
                if (FRCoreContext.getLicense().maxDecisionUserLevel() > 0) {
                    List<UserProductTypeKey> excludeTypeKeys = ArrayUtils.toList(userProductTypeQueryParam.concat());
                    gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                            .findInDepRoleAndBetweenUserProductTypes(userId, depRoles, containsNoDepRoleUser, PlatformUserKey.KEY, excludeTypeKeys, userCondition);
                    return mergeProductKeyUsers(containsNoDepRoleUser, page, count, keyword, gradeUserList, PlatformUserKey.KEY, false, excludeTypeKeys);
                }
            }
            // Reached for the platform type, or when the license level is zero or below: users not
            // of the current type, and any merged no-role users are also not of it.
            gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findInDepRoleAndNotOfUserProductType(userId, depRoles, containsNoDepRoleUser, productTypeKey, false, userCondition);
            return mergeProductKeyUsers(containsNoDepRoleUser, page, count, keyword, gradeUserList, productTypeKey, false, null);
        }
    }

    /**
     * Same three branches as findPageUsersInDepRolesByProductKey but without department-role
     * filtering, and no-role users are merged in every branch.
     */
    public DataList<User> findPageUsersByProductKey(String userId, UserProductTypeQueryParam userProductTypeQueryParam, UserPageQueryBasicParam pageParam, boolean isComplement) throws Exception {
        int page = pageParam.getPage();
        int count = pageParam.getCount();
        String keyword = pageParam.getKeyword();
        UserProductTypeKey productTypeKey = userProductTypeQueryParam.getCurrentUserProductType();

        QueryCondition userCondition = generateGeneralPageCondition(page, count, keyword);
        DataList<User> gradeUserList;
        if (!isComplement) {
            gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findByUserProductType(userId, productTypeKey, false, userCondition);
            return mergeGradeAndNoRoleProductKeyUsers(page, count, keyword, gradeUserList, productTypeKey, true, null);
        } else {
            // render decision user list
            if (!PlatformUserKey.KEY.getKey().equals(productTypeKey.getKey())) {
                if (FRCoreContext.getLicense().maxDecisionUserLevel() > 0) {
                    List<UserProductTypeKey> excludeTypeKeys = ArrayUtils.toList(userProductTypeQueryParam.concat());
                    gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                            .findBetweenUserProductTypes(userId, PlatformUserKey.KEY, excludeTypeKeys, userCondition);
                    return mergeGradeAndNoRoleProductKeyUsers(page, count, keyword, gradeUserList, PlatformUserKey.KEY, false, excludeTypeKeys);
                }
            }
            gradeUserList = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class)
                    .findNotOfUserProductType(userId, productTypeKey, false, userCondition);
            return mergeGradeAndNoRoleProductKeyUsers(page, count, keyword, gradeUserList, productTypeKey, false, null);
        }
    }

    /**
     * Paged merge with no extra restrictions on the no-role query.
     */
    private DataList<User> mergeGradeAndNoRoleUsers(int page, int count, String keyword, DataList<User> gradeUserList) throws Exception {
        return mergeGradeAndNoRoleUsers(page, count, keyword, gradeUserList, null);
    }

    /**
     * 灵活分页,合并等级用户列表和无角色用户列表
     *
     * @param page         请求页
     * @param count        请求数
     * @param keyword      搜索关键词
     * @param gradeUserList 已获取的分级用户列表
     * @param restrictions 原始查询条件
     * @return 合并后的用户列表
     * @throws Exception
     */
    private DataList<User> mergeGradeAndNoRoleUsers(int page, int count, String keyword, DataList<User> gradeUserList, List<Restriction> restrictions) throws Exception {
        DataList<User> userList = new DataList<User>();
        DataList<User> noRoleUserList;
        QueryCondition userCondition;
        List<User> mergedList;
        // Grade users take overall positions 0 to gradeTotalCount-1, and no-role users follow
        // them. The requested page covers positions (page-1)*count to page*count-1.
        long gradeTotalCount = gradeUserList.getTotalCount();
        // The whole page lies inside the grade users. Example: page 2, count 10, 25 grade users:
        // 20 <= 25, so the grade page is returned and a single no-role user is fetched only to
        // learn the no-role total.
        if (page * count <= gradeTotalCount) {
            /*
             *  如果已获取用户完全满足userList，补充1个计算总量
             *  noRoleUserList (1 ,1)
             *               |
             *  gradeUserList *********************
             */
            userCondition = generateGeneralPageCondition(1, 1, keyword);
            addExtraRestriction(restrictions, userCondition);
            noRoleUserList = AuthorityContext.getInstance().getUserController().findStandAlongUser(userCondition);
            mergedList = gradeUserList.getList();
        } else {
            // insufficiency is how many places at the end of the requested page fall past the last
            // grade user.
            long insufficiency = page * count - gradeTotalCount;
            // The page straddles both sources. Example: page 2, count 10, 15 grade users:
            // insufficiency is 5, so the grade page supplies positions 10 to 14 and the first 5
            // no-role users fill the rest.
            if (insufficiency < count) {
                /*
                 *  如果已获取用户有一部分在userList
                 *                       noRoleUserList (1 ,insufficiency)
                 *                                 |
                 *  gradeUserList (page,count)******
                 */

                userCondition = generateGeneralPageCondition(1, (int) insufficiency, keyword);
                addExtraRestriction(restrictions, userCondition);
                noRoleUserList = AuthorityContext.getInstance().getUserController().findStandAlongUser(userCondition);
                mergedList = gradeUserList.getList();
                // Appending after the grade users keeps them ahead of no-role users within the
                // page.
                mergedList.addAll(noRoleUserList.getList());
            } else {
                /*
                 *  已获取用户未进入userList，正常分页
                 *  noRoleUserList (page-gradeTotalPage,count)
                 *                              |
                 *  gradeUserList *****************************
                 */

                long needSkip = insufficiency % count + ((insufficiency / count) - 1) * count;
                // The page lies wholly past the grade users, and needSkip works out to
                // insufficiency minus count. Example: page 3, count 10, 15 grade users:
                // insufficiency 15, needSkip 5 + 0 * 10 = 5, so no-role users 5 to 14 make up
                // overall positions 20 to 29.
                userCondition = generateGeneralCondition((int) needSkip, count, keyword);
                addExtraRestriction(restrictions, userCondition);
                noRoleUserList = AuthorityContext.getInstance().getUserController().findStandAlongUser(userCondition);
                mergedList = noRoleUserList.getList();
            }
        }
        // A page with no users, or a missing no-role result, gives a fresh empty DataList instead
        // of one carrying the summed total.
        if (mergedList.isEmpty() || noRoleUserList == null) {
            return new DataList<User>();
        }
        userList.setList(mergedList);
        // The total counts both sources so that callers can page across the combined list.
        userList.setTotalCount(noRoleUserList.getTotalCount() + gradeTotalCount);
        return userList;
    }

    /**
     * 灵活分页,合并数据源用户和无角色用户
     */
    private DataList<User> mergeProductKeyUsers(boolean containNoDepRole,int page,int count, String keyword,DataList<User> gradeUserList, UserProductTypeKey userProductTypeKey,
                                                boolean containUserProductKey, List<UserProductTypeKey> excludeProductTypeKeys) throws Exception{
        if (!containNoDepRole) {
            // 结果集仅包括部门角色用户列表
            return gradeUserList;
        } else {
            // Otherwise the paged product-type merge runs with the same key, inclusion flag and
            // exclude list.
            return mergeGradeAndNoRoleProductKeyUsers(page, count, keyword, gradeUserList, userProductTypeKey, containUserProductKey, excludeProductTypeKeys);
        }
    }

    /**
     * 灵活分页,合并数据源用户和无角色用户
     */
    private DataList<User> mergeGradeAndNoRoleProductKeyUsers(int page, int count, String keyword,
                                                              DataList<User> gradeUserList, UserProductTypeKey userProductTypeKey,
                                                              boolean containUserProductKey, List<UserProductTypeKey> excludeProductTypeKeys) throws Exception {
        DataList<User> userList = new DataList<User>();

        DataList<User> noRoleUserList;
        QueryCondition userCondition;
        List<User> mergedList;
        // Same slice arithmetic as the restriction-based merge above. Only the no-role lookup
        // differs: every branch goes through getNoRoleProductTypeUserList with the same type
        // arguments.
        long gradeTotalCount = gradeUserList.getTotalCount();
        if (page * count <= gradeTotalCount) {
            /*
             *  如果已获取用户完全满足userList，补充1个计算总量
             *  noRoleUserList (1 ,1)
             *               |
             *  gradeUserList *********************
             */
            userCondition = generateGeneralPageCondition(1, 1, keyword);
            // One no-role user is fetched only for its total count; its list is not used.
            noRoleUserList = getNoRoleProductTypeUserList(userCondition, containUserProductKey, userProductTypeKey, excludeProductTypeKeys);
            mergedList = gradeUserList.getList();
        } else {
            long insufficiency = page * count - gradeTotalCount;
            if (insufficiency < count) {
                /*
                 *  如果已获取用户有一部分在userList
                 *                       noRoleUserList (1 ,insufficiency)
                 *                                 |
                 *  gradeUserList (page,count)******
                 */

                userCondition = generateGeneralPageCondition(1, (int) insufficiency, keyword);
                // Example: page 1, count 10, 4 grade users gives insufficiency 6, so six no-role
                // users of the selected types follow the four grade users.
                noRoleUserList = getNoRoleProductTypeUserList(userCondition, containUserProductKey, userProductTypeKey, excludeProductTypeKeys);
                mergedList = gradeUserList.getList();
                mergedList.addAll(noRoleUserList.getList());
            } else {
                /*
                 *  已获取用户未进入userList，正常分页
                 *  noRoleUserList (page-gradeTotalPage,count)
                 *                              |
                 *  gradeUserList *****************************
                 */

                long needSkip = insufficiency % count + ((insufficiency / count) - 1) * count;
                // needSkip equals insufficiency minus count, the no-role users already shown on
                // earlier pages.
                userCondition = generateGeneralCondition((int) needSkip, count, keyword);
                noRoleUserList = getNoRoleProductTypeUserList(userCondition, containUserProductKey, userProductTypeKey, excludeProductTypeKeys);
                mergedList = noRoleUserList.getList();
            }
        }
        if (mergedList.isEmpty() || noRoleUserList == null) {
            return new DataList<User>();
        }
        userList.setList(mergedList);
        // Summed total, as in the restriction-based merge.
        userList.setTotalCount(noRoleUserList.getTotalCount() + gradeTotalCount);
        return userList;
    }

    /**
     * Unpaged merge: every no-role user whose userName or realName matches the keyword is appended
     * after the grade users, and the total adds both counts. Unlike the paged merge, an empty
     * result still carries that total.
     */
    private DataList<User> mergeGradeAndNoRoleUsers(String keyword, DataList<User> gradeUserList) throws Exception {
        QueryCondition userCondition = generateUserSourceCondition();
        if (StringUtils.isNotEmpty(keyword)) {
            userCondition.addRestriction(RestrictionFactory.or(RestrictionFactory.like("userName", keyword), RestrictionFactory.like("realName", keyword)));
        }
        DataList<User> noRoleUserList = AuthorityContext.getInstance().getUserController().findStandAlongUser(userCondition);
        List<User> mergedList = gradeUserList.getList();
        mergedList.addAll(noRoleUserList.getList());

        DataList<User> userList = new DataList<User>();
        userList.setTotalCount(noRoleUserList.getTotalCount() + gradeUserList.getTotalCount());
        userList.setList(mergedList);
        return userList;
    }

    /**
     * Adds each restriction to userCondition in list order; a null list adds nothing.
     */
    private void addExtraRestriction(List<Restriction> restrictions, QueryCondition userCondition) {
        if (restrictions != null) {
            for (Restriction restriction : restrictions) {
                userCondition.addRestriction(restriction);
            }
        }
    }

    /**
     * 查询具体的无角色用户列表
     */
    private DataList<User> getNoRoleProductTypeUserList(QueryCondition userCondition, boolean containUserProductKey, UserProductTypeKey userProductTypeKey,
                                                        List<UserProductTypeKey> excludeProductTypeKeys) throws Exception {
        // A non-null exclude list selects the between-types lookup whatever containUserProductKey
        // says. Otherwise the flag chooses between users with the type and users not of it.
        if (excludeProductTypeKeys == null) {
            if (containUserProductKey) {
                return  AuthorityContext.getInstance().getUserController().findStandAlongUserWithProductType(userProductTypeKey, userCondition);
            } else {
                return AuthorityContext.getInstance().getUserController().findStandAlongUserNotOfProductType(userProductTypeKey, userCondition);
            }
        } else {
            return AuthorityContext.getInstance().getUserController().findStandAlongUserAndBetweenProductTypes(userProductTypeKey, excludeProductTypeKeys, userCondition);
        }
    }
}
