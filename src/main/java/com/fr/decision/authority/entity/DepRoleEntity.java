/*
 * Maps a department and post pairing in fine_dep_role to a JPA entity, with creation and
 * last-operation types persisted through OperationTypeConverter. The table's unique constraint on
 * departmentId and postId allows only one row per pair, so saving a second entity with the same
 * two ids fails in the database. Fields change through setters, or through fluent methods that
 * call the setter and return this, and the id lives in BaseEntity.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

/**
 * 部门岗位权限对象.
 *
 */
@Entity
@Table(name = "fine_dep_role",
        uniqueConstraints = @UniqueConstraint(columnNames = {"departmentId", "postId"})
)
public class DepRoleEntity extends BaseEntity {

    // These constants name the columns, and the departmentId and postId values must match the
    // names listed in the unique constraint above.
    public static final String COLUMN_DEPARTMENT_ID = "departmentId";

    public static final String COLUMN_POST_ID = "postId";

    public static final String COLUMN_CREATION_TYPE = "creationType";

    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";


    // Both ids are required columns that start null, so each must be set before the entity is
    // saved.
    @Column(name = COLUMN_DEPARTMENT_ID, nullable = false)
    private String departmentId = null;

    @Column(name = COLUMN_POST_ID, nullable = false)
    private String postId = null;

    // Defaults to ManualOperationType.KEY, so a new entity already satisfies this non-null column;
    // lastOperationType below starts the same way.
    @Column(name = COLUMN_CREATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = ManualOperationType.KEY;

    @Column(name = COLUMN_LAST_OPERATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = ManualOperationType.KEY;


    // Fluent wrapper over BaseEntity.setId, letting construction read as new
    // DepRoleEntity().id(a).departmentId(d).postId(p).
    public DepRoleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public DepRoleEntity departmentId(String departmentId) {
        setDepartmentId(departmentId);
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DepRoleEntity postId(String postId) {
        setPostId(postId);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRoleEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRoleEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
