/*
 * Copies fields between the authority module's data objects and their persistence entities. The
 * data objects are User, Department, Post, CustomRole, DepRole, UserRoleMiddle, AuthorityRecord
 * and Authority. Every method returns null for null input; otherwise it builds a new object with
 * setters and copies each field by reference. The overloads that take an authority-detail list
 * call the plain converter and then attach the list, so the list is set only when the entity was
 * non-null. Authority is the one pair not mapped field for field: the entity keeps only the id of
 * the expand record, while the data object holds the record itself.
 */
package com.fr.decision.authority.util;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.data.personnel.UserRoleMiddle;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

/**
 * 权限模块中数据对象与数据库实体之间的转换, 传入null时返回null
 */
public class EntityConvertUtil {

    /**
     * Core fields are set through the fluent chain and the rest through plain setters. Together
     * they copy id and all thirteen UserEntity columns, so a new column must be added here and in
     * toUserEntity.
     */
    public static User toUser(UserEntity entity) {
        if (entity == null) {
            return null;
        }
        User user = new User().id(entity.getId())
                .userName(entity.getUserName())
                .realName(entity.getRealName())
                .password(entity.getPassword())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
        user.setEmail(entity.getEmail());
        user.setMobile(entity.getMobile());
        user.setWorkPhone(entity.getWorkPhone());
        user.setDescription(entity.getDescription());
        user.setLanguage(entity.getLanguage());
        user.setBirthday(entity.getBirthday());
        user.setMale(entity.isMale());
        return user;
    }

    /**
     * The detail list is attached as the same reference, not copied. For a null entity the result
     * is null and the list is ignored.
     */
    public static User toUser(UserEntity entity, List<AuthorityDetail> authorityDetailList) {
        User user = toUser(entity);
        if (user != null) {
            user.setAuthorityDetailList(authorityDetailList);
        }
        return user;
    }

    /**
     * Inverse of toUser, copying the same fourteen fields; authority details are not part of the
     * entity and are dropped.
     */
    public static UserEntity toUserEntity(User user) {
        if (user == null) {
            return null;
        }
        return new UserEntity().id(user.getId())
                .userName(user.getUserName())
                .realName(user.getRealName())
                .password(user.getPassword())
                .email(user.getEmail())
                .mobile(user.getMobile())
                .workPhone(user.getWorkPhone())
                .description(user.getDescription())
                .language(user.getLanguage())
                .birthday(user.getBirthday())
                .male(user.isMale())
                .enable(user.isEnable())
                .creationType(user.getCreationType())
                .lastOperationType(user.getLastOperationType());
    }

    /**
     * parentId is copied unchanged, so a null parent stays null.
     */
    public static Department toDepartment(DepartmentEntity entity) {
        if (entity == null) {
            return null;
        }
        return new Department().id(entity.getId())
                .name(entity.getName())
                .description(entity.getDescription())
                .enable(entity.isEnable())
                .parentId(entity.getParentId())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    /**
     * Same pattern as the User overload: convert first, then attach the list only to a non-null
     * result.
     */
    public static Department toDepartment(DepartmentEntity entity, List<AuthorityDetail> authorityDetailList) {
        Department department = toDepartment(entity);
        if (department != null) {
            department.setAuthorityDetailList(authorityDetailList);
        }
        return department;
    }

    /**
     * Inverse of toDepartment; the detail list has no column here and is not carried over.
     */
    public static DepartmentEntity toDepartmentEntity(Department department) {
        if (department == null) {
            return null;
        }
        return new DepartmentEntity().id(department.getId())
                .name(department.getName())
                .description(department.getDescription())
                .enable(department.isEnable())
                .parentId(department.getParentId())
                .creationType(department.getCreationType())
                .lastOperationType(department.getLastOperationType());
    }

    /**
     * Copies every PostEntity column (name, description, enable and both operation types) plus the
     * id.
     */
    public static Post toPost(PostEntity entity) {
        if (entity == null) {
            return null;
        }
        return new Post().id(entity.getId())
                .name(entity.getName())
                .description(entity.getDescription())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    public static Post toPost(PostEntity entity, List<AuthorityDetail> authorityDetailList) {
        Post post = toPost(entity);
        if (post != null) {
            post.setAuthorityDetailList(authorityDetailList);
        }
        return post;
    }

    /**
     * Inverse of toPost with the same six fields; authority details are dropped.
     */
    public static PostEntity toPostEntity(Post post) {
        if (post == null) {
            return null;
        }
        return new PostEntity().id(post.getId())
                .name(post.getName())
                .description(post.getDescription())
                .enable(post.isEnable())
                .creationType(post.getCreationType())
                .lastOperationType(post.getLastOperationType());
    }

    /**
     * Uses the same field set as a post: id, name, description, enable and the two operation
     * types.
     */
    public static CustomRole toCustomRole(CustomRoleEntity entity) {
        if (entity == null) {
            return null;
        }
        return new CustomRole().id(entity.getId())
                .name(entity.getName())
                .description(entity.getDescription())
                .enable(entity.isEnable())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    public static CustomRole toCustomRole(CustomRoleEntity entity, List<AuthorityDetail> authorityDetailList) {
        CustomRole customRole = toCustomRole(entity);
        if (customRole != null) {
            customRole.setAuthorityDetailList(authorityDetailList);
        }
        return customRole;
    }

    public static CustomRoleEntity toCustomRoleEntity(CustomRole customRole) {
        if (customRole == null) {
            return null;
        }
        return new CustomRoleEntity().id(customRole.getId())
                .name(customRole.getName())
                .description(customRole.getDescription())
                .enable(customRole.isEnable())
                .creationType(customRole.getCreationType())
                .lastOperationType(customRole.getLastOperationType());
    }

    /**
     * postId is copied as is, so the empty postId that marks a department's own role, as used by
     * AuthorityDataCheckerOperator, survives the round trip.
     */
    public static DepRole toDepRole(DepRoleEntity entity) {
        if (entity == null) {
            return null;
        }
        return new DepRole().id(entity.getId())
                .departmentId(entity.getDepartmentId())
                .postId(entity.getPostId())
                .creationType(entity.getCreationType())
                .lastOperationType(entity.getLastOperationType());
    }

    public static DepRoleEntity toDepRoleEntity(DepRole depRole) {
        if (depRole == null) {
            return null;
        }
        return new DepRoleEntity().id(depRole.getId())
                .departmentId(depRole.getDepartmentId())
                .postId(depRole.getPostId())
                .creationType(depRole.getCreationType())
                .lastOperationType(depRole.getLastOperationType());
    }

    /**
     * This class converts user-role links in this direction only; no method here builds a
     * UserRoleMiddleEntity.
     */
    public static UserRoleMiddle toUserRoleMiddle(UserRoleMiddleEntity entity) {
        if (entity == null) {
            return null;
        }
        return new UserRoleMiddle().id(entity.getId())
                .userId(entity.getUserId())
                .roleId(entity.getRoleId())
                .roleType(entity.getRoleType());
    }

    /**
     * Copies the role (id and type), the target object (id and entity type), the authority value
     * and its type. The entity-type field is the one RoleEntryCollector filters on when deleting.
     */
    public static AuthorityRecord toAuthorityRecord(AuthorityEntity entity) {
        if (entity == null) {
            return null;
        }
        return new AuthorityRecord().id(entity.getId())
                .roleId(entity.getRoleId())
                .roleType(entity.getRoleType())
                .authorityEntityId(entity.getAuthorityEntityId())
                .authorityEntityType(entity.getAuthorityEntityType())
                .authority(entity.getAuthority())
                .authorityType(entity.getAuthorityType());
    }

    /**
     * Inverse of toAuthorityRecord, field for field.
     */
    public static AuthorityEntity toAuthorityEntity(AuthorityRecord record) {
        if (record == null) {
            return null;
        }
        return new AuthorityEntity().id(record.getId())
                .roleId(record.getRoleId())
                .roleType(record.getRoleType())
                .authorityEntityId(record.getAuthorityEntityId())
                .authorityEntityType(record.getAuthorityEntityType())
                .authority(record.getAuthority())
                .authorityType(record.getAuthorityType());
    }

    /**
     * 权限对象实体及其扩展数据转为权限对象
     */
    public static Authority toAuthority(AuthorityObjectEntity entity, BaseDataRecord expandDataRecord) {
        // The expand record comes from the caller and not from the entity, which keeps only its
        // id; a null record is passed through as null.
        if (entity == null) {
            return null;
        }
        return new Authority().id(entity.getId())
                .parentId(entity.getParentId())
                .displayName(entity.getDisplayName())
                .description(entity.getDescription())
                .sortIndex(entity.getSortIndex())
                .coverId(entity.getCoverId())
                .path(entity.getPath())
                .deviceType(entity.getDeviceType())
                .icon(entity.getIcon())
                .mobileIcon(entity.getMobileIcon())
                .expandType(entity.getExpandType())
                .expandDataRecord(expandDataRecord);
    }

    /**
     * 权限对象转为实体, 扩展数据已有id时作为expandId
     */
    public static AuthorityObjectEntity toAuthorityObjectEntity(Authority authority) {
        if (authority == null) {
            return null;
        }
        // Only the record's id goes into the entity, and the record's own fields are not written
        // here. No record, or a record whose id is null, gives a null expandId.
        BaseDataRecord expandDataRecord = authority.getExpandDataRecord();
        return new AuthorityObjectEntity().id(authority.getId())
                .parentId(authority.getParentId())
                .displayName(authority.getDisplayName())
                .description(authority.getDescription())
                .sortIndex(authority.getSortIndex())
                .coverId(authority.getCoverId())
                .path(authority.getPath())
                .deviceType(authority.getDeviceType())
                .icon(authority.getIcon())
                .mobileIcon(authority.getMobileIcon())
                .expandType(authority.getExpandType())
                .expandId(expandDataRecord != null ? expandDataRecord.getId() : null);
    }
}
