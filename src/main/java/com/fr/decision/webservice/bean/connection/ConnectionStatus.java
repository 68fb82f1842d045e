/*
 * Pairs a connection id with the user that holds a lock on it. The NON_NULL inclusion rule makes
 * Jackson leave out any field that is null when writing JSON. A status with no locking user
 * therefore serializes without a lockedBy property.
 */
package com.fr.decision.webservice.bean.connection;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionStatus extends BaseBean{
    private static final long serialVersionUID = -2613171078602275567L;
    //锁定这个连接的用户
    private String lockedBy;

    //连接的ID
    private String connectionId;

    /**
     * Leaves both fields null, so serializing such an object without calling any setter produces
     * an empty JSON object.
     */
    public ConnectionStatus() {

    }

    /**
     * Sets both fields at once; either argument may be null, and the NON_NULL rule then leaves
     * that field out of the JSON.
     */
    public ConnectionStatus(String lockedBy, String connectionId) {
        this.lockedBy = lockedBy;
        this.connectionId = connectionId;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }
}
