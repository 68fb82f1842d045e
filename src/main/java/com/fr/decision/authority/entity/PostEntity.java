/*
 * Maps one row of the fine_post table: a post with a name, a description, an enabled flag and two
 * operation-type markers for how it was created and how it was last changed. Both markers go
 * through OperationTypeConverter into non-null columns, so a post needs both before it is saved,
 * while name and description may stay null. Every property has a getter, a setter and a fluent
 * method that returns this. EntityConvertUtil copies these fields one by one to and from the Post
 * data object, so a new column must be added there as well.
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
 * 岗位.
 */
@Entity
@Table(name = "fine_post")
public class PostEntity extends BaseEntity {

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ENABLE = "enable";

    public static final String COLUMN_CREATION_TYPE = "creationType";

    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";


    @Column(name = COLUMN_DESCRIPTION)
    private String description = null;

    @Column(name = COLUMN_NAME)
    private String name = null;

    /**
     * Primitive boolean, so a new post starts disabled unless enable(true) is called.
     */
    @Column(name = COLUMN_ENABLE)
    private boolean enable = false;

    /**
     * Converted for storage and declared non-null; EntityConvertUtil.toPostEntity copies it from
     * Post unchanged.
     */
    @Column(name = COLUMN_CREATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = null;

    /**
     * Also non-null, so every save, including updates, needs this set.
     */
    @Column(name = COLUMN_LAST_OPERATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = null;

    /**
     * Fluent id setter; the id comes from the caller, e.g. a generated UUID.
     */
    public PostEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PostEntity description(String description) {
        setDescription(description);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PostEntity name(String name) {
        setName(name);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public PostEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public PostEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public PostEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
