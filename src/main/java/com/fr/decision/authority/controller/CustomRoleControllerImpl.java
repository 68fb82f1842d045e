/*
 * Stores and queries custom roles through the session's custom role, user-role middle and
 * authority DAOs. It converts between CustomRoleEntity and CustomRole with EntityConvertUtil.
 * Every caller-supplied condition goes through toCustomRoleEntityQueryCondition, which maps column
 * names for the entity before the condition reaches the DAO. Lookups by user go through the middle
 * table, and lookups by authority go through the inherited findRoleByAuthorityObject. Removals
 * delete user links and authority rows before the role row itself.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomRoleControllerImpl extends AbstractController implements CustomRoleController {

    public CustomRoleControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception {

        // Collects the ids of the custom roles linked to the user in the middle table; the
        // roleType restriction leaves out links to other role types.
        Set<String> customRoleIdSet = CollectionUtil.mapToSet(
                getSession().getUserRoleMiddleDAO().find(
                        QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userId))
                                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))),
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {

                    @Override
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                });

        // The caller's condition is combined with an id IN restriction, so it can only narrow the
        // user's own roles.
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(
                toCustomRoleEntityQueryCondition(customRoleCondition).addRestriction(RestrictionFactory.in("id", customRoleIdSet)));

        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {

            @Override
            public CustomRole convert(CustomRoleEntity item) throws Exception {
                return EntityConvertUtil.toCustomRole(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} custom roles by user (userId={},condition={})",
                resultList.size(), userId, customRoleCondition);

        return resultList;

    }

    @Override
    public List<CustomRole> findByAuthority(String authorityId, AuthorityQueryType queryType, QueryCondition customRoleCondition) throws Exception {
        // Delegates with a null type.
        return this.findByAuthority(authorityId, null, queryType, customRoleCondition);
    }

    @Override
    public List<CustomRole> findByAuthority(final String authorityId, final Class type, AuthorityQueryType queryType, QueryCondition customRoleCondition) throws Exception {
        List<CustomRole> resultList = new ArrayList<CustomRole>();
        // A null authorityId returns an empty list without running any query.
        if (authorityId != null) {
            QueryCondition condition = toCustomRoleEntityQueryCondition(customRoleCondition);
            // A null or ALL query type skips authority filtering: every role that matches the
            // condition is returned, and each one still carries its detail list.
            if (queryType != null && queryType != AuthorityQueryType.ALL) {
                Set<String> acceptCustomRoleIdSet = new HashSet<String>();
                Set<String> rejectCustomRoleIdSet = new HashSet<String>();
                // Fills both sets from the custom roles' authority rows, and a role found in both
                // counts as rejected after removeAll. Example: accept {r1,r2} and reject {r2} give
                // r1 for HAS_ANY, and every role except r1, including r2, for HAS_NONE.
                this.findRoleByAuthorityObject(authorityId, type, RoleType.CUSTOM, acceptCustomRoleIdSet, rejectCustomRoleIdSet);
                // 去掉拒绝的角色
                acceptCustomRoleIdSet.removeAll(rejectCustomRoleIdSet);
                // Any other query type adds no id restriction.
                if (queryType == AuthorityQueryType.HAS_ANY) { // 筛选有权限的
                    condition.addRestriction(RestrictionFactory.in("id", acceptCustomRoleIdSet));
                } else if (queryType == AuthorityQueryType.HAS_NONE) { // 筛选无权限的
                    condition.addRestriction(RestrictionFactory.notIn("id", acceptCustomRoleIdSet));
                }
            }
            List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(condition);
            resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                @Override
                public CustomRole convert(CustomRoleEntity item) throws Exception {
                    // Details are fetched with one lookup per returned role, after the role query.
                    List<AuthorityDetail> detailList = findAuthorityDetailListOfCustomRole(item.getId(), authorityId, type);
                    return EntityConvertUtil.toCustomRole(item, detailList);
                }
            });
        }
        FineLoggerFactory.getLogger().debug("Found {} custom roles by authority (authorityId={},queryType={},condition={})",
                resultList.size(), authorityId, queryType, customRoleCondition);
        return resultList;
    }

    @Override
    public void add(CustomRole record) throws Exception {
        // A null record is rejected. An invalid id is replaced with a generated UUID on the
        // caller's object before conversion, so the caller sees the stored id.
        if (record == null) {
            throw new IllegalArgumentException("CustomRole could not be null");
        }
        if (!isValidString(record.getId())) {
            record.setId(UUIDUtil.generate());
        }
        getSession().getCustomRoleDAO().add(EntityConvertUtil.toCustomRoleEntity(record));
        FineLoggerFactory.getLogger().info("Added custom role {}", record);
    }

    @Override
    public CustomRole getById(String id) throws Exception {
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().getById(id));
        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by id (id={})", id);
        }
        return role;
    }

    @Override
    public void update(CustomRole record) throws Exception {
        // Unlike add, this method neither checks the record nor fills in an id.
        getSession().getCustomRoleDAO().update(EntityConvertUtil.toCustomRoleEntity(record));
        FineLoggerFactory.getLogger().info("Updated custom role {}", record);
    }

    /**
     * Deletes the role's user links and authority rows before the role row, so a failure in an
     * earlier step leaves the role in place.
     */
    @Override
    public void remove(String id) throws Exception {
        // 移除用户角色关联
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        // 移除权限
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        // 最后移除自身
        getSession().getCustomRoleDAO().remove(id);
        FineLoggerFactory.getLogger().info("Removed custom role by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // Resolves the matching role ids first, because the middle and authority rows are matched
        // by roleId. Every delete below uses that same id set.
        Set<String> idSet = CollectionUtil.mapToSet(
                getSession().getCustomRoleDAO().find(toCustomRoleEntityQueryCondition(queryCondition)),
                new CollectionUtil.SafeMapIteratee<CustomRoleEntity, String>() {
                    @Override
                    public String convert(CustomRoleEntity item) {
                        return item.getId();
                    }
                });
        // 移除用户角色关联
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("roleId", idSet))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        // 移除权限
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("roleId", idSet))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        // 最后移除自身
        getSession().getCustomRoleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", idSet)));
        FineLoggerFactory.getLogger().info("Removed custom role by query condition (condition={})", queryCondition);
    }

    @Override
    public List<CustomRole> find(QueryCondition queryCondition) throws Exception {
        // The caller's condition is mapped to entity column names before the DAO query.
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(toCustomRoleEntityQueryCondition(queryCondition));
        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
            @Override
            public CustomRole convert(CustomRoleEntity item) {
                return EntityConvertUtil.toCustomRole(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} custom roles by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public CustomRole findOne(QueryCondition queryCondition) throws Exception {
        // Returns whatever the converter yields for the DAO result and logs at debug level whether
        // a role was found.
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().findOne(toCustomRoleEntityQueryCondition(queryCondition)));
        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by condition {}", queryCondition);
        }
        return role;
    }

    @Override
    public DataList<CustomRole> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<CustomRoleEntity> customRoleEntityDataList = getSession().getCustomRoleDAO().findWithTotalCount(toCustomRoleEntityQueryCondition(queryCondition));
        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
            @Override
            public CustomRole convert(CustomRoleEntity item) {
                return EntityConvertUtil.toCustomRole(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} custom roles by query condition (condition={}) total count {}",
                resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount());
        // The total count from the entity result is passed on unchanged; only the list is
        // converted.
        return new DataList<CustomRole>().list(resultList).totalCount(customRoleEntityDataList.getTotalCount());
    }

    private QueryCondition toCustomRoleEntityQueryCondition(QueryCondition queryCondition) {
        // A null condition becomes a fresh empty one so that callers can add restrictions to it; a
        // non-null condition has its column names mapped through CUSTOM_ROLE_MAPPER.
        return queryCondition != null
                ? queryCondition.convertRestrictionColumnNames(EntityMapper.CUSTOM_ROLE_MAPPER.getMap())
                : QueryFactory.create();
    }
}
