/*
 * Models a record that pairs a department id with a post id, tagged with how it was created and
 * how it was last changed. Fields are set through plain setters or same-named fluent methods that
 * return this, and id forwards to the inherited setId, so a whole record can be built in one
 * chain, e.g. new DepRole().id(i).departmentId(d).postId(p). The COLUMN_ constants hold the field
 * names as strings.
 */
package com.fr.decision.authority.data.personnel;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.stable.db.data.BaseDataRecord;

public class DepRole extends BaseDataRecord {
    public static final String COLUMN_DEPARTMENT_ID = "departmentId";
    public static final String COLUMN_POST_ID = "postId";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
    private String departmentId = null;
    private String postId = null;
    /**
     * Both operation types start as ManualOperationType.KEY, so a record built without naming them
     * reads as manual for both its creation and its last change.
     */
    private OperationType creationType = ManualOperationType.KEY;
    private OperationType lastOperationType = ManualOperationType.KEY;

    public DepRole id(String id) {
        setId(id);
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public DepRole departmentId(String departmentId) {
        setDepartmentId(departmentId);
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DepRole postId(String postId) {
        setPostId(postId);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRole creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRole lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    @Override
    public String toString() {
        // Only id, departmentId and postId are printed; the two operation types are left out of
        // this text.
        return "DepRole{" +
                "id='" + getId() + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", postId='" + postId + '\'' +
                '}';
    }
}
