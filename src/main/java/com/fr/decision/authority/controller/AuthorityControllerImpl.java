package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpander;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link DefaultAuthorityController}
 */
public class AuthorityControllerImpl extends BaseAuthorityController<Authority> implements DefaultAuthorityController {
    
    /**
     * Default type do not need to expand
     */
    public static final int DEFAULT_TYPE = 0;
    
    /**
     * Maps an expand type to the expander that owns its table. A type with no entry is skipped by
     * add, get, update and remove, with no error.
     */
    private Map<Integer, AuthorityExpander> authorityExpanderMap;
    
    public AuthorityControllerImpl(ControllerSession session, Map<Integer, AuthorityExpander> authorityExpanderMap) {
        super(session);
        this.authorityExpanderMap = authorityExpanderMap;
    }
    
    /**
     * Get the {@code authorityEntityType} of this controller
     *
     * @return The type of this controller
     */
    @Override
    protected int getAuthorityEntityType() {
        // The same constant tags relation rows in the authority table and marks an object as
        // having no expand data.
        return DEFAULT_TYPE;
    }
    
    /**
     * Find direct children authority list by a given {@code authorityId}
     *
     * @param authorityId        Parent entity id
     * @param authorityCondition Condition of {@link Authority} to find
     * @return Direct children authority list
     * @throws Exception When some exception occurs
     */
    @Override
    public List<Authority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        // Find authority list
        List<AuthorityObjectEntity> authorityObjectEntityList = this.getSession().getAuthorityObjectDAO().find(
                this.toAuthorityObjectEntityQueryCondition(authorityCondition)
                        .addRestriction(RestrictionFactory.eq("parentId", authorityId)));
        
        // Add expand object to authority
        List<Authority> resultList = CollectionUtil.map(authorityObjectEntityList,
                new CollectionUtil.MapIteratee<AuthorityObjectEntity, Authority>() {
                    /**
                     * Convert {@link T} item to a new item which typed {@link R}
                     *
                     * @param item A item to be convert
                     * @return Return new item with type of {@link R}
                     */
                    @Override
                    public Authority convert(AuthorityObjectEntity item) throws Exception {
                        // Each child loads its expand record with its own query.
                        // convertToAuthorityList batches this into one query per type.
                        BaseDataRecord expandDataRecord = AuthorityControllerImpl.this.getExpandDataRecord(item);
                        return EntityConvertUtil.toAuthority(item, expandDataRecord);
                    }
                });
        FineLoggerFactory.getLogger().debug("Found {} child authorities (authorityId={},condition={})",
                resultList.size(), authorityId, authorityCondition);
        return resultList;
    }
    
    /**
     * Find direct children authority id list by a given {@code parentId}
     *
     * @param parentId           Parent entity id
     * @param authorityCondition Condition of {@link Authority} to find
     * @return Direct children authority id list
     * @throws Exception When some exception occurs
     */
    @Override
    protected List<String> findChildrenId(String parentId, QueryCondition authorityCondition) throws Exception {
        // Find authority id list by the given condition
        List<Object> resultList = getSession().getAuthorityObjectDAO().findInProjection(
                this.toAuthorityObjectEntityQueryCondition(authorityCondition)
                        .addRestriction(RestrictionFactory.eq("parentId", parentId)),
                "id");
        
        // Convert object list(return form `findInProjection` method) to id list
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<Object, String>() {
            /**
             * Convert {@link T} item to a new item which typed {@link R}
             *
             * @param item A item to be convert
             * @return Return new item with type of {@link R}
             */
            @Override
            public String convert(Object item) throws Exception {
                // The projected id column is cast directly to String.
                return (String) item;
            }
        });
    }
    
    /**
     * Find parent id list
     *
     * @return Parent id list
     * @throws Exception When some exception occurs
     */
    @Override
    protected List<String[]> findParentRelationIdList() throws Exception {
        // Loads the id and parentId of every authority row with no restriction. Each row comes
        // back as an Object array in the order the columns are named.
        List<Object> resultList = getSession().getAuthorityObjectDAO().findInProjection(QueryFactory.create(), "id", "parentId");
        
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<Object, String[]>() {
            @Override
            public String[] convert(Object item) throws Exception {
                Object[] fields = (Object[]) item;
                
                // Index 0 is id and index 1 is parentId. parentId may be null for root rows.
                return new String[]{(String) fields[0], (String) fields[1]};
            }
        });
    }
    
    /**
     * Find parent id by a given {@code id}
     *
     * @param id Entity id
     * @return Parent id
     * @throws Exception When some exception occurs
     */
    @Override
    protected String findParentId(String id) throws Exception {
        List<Object> list = getSession().getAuthorityObjectDAO().findInProjection(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)),
                "parentId");
        // Returns null both when the id matches no row and when the row's parentId is null. Only
        // the first row is used.
        return list.isEmpty() ? null : (String) list.get(0);
    }
    
    /**
     * Find parent authority by a given {@code authorityId}
     *
     * @param authorityId Entity id
     * @return Parent authority
     * @throws Exception When some exception occurs
     */
    @Override
    public Authority findParent(String authorityId) throws Exception {
        // Get current entity
        AuthorityObjectEntity entity = getAuthorityEntityById(authorityId);
        
        // Get parent entity
        AuthorityObjectEntity parentEntity = getAuthorityEntityById(entity.getParentId());
        
        // Get expand data
        BaseDataRecord expandDataRecord = this.getExpandDataRecord(parentEntity);
        
        // Convert to authority
        Authority authority = EntityConvertUtil.toAuthority(parentEntity, expandDataRecord);
        
        // Print debug log
        if (authority != null) {
            FineLoggerFactory.getLogger().debug("Found parent authority by id {}", authorityId);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find parent authority by id {}", authorityId);
        }
        return authority;
    }
    
    /**
     * Add a entity {@link Authority} info to database
     *
     * @param record Object need to be added to database
     * @throws Exception When some exception occurs
     */
    @Override
    public void add(Authority record) throws Exception {
        // Valid param
        if (record == null) {
            // Rejected before any id or parent defaulting, so a null record changes nothing.
            throw new IllegalArgumentException("Authority could not be null");
        }
        
        // Set id if it has not
        if (!isValidString(record.getId())) {
            // An id is generated only when the given one fails isValidString. Otherwise the
            // caller's id is kept.
            record.setId(UUIDUtil.generate());
        }
    
        if (record.getExpandType() == ExpandRecordType.DIRECTORY_TYPE && record.getParentId() == null) {
            // A directory with no parent is placed under the fixed directory root. Only null
            // triggers this; an empty parentId is kept as it is.
            record.setParentId("decision-directory-root");
        }

        if ((record.getExpandType() == ExpandRecordType.REPORTLET_TYPE) && (record.getParentId() == null)) {
            // A reportlet with no parent is placed under the fixed reportlet root, by the same
            // null-only rule.
            record.setParentId("decision-reportlet-root");
        }
        
        // Convert authority to entities
        AuthorityObjectEntity authorityObjectEntity = EntityConvertUtil.toAuthorityObjectEntity(record);
        // Add expand data record
        int expandType = record.getExpandType();
        // An expand record is inserted only for a non-default type, a non-null record and a null
        // or empty record id. A record that already has an id is not inserted again.
        BaseDataRecord expandRecord = record.getExpandDataRecord();
        
        // Do not need to add expand data record if expand type is default
        // And do not need to add expand when `expandRecord` is null
        // And do not need to add expand when `expandRecord` already has a valid id
        boolean needInsertExpandRecord =
                (expandType != DEFAULT_TYPE) && (expandRecord != null) &&
                        (expandRecord.getId() == null || expandRecord.getId().length() == 0);
        
        // Add expand data to its own table
        if (needInsertExpandRecord) {
            // The id is generated here, after the entity was already converted at the line above,
            // so it must be set on both the record and the entity by hand; this shared value is
            // the only link between the authority row and its expand row.
            String expandId = UUIDUtil.generate();
            expandRecord.setId(expandId);
            authorityObjectEntity.setExpandId(expandId);
        }
        if (needInsertExpandRecord) {
            // The expand row is written before the authority row. A record whose class does not
            // exactly match the expander's record class throws here, so the authority row is never
            // added.
            this.addExpandDataRecord(expandRecord, expandType);
        }
        
        // Write authority object to database
        this.getSession().getAuthorityObjectDAO().add(authorityObjectEntity);
        FineLoggerFactory.getLogger().info("Added authority {}", record);
    }
    
    /**
     * Get info of {@link Authority} in database by a given {@code id}
     *
     * @param id Unique id of {@link Authority}
     * @return Info of {@link Authority} if there is an entity with a given {@code id}, otherwise return null
     * @throws Exception When some exception occurs
     */
    @Override
    public Authority getById(String id) throws Exception {
        AuthorityObjectEntity authorityObjectEntity = this.getAuthorityEntityById(id);
        BaseDataRecord expandDataRecord = this.getExpandDataRecord(authorityObjectEntity);
        Authority authority = EntityConvertUtil.toAuthority(authorityObjectEntity, expandDataRecord);
        
        // Print debug log
        if (authority != null) {
            FineLoggerFactory.getLogger().debug("Found authority by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find authority by id (id={})", id);
        }
        return authority;
    }
    
    /**
     * Update a entity {@link Authority} info to database
     *
     * @param record Object need to be updated to database
     * @throws Exception When some exception occurs
     */
    @Override
    public void update(Authority record) throws Exception {
        // Update object to database
        this.getSession().getAuthorityObjectDAO().update(EntityConvertUtil.toAuthorityObjectEntity(record));
        FineLoggerFactory.getLogger().info("Updated authority {}", record);
    }
    
    /**
     * Remove a entity {@link Authority} info from database
     *
     * @param id Unique id of {@link Authority}
     * @throws Exception When some exception occurs
     */
    @Override
    public void remove(String id) throws Exception {
        AuthorityObjectEntity authorityObjectEntity = this.getAuthorityEntityById(id);
        // An unknown id is ignored without error and without touching the relation table.
        if (authorityObjectEntity == null) {
            return;
        }
        // Remove expand data record of this object
        String expandId = authorityObjectEntity.getExpandId();
        int expandType = authorityObjectEntity.getExpandType();
        // Expand data is removed only when the entity has both an expandId and a non-default type.
        if (expandId != null && expandType != DEFAULT_TYPE) {
            this.removeExpandDataRecordById(expandId, expandType);
        }
        
        // Remove authority object from database
        this.getSession().getAuthorityObjectDAO().remove(id);
        
        // Remove authority relation records of this object too
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("authorityEntityId", id))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        FineLoggerFactory.getLogger().info("Removed authority by id (id={})", id);
    }
    
    /**
     * Remove all authority which match the given {@code queryCondition}
     *
     * @param queryCondition Query condition
     * @throws Exception When some exception occurs
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // Find all entity which match the query condition
        List<AuthorityObjectEntity> authorityObjectEntityList = this.getSession().getAuthorityObjectDAO().find(
                this.toAuthorityObjectEntityQueryCondition(queryCondition));
        // The ids are taken from the entities before deletion, because the object and relation
        // deletes are both keyed by this set.
        Set<String> authorityObjectEntityIdSet = CollectionUtil.mapToSet(authorityObjectEntityList,
                new CollectionUtil.SafeMapIteratee<AuthorityObjectEntity, String>() {
                    @Override
                    public String convert(AuthorityObjectEntity item) {
                        return item.getId();
                    }
                });
        
        // Remove expand data
        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        // Groups expand ids by type so that each expander gets one delete statement.
        this.getExpandDataRecordIdMap(authorityObjectEntityList, expandDataRecordIdMap);
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            this.removeExpandDataRecordById(entry.getValue(), entry.getKey());
        }
        
        // Remove from authority object table
        this.getSession().getAuthorityObjectDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", authorityObjectEntityIdSet)));
        
        // Remove from authority relation table
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("authorityEntityId", authorityObjectEntityIdSet))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        FineLoggerFactory.getLogger().info("Removed authority by query condition (condition={})", queryCondition);
    }
    
    /**
     * Remove {@link Authority} and its children recursively from database
     *
     * @param queryCondition Condition of {@link Authority} to remove
     * @throws Exception When some exception occurs
     */
    @Override
    public void removeRecursive(QueryCondition queryCondition) throws Exception {
        // Find entities
        List<AuthorityObjectEntity> authorityObjectEntityList = this.getSession().getAuthorityObjectDAO().find(
                this.toAuthorityObjectEntityQueryCondition(queryCondition));
        
        // Try to remove children recursively, and remove their own expand data
        Set<String> authorityObjectEntityIdSet = new HashSet<String>();
        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        
        // Remove children
        this.findChildrenRecursive(authorityObjectEntityList, authorityObjectEntityIdSet, expandDataRecordIdMap);
        // Expand rows are deleted first, one statement per expand type, then the object rows, then
        // the relation rows of those objects.
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            this.removeExpandDataRecordById(entry.getValue(), entry.getKey());
        }
        // Remove authority object table
        this.getSession().getAuthorityObjectDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", authorityObjectEntityIdSet)));
        
        // Remove from authority relation table
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("authorityEntityId", authorityObjectEntityIdSet))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
        );
        
        // Log
        FineLoggerFactory.getLogger().info("Recursively removed authority by query condition (condition={})", queryCondition);
    }
    
    /**
     * Find {@link Authority} list in database by a given {@code queryCondition}
     *
     * @param queryCondition Condition of {@link Authority} to find
     * @return Result of entity match the condition
     * @throws Exception When fails, this exception will be thrown
     */
    @Override
    public List<Authority> find(QueryCondition queryCondition) throws Exception {
        List<AuthorityObjectEntity> authorityObjectEntityList = this.getSession().getAuthorityObjectDAO().find(
                this.toAuthorityObjectEntityQueryCondition(queryCondition));
        List<Authority> resultList = convertToAuthorityList(authorityObjectEntityList);
        FineLoggerFactory.getLogger().debug("Found {} authorities by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }
    
    /**
     * Find {@link Authority} one record in database by a given {@code queryCondition}
     *
     * @param queryCondition Condition of {@link Authority} to find
     * @return Result of entity match the condition
     * @throws Exception When fails, this exception will be thrown
     */
    @Override
    public Authority findOne(QueryCondition queryCondition) throws Exception {
        AuthorityObjectEntity authorityObjectEntity = this.getSession().getAuthorityObjectDAO().findOne(
                this.toAuthorityObjectEntityQueryCondition(queryCondition));
        BaseDataRecord expandDataRecord = this.getExpandDataRecord(authorityObjectEntity);
        Authority authority = EntityConvertUtil.toAuthority(authorityObjectEntity, expandDataRecord);
        
        // Debug log
        if (authority != null) {
            FineLoggerFactory.getLogger().debug("Found authority by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find authority by condition {}", queryCondition);
        }
        return authority;
    }
    
    /**
     * Find {@link Authority} list in database by a given {@code queryCondition}, and total count
     *
     * @param queryCondition Condition of {@link Authority} to find
     * @return Result of entity match the condition
     * @throws Exception When fails, this exception will be thrown
     */
    @Override
    public DataList<Authority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<AuthorityObjectEntity> authorityObjectEntityDataList = this.getSession().getAuthorityObjectDAO()
                .findWithTotalCount(this.toAuthorityObjectEntityQueryCondition(queryCondition));
        List<Authority> resultList = convertToAuthorityList(authorityObjectEntityDataList.getList());
        FineLoggerFactory.getLogger().debug("Found {} authorities by query condition (condition={}) total count {}",
                resultList.size(), queryCondition, authorityObjectEntityDataList.getTotalCount());
        // totalCount comes from the DAO and can exceed the size of the returned list when the
        // condition limits rows.
        return new DataList<Authority>().list(resultList).totalCount(authorityObjectEntityDataList.getTotalCount());
    }
    
    /**
     * Find {@link Authority} list in database by a given {@code queryCondition}, this method will find authority tree recursively
     *
     * @param queryCondition Condition of {@link Authority} to find
     * @return Result of entity match the condition
     * @throws Exception When fails, this exception will be thrown
     */
    @Override
    public List<Authority> findAuthorityTree(QueryCondition queryCondition) throws Exception {
        // Find authorities matching the given condition
        final List<Authority> authorityList = this.find(queryCondition);
        Map<String, Authority> authorityMap = CollectionUtil.convertToMap(authorityList,
                new CollectionUtil.SafeMapIteratee<Authority, String>() {
                    @Override
                    public String convert(Authority item) {
                        return item.getId();
                    }
                });
        
        // Find parent recursively
        for (Authority authority : authorityList) {
            // The map is keyed by id, so matched items and added ancestors are never duplicated in
            // the result.
            this.findParentAuthority(authority, authorityMap);
        }
        // Convert to result list
        List<Authority> resultList = new ArrayList<Authority>(authorityMap.values());
        FineLoggerFactory.getLogger().debug("Found {} authority tree items by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }
    
    /**
     * Update expand data record attached with {@link Authority} record
     *
     * @param expandRecord Expand data record
     * @param expandType   Type of expand
     * @throws Exception When some exception occurs
     */
    @Override
    public void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception {
        // Unknown types are ignored silently. A record whose class is not exactly the expander's
        // record class throws before any update.
        AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            this.assertExpandDataRecordTypeCorrect(expandRecord, expander.getDataRecordClass());
            expander.getExpandDataDAO().update(expander.convertToDataEntity(expandRecord));
            FineLoggerFactory.getLogger().info("Updated expand authority record {} in type {} with {}",
                    expander.getDataRecordClass().getName(), expandType, expandRecord);
        }
    }
    
    /**
     * Clear user-view association of a outer item
     *
     * @param userId     User id of a user
     * @param expandType Outer expand type
     * @throws Exception When exception occurs
     */
    public void clearUserAuthorityOfExpandType(String userId, int expandType) throws Exception {
        // Deletes only this user's relation rows that point at objects of the given expand type.
        // Relations to other types are kept.
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", DEFAULT_TYPE))
                        .addRestriction(RestrictionFactory.inQuery("authorityEntityId", this.getQueryOfObjectEntityByExpandType(expandType)))
        );
    }
    
    /**
     * Clear custom-view association of a outer item
     *
     * @param customId Custom id of a custom
     * @param expandType Outer expand type
     * @throws Exception When exception occurs
     */
    public void clearCustomAuthorityOfExpandType(String customId, int expandType) throws Exception {
        // Same scope as the user variant, restricted to relations of the custom role.
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", customId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", DEFAULT_TYPE))
                        .addRestriction(RestrictionFactory.inQuery("authorityEntityId", this.getQueryOfObjectEntityByExpandType(expandType)))
        );
    }
    
    /**
     * Clear dep-view association of a outer item
     *
     * @param departmentId Department id of a dep
     * @param postId Post id of a dep
     * @param expandType Outer expand type
     * @throws Exception When some exception occurs
     */
    public void clearDepAuthorityOfExpandType(String departmentId, String postId, int expandType) throws Exception {
        // Both ids are required, because they identify a single department-post role.
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        // With no matching department role there is nothing to delete. Otherwise only the first
        // match's id is used as roleId.
        List<DepRoleEntity> depRoleEntityList = this.findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleId", depRoleEntityList.get(0).getId()))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", DEFAULT_TYPE))
                        .addRestriction(RestrictionFactory.inQuery("authorityEntityId", this.getQueryOfObjectEntityByExpandType(expandType)))
        );
    }
    
    /**
     * Convert a common query condition to query condition of {@link AuthorityObjectEntity}
     * this method will change column name in restriction of query condition
     *
     * @param queryCondition Query condition
     * @return The condition will turn to a empty condition if the given {@code queryCondition} is null, otherwise return the given {@code queryCondition}
     */
    private QueryCondition toAuthorityObjectEntityQueryCondition(QueryCondition queryCondition) {
        // A null condition becomes a fresh one with no restrictions. Otherwise its restriction
        // column names are renamed through the authority mapper before the query runs.
        return (queryCondition != null) ?
                // Change column name
                queryCondition.convertRestrictionColumnNames(EntityMapper.AUTHORITY_MAPPER.getMap()) :
                // Return blank condition
                QueryFactory.create();
    }
    
    /**
     * Get {@link AuthorityObjectEntity} by id
     *
     * @param authorityId Id
     * @return Entity with id of {@code authorityId}, return null if there is not a match entity
     * @throws Exception When fails, this exception will be thrown
     */
    private AuthorityObjectEntity getAuthorityEntityById(String authorityId) throws Exception {
        return getSession().getAuthorityObjectDAO().getById(authorityId);
    }
    
    /**
     * Make sure {@code expandRecord} is same type of {@link BaseDataRecord} with {@code cls}
     *
     * @param expandRecord Data record need to be check
     * @param cls          {@code expandRecord} need to be same type of this class
     * @throws Exception When some exception occurs
     */
    private void assertExpandDataRecordTypeCorrect(BaseDataRecord expandRecord, Class cls) throws Exception {
        if (cls == null || expandRecord == null) {
            throw new IllegalArgumentException("Argument could not be null");
        }
        // Requires the exact class, so a subclass of the expected record class is rejected.
        if (!cls.equals(expandRecord.getClass())) {
            throw new IllegalArgumentException("Type of `expandRecord` does not match type `cls`");
        }
    }
    
    /**
     * Make sure {@code expandEntity} is same type of {@link BaseEntity} with {@code cls}
     *
     * @param expandEntity Entity need to be check
     * @param cls          {@code expandEntity} need to be same type of this class
     * @throws Exception When some exception occurs
     */
    private void assertExpandEntityTypeCorrect(BaseEntity expandEntity, Class cls) throws Exception {
        if (cls == null || expandEntity == null) {
            throw new IllegalArgumentException("Argument could not be null");
        }
        // Requires the exact entity class, so a subclass is rejected as well.
        if (!cls.equals(expandEntity.getClass())) {
            throw new IllegalArgumentException("Type of `expandRecord` does not match type `cls`");
        }
    }
    
    /**
     * Add data of expanded data to database
     * in database, there is a link between {@link AuthorityObjectEntity} and another data representations relation based on a id
     *
     * @param expandRecord Type of data need to be add
     * @throws Exception When some exception occurs
     */
    private void addExpandDataRecord(BaseDataRecord expandRecord, int expandType) throws Exception {
        AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            this.assertExpandDataRecordTypeCorrect(expandRecord, expander.getDataRecordClass());
            expander.getExpandDataDAO().add(expander.convertToDataEntity(expandRecord));
        }
    }
    
    /**
     * Get expand data record from database by a given {@code expandId} and {@code expandType}
     *
     * @param expandId   Id of expanded data
     * @param expandType Type of expanded data
     * @return Expand data record
     * @throws Exception When some exception occurs
     */
    private BaseDataRecord getExpandDataRecordById(String expandId, int expandType) throws Exception {
        AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            return expander.convertToDataRecord(expander.getExpandDataDAO().getById(expandId));
        }
        return null;
    }
    
    /**
     * Find expand data record list from database by a given {@code expandIdSet} and {@code expandType}
     *
     * @param expandIdSet Id set of expanded data
     * @param expandType   Type of expanded data
     * @return Expand data record list
     * @throws Exception When some exception occurs
     */
    private List<BaseDataRecord> findExpandDataRecordByIdSet(Set<String> expandIdSet, int expandType) throws Exception {
        final AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            List<BaseEntity> baseEntityList = expander.getExpandDataDAO().find(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id", expandIdSet)));
            return CollectionUtil.map(baseEntityList, new CollectionUtil.MapIteratee<BaseEntity, BaseDataRecord>() {
                @Override
                public BaseDataRecord convert(BaseEntity item) throws Exception {
                    // Every loaded entity must be exactly the expander's entity class. One
                    // mismatch throws and aborts the whole list conversion.
                    AuthorityControllerImpl.this.assertExpandEntityTypeCorrect(item, expander.getEntityClass());
                    return expander.convertToDataRecord(item);
                }
            });
        }
        // An unknown type yields an empty list, so that type maps to an empty id map and its
        // entities get no expand data.
        return new ArrayList<BaseDataRecord>();
    }
    
    /**
     * Remove expand data record from database by a given {@code expandId} and {@code expandType}
     * in database, there is a link between {@link AuthorityObjectEntity} and another data representations relation based on a id
     *
     * @param expandId   Id of expanded data
     * @param expandType Type of expanded data
     * @throws Exception When some exception occurs
     */
    private void removeExpandDataRecordById(String expandId, int expandType) throws Exception {
        AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            expander.getExpandDataDAO().remove(expandId);
        }
    }
    
    /**
     * Remove expand data record from database by a given {@code expandIdSet} and {@code expandType}
     * in database, there is a link between {@link AuthorityObjectEntity} and another data representations relation based on a id
     *
     * @param expandIdSet Id of expanded data
     * @param expandType  Type of expanded data
     * @throws Exception When some exception occurs
     */
    private void removeExpandDataRecordById(Set<String> expandIdSet, int expandType) throws Exception {
        AuthorityExpander expander = this.authorityExpanderMap.get(expandType);
        if (expander != null) {
            expander.getExpandDataDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id", expandIdSet)));
        }
    }
    
    /**
     * Get expand data record id map from a given {@code authorityObjectEntityList}
     *
     * @param authorityObjectEntityList Authority object list
     * @param outMap                    Expanded data id map, use expand type as map key
     */
    private void getExpandDataRecordIdMap(List<AuthorityObjectEntity> authorityObjectEntityList, Map<Integer, Set<String>> outMap) {
        // Entities of DEFAULT_TYPE or with a null expandId are skipped. The per-type set removes
        // duplicate expand ids.
        for (AuthorityObjectEntity entity : authorityObjectEntityList) {
            int expandType = entity.getExpandType();
            if (expandType != DEFAULT_TYPE && entity.getExpandId() != null) {
                Set<String> dataRecordIdList = outMap.get(expandType);
                if (dataRecordIdList == null) {
                    dataRecordIdList = new HashSet<String>();
                    outMap.put(expandType, dataRecordIdList);
                }
                dataRecordIdList.add(entity.getExpandId());
            }
        }
    }
    
    /**
     * Returns a map of expand type to a map of expand id to record. For example, ids {a, b} of
     * type 2 become {2: {a: recA, b: recB}}.
     */
    private Map<Integer, Map<String, BaseDataRecord>> findExpandDataRecordByType(Map<Integer, Set<String>> expandDataRecordIdMap) throws Exception {
        Map<Integer, Map<String, BaseDataRecord>> map = new HashMap<Integer, Map<String, BaseDataRecord>>();
        for (Map.Entry<Integer, Set<String>> entry : expandDataRecordIdMap.entrySet()) {
            List<BaseDataRecord> baseDataRecordList = findExpandDataRecordByIdSet(entry.getValue(), entry.getKey());
            
            map.put(entry.getKey(), CollectionUtil.convertToMap(baseDataRecordList, new CollectionUtil.SafeMapIteratee<BaseDataRecord, String>() {
                @Override
                public String convert(BaseDataRecord item) {
                    // Keyed by the record's own id, which is the value stored as expandId on the
                    // authority entity.
                    return item.getId();
                }
            }));
        }
        return map;
    }
    
    /**
     * Get expand data form a given {@code authorityObjectEntity}
     * in database, there is a link between {@link AuthorityObjectEntity} and another data representations relation based on a id
     *
     * @param authorityObjectEntity Original data
     * @return Expand Data in representations format of a given {@link AuthorityObjectEntity}
     * @throws Exception When some exception occurs
     */
    private BaseDataRecord getExpandDataRecord(AuthorityObjectEntity authorityObjectEntity) throws Exception {
        // A null entity yields null, so callers can pass a findOne or getById result without
        // checking it first.
        if (authorityObjectEntity != null) {
            String expandId = authorityObjectEntity.getExpandId();
            int expandType = authorityObjectEntity.getExpandType();
            // The expand table is queried only when both an expandId and a non-default type are
            // present. Otherwise the result is null.
            if (expandId != null && expandType != DEFAULT_TYPE) {
                return getExpandDataRecordById(expandId, expandType);
            }
        }
        return null;
    }
    
    /**
     * Find parent entity for a given {@code node}, and add it to {@code authorityMap} recursively
     * Fully recursive, parent, parent of parent...
     *
     * @param authority    A node in the tree
     * @param authorityMap Map of {@link Authority}
     */
    private void findParentAuthority(Authority authority, Map<String, Authority> authorityMap) throws Exception {
        String parentId = authority.getParentId();
        // Recursion stops at a root (null parentId), at an ancestor already in the map, or when no
        // parent row is found. Ancestors shared by several matches are therefore fetched only
        // once.
        if (parentId != null && !authorityMap.containsKey(parentId)) {
            // The parent is looked up from the child's id, which re-reads the child's row, and not
            // from parentId directly.
            Authority parent = this.findParent(authority.getId());
            if (parent != null) {
                authorityMap.put(parent.getId(), parent);
                this.findParentAuthority(parent, authorityMap);
            }
        }
    }
    
    /**
     * Convert authority object entity to Authority
     * Add expand objects for the given authority object entity
     *
     * @param authorityObjectEntityList List need to convert
     * @return Result
     * @throws Exception When some exception occurs
     */
    private List<Authority> convertToAuthorityList(List<AuthorityObjectEntity> authorityObjectEntityList) throws Exception {
        // Expand ids are grouped by type so that all expand records load in one query per type,
        // not one per entity.
        Map<Integer, Set<String>> expandDataRecordIdMap = new HashMap<Integer, Set<String>>();
        this.getExpandDataRecordIdMap(authorityObjectEntityList, expandDataRecordIdMap);
        final Map<Integer, Map<String, BaseDataRecord>> expandDataRecordMap = findExpandDataRecordByType(expandDataRecordIdMap);
        
        return CollectionUtil.map(authorityObjectEntityList,
                new CollectionUtil.MapIteratee<AuthorityObjectEntity, Authority>() {
                    @Override
                    public Authority convert(AuthorityObjectEntity item) throws Exception {
                        int expandType = item.getExpandType();
                        String expandId = item.getExpandId();
                        BaseDataRecord dataRecord = null;
                        // If the type has no expander, or the expand id did not load, the
                        // authority is built with a null expand record.
                        Map<String, BaseDataRecord> dataRecordMap = expandDataRecordMap.get(expandType);
                        if (dataRecordMap != null) {
                            dataRecord = dataRecordMap.get(expandId);
                        }
                        return EntityConvertUtil.toAuthority(item, dataRecord);
                    }
                });
    }
    
    /**
     * Find children recursively for a given {@code authorityObjectEntityList}
     * Notice before find children recursively :
     * 1. Children entity id will add to {@code outEntityIdSet}
     * 2. Children expand data id will add to {@code outExpandIdMap}
     * Fully recursive, children, children of children...
     *
     * @param authorityObjectEntityList A node in the tree
     * @param outEntityIdSet            Entity id set of the entire tree
     * @param outExpandIdMap            A map which contain all expand data of parent node
     */
    private void findChildrenRecursive(List<AuthorityObjectEntity> authorityObjectEntityList, Set<String> outEntityIdSet, Map<Integer, Set<String>> outExpandIdMap) throws Exception {
        // Only this level's ids are used to query the next level down. Every id is also added to
        // the shared output set, so the caller can delete the whole subtree in one statement.
        Set<String> authorityObjectEntityIdSet = CollectionUtil.mapToSet(authorityObjectEntityList,
                new CollectionUtil.SafeMapIteratee<AuthorityObjectEntity, String>() {
                    @Override
                    public String convert(AuthorityObjectEntity item) {
                        return item.getId();
                    }
                });
        outEntityIdSet.addAll(authorityObjectEntityIdSet);
        this.getExpandDataRecordIdMap(authorityObjectEntityList, outExpandIdMap);
        
        // Find children
        List<AuthorityObjectEntity> childAuthorityObjectEntityList = this.getSession().getAuthorityObjectDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("parentId", authorityObjectEntityIdSet))
        );
        // Recursion ends at the first level with no children. There is one query per tree level,
        // so the call depth equals the depth of the subtree.
        if (childAuthorityObjectEntityList.size() > 0) {
            this.findChildrenRecursive(childAuthorityObjectEntityList, outEntityIdSet, outExpandIdMap);
        }
    }
    
    /**
     * Create a sub-query object which could find entities by a given {@code expandType}
     *
     * @param expandType Expanded data type
     */
    private SubQuery getQueryOfObjectEntityByExpandType(int expandType) {
        // Selects the ids of authority objects with the given expandType. Callers match this
        // against authorityEntityId to limit relation deletes to that type.
        SubQuery entityQuery = new SubQuery();
        entityQuery.setEntityClass(AuthorityObjectEntity.class);
        entityQuery.setColumn(new DataColumn("id"));
        entityQuery.setRestriction(RestrictionFactory.eq("expandType", expandType));
        return entityQuery;
    }
}
