/*
 * Maps one row of the fine_extra_property table. Each row is a name/value pair attached to the
 * object whose id is in relatedId, and type tells which kind of object that is. The table is
 * indexed on relatedId, so lookups of one object's properties by that column use the index. Each
 * setter has a same-named fluent twin that calls it and returns this, so an entity can be built in
 * one chained expression.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.converter.ExtraPropertyTypeConverter;
import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 额外属性: 属于relatedId所指对象(类型见type)的一个名值对
 */
@Entity
@Table(name = "fine_extra_property", indexes = {@Index(columnList = "relatedId")})
public class ExtraPropertyEntity extends BaseEntity {

    // These column names are the ones the @Column annotations below use, so code that builds
    // queries can refer to the same strings as the mapping.
    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_VALUE = "value";

    public static final String COLUMN_RELATED_ID = "relatedId";

    public static final String COLUMN_TYPE = "type";

    @Column(name = COLUMN_NAME, nullable = false)
    private String name = null;

    // Of the four columns, value is the only nullable one, so a name may be stored with no value.
    @Column(name = COLUMN_VALUE)
    private String value = null;

    @Column(name = COLUMN_RELATED_ID, nullable = false)
    private String relatedId = null;

    // The type is stored through ExtraPropertyTypeConverter, and the column is non-null, so type
    // must be set before the entity is persisted.
    @Column(name = COLUMN_TYPE, nullable = false)
    @Convert(converter = ExtraPropertyTypeConverter.class)
    private ExtraPropertyType type = null;

    // Fluent setter for the id held by BaseEntity; nothing here generates an id, so the caller
    // supplies it.
    public ExtraPropertyEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtraPropertyEntity name(String name) {
        setName(name);
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExtraPropertyEntity value(String value) {
        setValue(value);
        return this;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public ExtraPropertyEntity relatedId(String relatedId) {
        setRelatedId(relatedId);
        return this;
    }

    public ExtraPropertyType getType() {
        return type;
    }

    public void setType(ExtraPropertyType type) {
        this.type = type;
    }

    public ExtraPropertyEntity type(ExtraPropertyType type) {
        setType(type);
        return this;
    }
}
