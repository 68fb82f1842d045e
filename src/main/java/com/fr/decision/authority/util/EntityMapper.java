/*
 * Holds the column mappings that translate query conditions on data objects into conditions on
 * entity columns, one ColumnMapper per kind of object. Each constructor call takes an alternating
 * sequence of source and target names. For example, USER_MAPPER gets fourteen pairs: id plus one
 * for each user column.
 */
package com.fr.decision.authority.util;

import com.fr.decision.base.data.ColumnMapper;

/**
 * 数据对象查询条件中的列名到数据库实体列名的对应.
 * 数据对象与实体的列同名, ColumnMapper只记录不同名的列, 所以这里的对应都是原样保留
 */
public class EntityMapper {

    /**
     * Lists id and all thirteen UserEntity property columns, password included.
     */
    public static final ColumnMapper USER_MAPPER = new ColumnMapper(
            "id", "id",
            "userName", "userName",
            "realName", "realName",
            "password", "password",
            "email", "email",
            "mobile", "mobile",
            "workPhone", "workPhone",
            "description", "description",
            "language", "language",
            "birthday", "birthday",
            "male", "male",
            "enable", "enable",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * Matches the seven fields that toDepartment and toDepartmentEntity copy.
     */
    public static final ColumnMapper DEPARTMENT_MAPPER = new ColumnMapper(
            "id", "id",
            "name", "name",
            "description", "description",
            "enable", "enable",
            "parentId", "parentId",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * POST_MAPPER and CUSTOM_ROLE_MAPPER list the same six names, matching the identical field
     * sets their converters copy.
     */
    public static final ColumnMapper POST_MAPPER = new ColumnMapper(
            "id", "id",
            "name", "name",
            "description", "description",
            "enable", "enable",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    public static final ColumnMapper CUSTOM_ROLE_MAPPER = new ColumnMapper(
            "id", "id",
            "name", "name",
            "description", "description",
            "enable", "enable",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * Includes postId, the column whose empty value marks a department's own role.
     */
    public static final ColumnMapper DEP_ROLE_MAPPER = new ColumnMapper(
            "id", "id",
            "departmentId", "departmentId",
            "postId", "postId",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * 部门树搜索: DepItem的列到部门实体的列
     */
    public static final ColumnMapper DEPARTMENT_MAPPER_FOR_SEARCH = new ColumnMapper(
            "name", "name",
            "description", "description",
            "enable", "enable",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * 部门树搜索: DepItem的列到岗位实体的列
     */
    public static final ColumnMapper POST_MAPPER_FOR_SEARCH = new ColumnMapper(
            "name", "name",
            "description", "description",
            "enable", "enable",
            "creationType", "creationType",
            "lastOperationType", "lastOperationType");

    /**
     * Lists the authority object's own columns; expandId is absent, so it is not among the mapped
     * names.
     */
    public static final ColumnMapper AUTHORITY_MAPPER = new ColumnMapper(
            "id", "id",
            "parentId", "parentId",
            "expandType", "expandType",
            "displayName", "displayName",
            "description", "description",
            "sortIndex", "sortIndex",
            "coverId", "coverId",
            "path", "path",
            "deviceType", "deviceType",
            "icon", "icon",
            "mobileIcon", "mobileIcon");
}
