/*
 * Holds one custom role record: its name, description, enabled flag, creation and last operation
 * types, and its AuthorityDetail entries. Every scalar property has a fluent method that calls the
 * setter and returns this, so a role can be built in one chain, such as new
 * CustomRole().id("r1").name("Admin").enable(true). The detail list has only a plain getter and
 * setter.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义角色
 */
public class CustomRole extends BaseDataRecord {

    /**
     * These property-name constants cover the scalar fields; the authority detail list has no
     * constant.
     */
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    private String name = null;
    private String description = null;
    /**
     * A new role starts disabled until enable(true) or setEnable(true) is called.
     */
    private boolean enable = false;
    /**
     * Both operation types default to ManualOperationType.KEY, so a role that never sets them
     * still reads back a non-null type.
     */
    private OperationType creationType = ManualOperationType.KEY;
    private OperationType lastOperationType = ManualOperationType.KEY;
    /**
     * Starts as an empty ArrayList, so getAuthorityDetailList returns a usable list unless null
     * was passed to the setter.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    /**
     * Fluent wrapper over the inherited setId that returns CustomRole, so the chain keeps its
     * type.
     */
    public CustomRole id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomRole name(String name) {
        setName(name);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomRole description(String description) {
        setDescription(description);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CustomRole enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public CustomRole creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public CustomRole lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    /**
     * Returns the field itself rather than a copy, so adding to the result changes this role.
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show through this role.
     */
    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    /**
     * Prints only the id and name; description, flags and details are left out.
     */
    @Override
    public String toString() {
        return "CustomRole{" +
                "id='" + getId() + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
