/*
 * Exports and imports tree entries of authority entity type 0, reading and writing them through
 * the controller from AuthorityContext. Export loads the entity by id and turns it into beans: its
 * fields with a display-name full path, extra properties, authority records grouped by type and
 * value, and dependencies. The import preview matches the exported full path against existing
 * entries and checks that each dependency path exists. Import either overwrites the entity with
 * the given id or rebuilds its place from the full path, creating missing directories. It then
 * replaces the entity's authority records and imports its dependencies, producing one result bean
 * per entity.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityCarrierBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.exception.data.transfer.TransferEntryTypeConflictException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.general.ComparatorUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Transfer Internal Data Builders(authority) Adapter Class.
 */
public class TransferInternalDataBuilders extends AbstractTransferDataBuilder {

    /**
     * Accepts only entity type 0, the same value written into exported detail beans and into every
     * AuthorityRecord rebuilt on import, so export and import of these entries stay consistent.
     */
    @Override
    public boolean acceptEntityType(int authorityEntityType) {
        return authorityEntityType == 0;
    }

    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(String entityId) throws Exception {
        Authority entity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        return TransferInternalDataFactory.getRelatedResources(entity);
    }

    @Override
    public TransferExportEntityDataBean exportEntityData(String entityId) throws Exception {
        Authority entity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);

        // The constructor takes plain positional values: id, parent id, display name, expand type,
        // device type flattened through toInteger, path and sort index.
        TransferExportEntityDataBean entityDataBean = new TransferExportEntityDataBean(entity.getId(),
                entity.getParentId(),
                entity.getDisplayName(),
                entity.getExpandType(),
                entity.getDeviceType().toInteger(),
                entity.getPath(),
                entity.getSortIndex());

        // The full name is the display-name chain from the topmost reachable ancestor down to this
        // entity, e.g. ["Root","Sales","Report"]; import uses it to find or rebuild the same
        // position.
        entityDataBean.setFullName(getTransferEntryFullName(entity));
        entityDataBean.setCoverId(entity.getCoverId());
        entityDataBean.setDescription(entity.getDescription());
        entityDataBean.setIcon(entity.getIcon());
        entityDataBean.setMobileIcon(entity.getMobileIcon());
        return entityDataBean;
    }

    @Override
    public TransferExportEntityDataExtraPropsBean exportDataExtraProps(String entityId) throws Exception {
        Authority entity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        return TransferInternalDataFactory.buildEntityExtraProps(entity);
    }

    @Override
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String entityId) throws Exception {
        Authority entity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);

        // Groups the entity's records by a detail bean of (display name, 0, authority type,
        // authority value), so records sharing a type and value land in one list; the grouping
        // holds only as far as the bean's equals and hashCode compare those fields.
        Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map = new HashMap<TransferEntityAuthorityDetailBean, List<AuthorityRecord>>();

        List<AuthorityRecord> records = AuthorityContext.getInstance().getAuthorityController()
                .findAuthorityRecord(entity.getId());
        for (AuthorityRecord record : records) {
            TransferEntityAuthorityDetailBean privilegeDetailBean =
                    new TransferEntityAuthorityDetailBean(entity.getDisplayName(), 0,
                            record.getAuthorityType().toInteger(), record.getAuthority().toInteger());
            // Get-or-create: the first record for a key starts a new list, and later records
            // append to that list.
            List<AuthorityRecord> recordList = map.get(privilegeDetailBean);
            if (recordList == null) {
                recordList = new ArrayList<AuthorityRecord>();
            }
            recordList.add(record);
            map.put(privilegeDetailBean, recordList);
        }

        // The inherited overload turns the grouped map into the exported authority beans.
        return exportEntityAuthorities(map);
    }

    @Override
    public List<TransferEntityDependencyBean> exportEntityDependencies(String entityId) throws Exception {
        Authority entity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);
        return TransferInternalDataFactory.buildEntityDependencies(entity);
    }

    @Override
    public TransferImportDisplayDataBean buildImportData(TransferExportDataBean transferExportDataBean) throws Exception {
        TransferImportDisplayDataBean importData = new TransferImportDisplayDataBean(0);

        // Set to null when the exported full name is empty, since getImportEntityFullName returns
        // null in that case.
        importData.setEntityFullPath(getImportEntityFullName(transferExportDataBean.getData()));

        List<TransferEntityDependencyBean> exportEntityDependencies = transferExportDataBean.getDependencies();

        // The dependency origin path is set only when dependencies exist; otherwise the bean keeps
        // its default.
        if (exportEntityDependencies != null && !exportEntityDependencies.isEmpty()) {
            importData.setDependencyOriginPath(getImportEntityDependencyPath(exportEntityDependencies));
        }

        // The authority carriers are checked last, after both path lookups have filled the display
        // bean.
        checkAuthorityCarriersValid(transferExportDataBean.getAuthorities());

        return importData;
    }

    @Override
    public List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities) {
        // One result per input entity, in input order; a null input list gives an empty result
        // list.
        List<TransferImportResultBean> transferImportResultBeans = new ArrayList<TransferImportResultBean>();
        if (importEntities != null) {
            for (TransferImportEntityBean importEntityData : importEntities) {
                String importId = importEntityData.getImportId();
                String entityId = importEntityData.getEntityId();
                TransferExportEntityDataBean entityData = importEntityData.getEntityDataBean();
                TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean = importEntityData.getEntityDataExtraPropsBean();
                List<TransferEntityAuthoritiesBean> entityAuthorityBeans = importEntityData.getEntityAuthorityBeans();
                List<TransferEntityDependencyBean> entityDependencyBeans = importEntityData.getEntityDependencyBeans();
                TransferImportResultBean resultBean =
                        new TransferImportResultBean(importId, 0);

                // These fields are filled before the try, so a failed import still reports its
                // dependency paths, full path and entry type.
                resultBean.setDependencyPath(getDependencyPathFromImportData(importEntityData.getDependencyOriginPath()));
                resultBean.setFullPath(importEntityData.getEntityFullPath().getImportDataAttr());
                resultBean.setEntryType(entityData.getEntryType());

                // The entity is saved first because the authority records and dependencies are
                // attached to its id, which for a newly placed entity comes only from this step.
                try {
                    Authority currentEntity =
                            importEntityDataAndExtraProp(entityId, entityData, entityDataExtraPropsBean);
                    importEntityAuthorities(currentEntity.getId(), entityAuthorityBeans);
                    TransferInternalDataFactory.importEntityDependencies(currentEntity, entityDependencyBeans);
                    resultBean.setImportResult(true);
                } catch (Exception e) {
                    // A failure is logged, its full stack trace text goes into the result, and the
                    // result is marked false; the loop carries on with the next entity.
                    FineLoggerFactory.getLogger().error(e.getMessage());
                    resultBean.setImportMsg(WebServiceUtils.getStackTraceInfo(e));
                    resultBean.setImportResult(false);
                } finally {
                    // Runs on success and on failure, so every input entity gets exactly one
                    // result.
                    transferImportResultBeans.add(resultBean);
                }
            }
        }
        return transferImportResultBeans;
    }

    /**
     * Flattens each valid bean to its import attribute string; null input gives an empty list.
     */
    private List<String> getDependencyPathFromImportData(List<TransferImportDataValidBean> dependencyOriginPaths) {
        List<String> dependencyPath = new ArrayList<String>();
        if (dependencyOriginPaths != null) {
            for (TransferImportDataValidBean dependencyOriginPath : dependencyOriginPaths) {
                dependencyPath.add(dependencyOriginPath.getImportDataAttr());
            }
        }
        return dependencyPath;
    }

    /**
     * Builds the preview bean for the target path; its display name drops the root segment, so
     * ["Root","Sales","Report"] shows as "Sales/Report", while a single segment ["Root"] falls
     * back to the exported id.
     */
    private TransferImportDataValidBean getImportEntityFullName(TransferExportEntityDataBean exportEntityData) throws Exception {
        String[] fullName = exportEntityData.getFullName();

        if (ArrayUtils.isEmpty(fullName)) {
            FineLoggerFactory.getLogger().error("entity fullName is empty.");
            return null;
        }

        String entityDisplayName;

        if (fullName.length == 1) {
            entityDisplayName = exportEntityData.getId();
        } else {
            entityDisplayName = StringUtils.join("/", (String[]) ArrayUtils.remove(fullName, 0));
        }

        // Candidates are all entries whose display name equals the last segment, wherever they sit
        // in the tree; each is then checked by its whole path.
        List<Authority> existEntities = AuthorityContext.getInstance().getAuthorityController().find(QueryFactory
                .create().addRestriction(RestrictionFactory.eq("displayName", fullName[fullName.length - 1])));

        if (!existEntities.isEmpty()) {
            for (Authority existEntity : existEntities) {
                String[] existEntityFullName = getTransferEntryFullName(existEntity);
                // Compares joined paths such as "Root/Sales/Report"; the first match returns a
                // bean carrying the existing id with flag false, and no match returns a bean with
                // flag true.
                if (ComparatorUtils.equals(StringUtils.join("/", existEntityFullName), StringUtils.join("/", fullName))) {
                    return new TransferImportDataValidBean(entityDisplayName, existEntity.getId(), false);
                }
            }
        }

        return new TransferImportDataValidBean(entityDisplayName, true);
    }

    /**
     * Keeps only non-empty origin paths; each gets an empty id and a flag that is true when
     * ResourceIOUtils finds nothing at that path.
     */
    private List<TransferImportDataValidBean> getImportEntityDependencyPath(List<TransferEntityDependencyBean> exportEntityDependencies) {
        List<TransferImportDataValidBean> importEntityDependencies = new ArrayList<TransferImportDataValidBean>();

        for (TransferEntityDependencyBean exportEntityDependency : exportEntityDependencies) {
            String originPath = exportEntityDependency.getOriginPath();
            if (StringUtils.isNotEmpty(originPath)) {
                importEntityDependencies.add(new TransferImportDataValidBean(originPath, "", !ResourceIOUtils.exist(originPath)));
            }
        }
        return importEntityDependencies;
    }

    /**
     * Walks parent ids upward until one is null or its lookup fails; a failed lookup is logged and
     * only ends the walk, so the result is a partial chain rather than an error.
     */
    private String[] getTransferEntryFullName(Authority entry) {
        String pId = entry.getParentId();
        List<String> fullPath = new LinkedList<String>();
        fullPath.add(entry.getDisplayName());

        while (pId != null) {
            Authority parentEntry = null;
            try {
                parentEntry = AuthorityContext.getInstance().getAuthorityController().getById(pId);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }

            if (parentEntry == null) {
                break;
            }

            fullPath.add(parentEntry.getDisplayName());
            pId = parentEntry.getParentId();
        }

        // Names were collected leaf first (Report, Sales, Root), so reversing yields the
        // root-first order [Root, Sales, Report] used everywhere else.
        Collections.reverse(fullPath);

        return fullPath.toArray(new String[0]);
    }

    /**
     * Expands each authority bean into one record per carrier whose full name is valid: the
     * deposts list gives RoleType.DEP, roles give CUSTOM and users give USER, all with the bean's
     * type and value. Invalid carriers are silently dropped.
     */
    private void importEntityAuthorities(String entityId, List<TransferEntityAuthoritiesBean> entityAuthorityBeans) throws Exception {
        if (entityAuthorityBeans != null) {
            List<AuthorityRecord> records = new ArrayList<AuthorityRecord>();
            for (TransferEntityAuthoritiesBean authoritiesBean : entityAuthorityBeans) {
                TransferEntityAuthorityDetailBean detailBean = authoritiesBean.getPrivilegeDetail();
                AuthorityType authorityType = AuthorityType.fromInteger(detailBean.getPrivilegeType());
                AuthorityValue authorityValue = AuthorityValue.fromInteger(detailBean.getPrivilegeValue());

                List<TransferEntityAuthorityCarrierBean> deposts = authoritiesBean.getDeposts();

                for (TransferEntityAuthorityCarrierBean depost : deposts) {
                    if (depost.isFullNameValid()) {
                        records.add(new AuthorityRecord().authorityType(authorityType)
                                .authority(authorityValue)
                                .roleType(RoleType.DEP)
                                .authorityEntityType(0)
                                .roleId(depost.getId()));
                    }
                }
                List<TransferEntityAuthorityCarrierBean> roles = authoritiesBean.getRoles();

                for (TransferEntityAuthorityCarrierBean role : roles) {
                    if (role.isFullNameValid()) {
                        records.add(new AuthorityRecord().authorityType(authorityType)
                                .authority(authorityValue)
                                .roleType(RoleType.CUSTOM)
                                .authorityEntityType(0)
                                .roleId(role.getId()));
                    }
                }
                List<TransferEntityAuthorityCarrierBean> users = authoritiesBean.getUsers();

                for (TransferEntityAuthorityCarrierBean user : users) {
                    if (user.isFullNameValid()) {
                        records.add(new AuthorityRecord().authorityType(authorityType)
                                .authority(authorityValue)
                                .roleType(RoleType.USER)
                                .authorityEntityType(0)
                                .roleId(user.getId()));
                    }
                }
            }
            // One overwrite call after all beans are processed; a null bean list skips it
            // entirely, while an empty list still calls it with no records.
            AuthorityContext.getInstance().getAuthorityController().overwriteAuthorityRecord(entityId, records);
        }
    }

    /**
     * A non-empty target id means the user picked an existing entity to overwrite; otherwise the
     * entity is placed by its exported full name.
     */
    private Authority importEntityDataAndExtraProp(String entityId, TransferExportEntityDataBean entityData,
                                                   TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean)
            throws Exception {
        if (StringUtils.isNotEmpty(entityId)) {
            return overrideImportEntity(entityId, entityData, entityDataExtraPropsBean);
        }
        return directImportEntity(entityData, entityDataExtraPropsBean);
    }

    private Authority overrideImportEntity(String entityId, TransferExportEntityDataBean entityData,
                                           TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean)
            throws Exception {
        Authority currentEntity = AuthorityContext.getInstance().getAuthorityController().getById(entityId);

        // The existing entity's expand type must equal the exported entry type; otherwise this
        // import throws, and importData reports the entity as failed.
        if (currentEntity.getExpandType() != entityData.getEntryType()) {
            throw new TransferEntryTypeConflictException();
        }

        // Only description, path, cover and icons are copied; the existing display name, parent,
        // sort index and device type are kept.
        currentEntity.description(entityData.getDescription())
                .path(entityData.getPath())
                .coverId(entityData.getCoverId())
                .icon(entityData.getIcon())
                .mobileIcon(entityData.getMobileIcon())
                .path(entityData.getPath());

        AuthorityContext.getInstance().getAuthorityController().update(currentEntity);

        // The extra properties are applied after the base update, to the same entity instance.
        TransferInternalDataFactory.importEntityExtraProps(currentEntity, entityDataExtraPropsBean);

        return currentEntity;
    }

    private Authority directImportEntity(TransferExportEntityDataBean entityData,
                                         TransferExportEntityDataExtraPropsBean entityDataExtraPropsBean)
            throws Exception {
        // Element 0 names the root, the last element is the entity itself, and the ones between
        // are intermediate directories.
        String[] fullNames = entityData.getFullName();

        if (ArrayUtils.isNotEmpty(fullNames)) {
            // The root is matched by display name alone through findOne, not limited to top-level
            // entries.
            Authority rootDirectory = AuthorityContext.getInstance().getAuthorityController().findOne(QueryFactory
                    .create().addRestriction(RestrictionFactory.eq("displayName", fullNames[0])));
            String parentDirectoryId = rootDirectory.getId();
            DeviceType parentDeviceType = rootDirectory.getDeviceType();

            // size excludes the last segment; for ["Root","Sales","Q1","Report"] the loop resolves
            // Sales under Root, then Q1 under Sales, and with two segments it does not run at all.
            for (int i = 1, size = fullNames.length - 1; i < size; i++) {
                String entityName = fullNames[i];

                List<Authority> parentDirectories = AuthorityContext.getInstance().getAuthorityController()
                        .findChildren(parentDirectoryId, QueryFactory
                                .create().addRestriction(RestrictionFactory.eq("displayName", entityName)));

                Authority parentDirectory;

                if (parentDirectories == null || parentDirectories.isEmpty()) {
                    // A new directory goes after its siblings at max sort index + 1 and inherits
                    // the parent's device type, so every created directory shares the root's
                    // device type.
                    long sortIndex = EntryService.getInstance().getMaxSortIndex(
                            AuthorityContext.getInstance().getAuthorityController()
                                    .findChildren(parentDirectoryId, QueryFactory.create()));
                    // missing intermediate directories are created (expand type 3)
                    parentDirectory = new Authority().sortIndex(sortIndex + 1)
                            .parentId(parentDirectoryId)
                            .displayName(entityName)
                            .deviceType(parentDeviceType)
                            .expandType(ExpandRecordType.DIRECTORY_TYPE);
                    AuthorityContext.getInstance().getAuthorityController().add(parentDirectory);
                } else {
                    // When several siblings share the name, the first one returned is used.
                    parentDirectory = parentDirectories.get(0);
                }

                // Descends one level, so the next segment is looked up under this directory.
                parentDirectoryId = parentDirectory.getId();
                parentDeviceType = parentDirectory.getDeviceType();
            }

            Authority currentEntity = null;

            // The final lookup uses the exported entity name under the last resolved directory,
            // not the last full-name segment.
            List<Authority> existEntities = AuthorityContext.getInstance().getAuthorityController()
                    .findChildren(parentDirectoryId, QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("displayName", entityData.getName())));

            if (existEntities != null && !existEntities.isEmpty()) {
                currentEntity = existEntities.get(0);
            } else {
                // A new entity is placed after its siblings, takes the device type of its
                // directory, and takes its expand type from the exported entry type.
                long sortIndex = EntryService.getInstance().getMaxSortIndex(
                        AuthorityContext.getInstance().getAuthorityController()
                                .findChildren(parentDirectoryId, QueryFactory.create()));

                currentEntity = new Authority().sortIndex(sortIndex + 1)
                        .parentId(parentDirectoryId)
                        .displayName(entityData.getName())
                        .deviceType(parentDeviceType)
                        .expandType(entityData.getEntryType());
            }

            // These fields are copied whether the entity was found or newly built.
            currentEntity.setDescription(entityData.getDescription());
            currentEntity.setCoverId(entityData.getCoverId());
            currentEntity.setIcon(entityData.getIcon());
            currentEntity.setMobileIcon(entityData.getMobileIcon());
            currentEntity.setPath(entityData.getPath());

            // The update call runs only for an entity that already existed.
            if (existEntities != null && !existEntities.isEmpty()) {
                AuthorityContext.getInstance().getAuthorityController().update(currentEntity);
            }

            // Extra properties are applied in both cases, to the entity that is returned.
            TransferInternalDataFactory.importEntityExtraProps(currentEntity, entityDataExtraPropsBean);

            return currentEntity;
        } else {
            // An empty full name gives no place to put the entity, so the import stops with an
            // exception that importData records as a failed result.
            throw new Exception("full name is empty.");
        }
    }
}
