/*
 * Maps one row of the fine_authority table: a grant tying a role, identified by id and RoleType,
 * to a target object, identified by id and an int type, with an AuthorityValue and an
 * AuthorityType. The enum-like types pass through the named converters to and from column values,
 * and the COLUMN_ constants repeat the column names as strings for code that queries by name.
 * Fluent methods call the matching setters and return this, with id forwarding to the inherited
 * setId, so a row can be built in one chain before it is saved.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.converter.AuthorityTypeConverter;
import com.fr.decision.authority.base.converter.AuthorityValueConverter;
import com.fr.decision.authority.base.converter.RoleTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

/**
 * The unique constraint spans all six grant columns, so a given combination of role, role type,
 * target, target type, value and authority type can exist only once in the table.
 */
@Entity
@Table(name = "fine_authority", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"roleId", "roleType", "authorityEntityId", "authorityEntityType", "authority", "authorityType"})
})
public class AuthorityEntity extends BaseEntity {
    public static final String COLUMN_ROLE_ID = "roleId";
    public static final String COLUMN_ROLE_TYPE = "roleType";
    public static final String COLUMN_AUTHORITY_ENTITY_ID = "authorityEntityId";
    public static final String COLUMN_AUTHORITY_ENTITY_TYPE = "authorityEntityType";
    public static final String COLUMN_AUTHORITY = "authority";
    public static final String COLUMN_AUTHORITY_TYPE = "authorityType";
    // Every column is declared not-null while the reference fields start as null, so roleId,
    // roleType, authorityEntityId, authority and authorityType all need values before the entity
    // is written.
    @Column(name = "roleId", nullable = false)
    private String roleId = null;
    @Column(name = "roleType", nullable = false)
    @Convert(converter = RoleTypeConverter.class)
    private RoleType roleType = null;
    @Column(name = "authorityEntityId", nullable = false)
    private String authorityEntityId = null;
    @Column(name = "authorityEntityType", nullable = false)
    private int authorityEntityType = 0;
    @Column(name = "authority", nullable = false)
    @Convert(converter = AuthorityValueConverter.class)
    private AuthorityValue authority = null;
    @Column(name = "authorityType", nullable = false)
    @Convert(converter = AuthorityTypeConverter.class)
    private AuthorityType authorityType = null;

    public AuthorityEntity id(String id) {
        setId(id);
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityEntity roleId(String roleId) {
        setRoleId(roleId);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityEntity roleType(RoleType roleType) {
        setRoleType(roleType);
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityEntity authorityEntityId(String authorityEntityId) {
        setAuthorityEntityId(authorityEntityId);
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityEntity authorityEntityType(int authorityEntityType) {
        setAuthorityEntityType(authorityEntityType);
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityEntity authority(AuthorityValue authority) {
        setAuthority(authority);
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityEntity authorityType(AuthorityType authorityType) {
        setAuthorityType(authorityType);
        return this;
    }

}
