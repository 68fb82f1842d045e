/*
 * Describes one privilege: the name, id and type of the entity it belongs to, along with the
 * privilege's type and value. Equality and hashing use only four fields, entityName, entityType,
 * privilegeType and privilegeValue. entityId is left out of both, so beans that differ only by id
 * count as the same privilege. equals and hashCode use the same four fields, which keeps them
 * consistent for use in hash-based collections.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.general.ComparatorUtils;
import com.fr.stable.AssistUtils;

public class TransferEntityAuthorityDetailBean extends BaseBean{
    private static final long serialVersionUID = 9022541532728762149L;

    //权限所属的实体的名字
    private String entityName;

    private String entityId;

    //权限所属的实体的类型
    private int entityType;

    //权限的类型
    private int privilegeType;

    private int privilegeValue;

    public TransferEntityAuthorityDetailBean() {

    }

    /**
     * Sets everything except entityId, which stays null until setEntityId is called.
     */
    public TransferEntityAuthorityDetailBean(String entityName,
                                             int entityType,
                                             int privilegeType,
                                             int privilegeValue) {
        this.entityName = entityName;
        this.entityType = entityType;
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * Changing the id has no effect on equals or hashCode, because neither of them reads this
     * field.
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    @Override
    public boolean equals(Object o) {
        // Compares exactly four fields and skips entityId. For example, two beans with name "a",
        // entity type 1, privilege type 2 and value 3 are equal even if their ids are "x" and "y".
        // An argument that is not a TransferEntityAuthorityDetailBean fails the instanceof test,
        // and the casts after it are never reached.
        return o instanceof TransferEntityAuthorityDetailBean &&
               ComparatorUtils.equals(this.entityName, ((TransferEntityAuthorityDetailBean) o).entityName) &&
               ComparatorUtils.equals(this.entityType, ((TransferEntityAuthorityDetailBean) o).entityType) &&
               ComparatorUtils.equals(this.privilegeType, ((TransferEntityAuthorityDetailBean) o).privilegeType) &&
               ComparatorUtils.equals(this.privilegeValue, ((TransferEntityAuthorityDetailBean) o).privilegeValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so any two equal beans also produce
        // equal hash codes.
        return AssistUtils.hashCode(entityName, entityType, privilegeType, privilegeValue);
    }
}
