/*
 * Holds one department record: name, description, enabled flag, parent department id, creation and
 * last operation types, and its AuthorityDetail entries. Departments form a tree only through
 * parentId strings, so finding the parent or the children takes a lookup by id. Each scalar
 * property has a plain getter and setter and a fluent method that calls the setter and returns
 * this, for example new Department().id("d2").name("Sales").parentId("d1"). The detail list has no
 * fluent form.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门, parentId为上级部门的id, 顶级部门的parentId为空
 */
public class Department extends BaseDataRecord {

    /**
     * These constants name the scalar properties, including parentId; the detail list has no
     * constant.
     */
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    private String name = null;
    private String description = null;
    /**
     * A new department is disabled until it is enabled explicitly.
     */
    private boolean enable = false;
    /**
     * Holds only the parent's id, not the parent object, so walking up the tree takes one lookup
     * per level.
     */
    private String parentId = null;
    /**
     * Both operation types default to ManualOperationType.KEY, so they are non-null unless set to
     * null.
     */
    private OperationType creationType = ManualOperationType.KEY;
    private OperationType lastOperationType = ManualOperationType.KEY;
    /**
     * Starts empty and mutable; getAuthorityDetailList returns this same list, so edits through
     * the getter change the department.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    /**
     * Fluent form of the inherited setId, typed as Department so the chain continues.
     */
    public Department id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Department name(String name) {
        setName(name);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Department description(String description) {
        setDescription(description);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Department enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Fluent setter used to attach a department under its parent while building; with no call,
     * parentId stays null.
     */
    public Department parentId(String parentId) {
        setParentId(parentId);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public Department creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public Department lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    /**
     * Keeps the passed reference as is, so the list is shared with the caller.
     */
    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    /**
     * Unlike the CustomRole and Post forms, it also prints parentId, which shows where the
     * department sits in the tree.
     */
    @Override
    public String toString() {
        return "Department{" +
                "id='" + getId() + '\'' +
                ", name='" + name + '\'' +
                ", parentId='" + parentId + '\'' +
                '}';
    }
}
