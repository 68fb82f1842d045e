/*
 * Holds the parent link and the expand type and id shared by authority object entities; as a
 * mapped superclass it has no table of its own, and its columns appear in each subclass's table.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseAuthorityObjectEntity extends BaseEntity {

    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_EXPAND_TYPE = "expandType";
    public static final String COLUMN_EXPAND_ID = "expandId";

    @Column(name = "expandType")
    private int expandType = 0;

    @Column(name = "expandId")
    private String expandId = null;

    /**
     * Naming this column via COLUMN_PARENT_ID keeps it equal to the string AuthorityObjectEntity
     * uses for its index.
     */
    @Column(name = COLUMN_PARENT_ID)
    private String parentId = null;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getExpandType() {
        return expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public String getExpandId() {
        return expandId;
    }

    public void setExpandId(String expandId) {
        this.expandId = expandId;
    }
}
