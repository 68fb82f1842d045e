/*
 * Carries a move request made of entry ids, a target id and a prevId, holding the ids as a list
 * but taking and giving them as arrays.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

public class EntryMoveBean extends BaseBean {

    private static final long serialVersionUID = 4697303557886101204L;

    private List<String> moveEntryIds;

    private String targetId;

    private String prevId;

    /**
     * Builds a new array on each call, or returns null if ids were never set, so a caller editing
     * the array leaves the bean unchanged.
     */
    public String[] getMoveEntryIds() {
        return moveEntryIds == null ? null
                : moveEntryIds.toArray(new String[moveEntryIds.size()]);
    }

    /**
     * A null array is ignored and keeps any earlier list; Arrays.asList wraps the given array, so
     * later writes to it show through.
     */
    public void setMoveEntryIds(String[] moveEntryIds) {
        if (moveEntryIds != null) {
            this.moveEntryIds = Arrays.asList(moveEntryIds);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getPrevId() {
        return prevId;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }
}
