/*
 * Maps one row of the fine_department table through the JPA annotations in
 * com.fr.third.javax.persistence, with a string parentId that points at another department's id.
 * Each property is a column named by its COLUMN_ constant, the same strings Department uses, and
 * the two operation types are converted by OperationTypeConverter. Fluent methods call the setter
 * and return this for chained building. Authority details are not part of the entity.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 部门, parentId为上级部门的id.
 */
@Entity
@Table(name = "fine_department")
public class DepartmentEntity extends BaseEntity {

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ENABLE = "enable";

    public static final String COLUMN_CREATION_TYPE = "creationType";

    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    public static final String COLUMN_PARENT_ID = "parentId";


    @Column(name = COLUMN_DESCRIPTION)
    private String description = null;

    @Column(name = COLUMN_NAME)
    private String name = null;

    /**
     * A primitive boolean, so a new entity is disabled unless enable is set.
     */
    @Column(name = COLUMN_ENABLE)
    private boolean enable = false;

    /**
     * A plain nullable string column with no JPA relation to the parent row, so only the id is
     * stored.
     */
    @Column(name = COLUMN_PARENT_ID)
    private String parentId = null;

    /**
     * Both operation-type columns are non-nullable yet default to null here, unlike Department's
     * ManualOperationType.KEY default, so they must be set before the entity is persisted.
     */
    @Column(name = COLUMN_CREATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = null;

    @Column(name = COLUMN_LAST_OPERATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = null;

    /**
     * Fluent wrapper over BaseEntity's setId.
     */
    public DepartmentEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DepartmentEntity description(String description) {
        setDescription(description);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DepartmentEntity name(String name) {
        setName(name);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public DepartmentEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public DepartmentEntity parentId(String parentId) {
        setParentId(parentId);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepartmentEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepartmentEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
