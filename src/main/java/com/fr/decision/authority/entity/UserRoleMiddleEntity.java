/*
 * Maps one user and role link in the fine_user_role_middle join table, storing a user id, a role
 * id and a RoleType converted by RoleTypeConverter. The unique constraint covers all three
 * columns, so one user may hold the same role id under two different RoleType values. A second row
 * repeating all three values is rejected by the database. Separate indexes on each column serve
 * lookups by user, by role or by type alone.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.converter.RoleTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

/**
 * 用户-角色中间表
 *
 */
@Entity
@Table(name = "fine_user_role_middle", uniqueConstraints = @UniqueConstraint(columnNames = {"userId", "roleId", "roleType"}), indexes = {@Index(columnList = "userId"), @Index(columnList = "roleId"), @Index(columnList = "roleType")})
public class UserRoleMiddleEntity extends BaseEntity {

    // These constant values must stay equal to the column names used in the unique constraint and
    // in the indexes above.
    public static final String COLUMN_USER_ID = "userId";

    public static final String COLUMN_ROLE_ID = "roleId";

    public static final String COLUMN_ROLE_TYPE = "roleType";

    /**
     * 用户的uuid
     */
    @Column(name = COLUMN_USER_ID, nullable = false)
    private String userId = null;

    /**
     * 角色的uuid
     */
    @Column(name = COLUMN_ROLE_ID, nullable = false)
    private String roleId = null;

    // All three columns are required and the fields start null, so userId, roleId and roleType
    // must each be set before saving.
    @Column(name = COLUMN_ROLE_TYPE, nullable = false)
    @Convert(converter = RoleTypeConverter.class)
    private RoleType roleType = null;

    // Fluent wrapper over BaseEntity.setId; the userId, roleId and roleType fluent methods below
    // likewise call their setters and return this.
    public UserRoleMiddleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserRoleMiddleEntity userId(String userId) {
        setUserId(userId);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public UserRoleMiddleEntity roleId(String roleId) {
        setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public UserRoleMiddleEntity roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }
}
