/*
 * Carries one update as two id sets, entries to add and entries to remove, held as lists and
 * passed in and out as arrays.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

public class EntryUpdateBean extends BaseBean {

    private static final long serialVersionUID = -2825749395170633934L;

    private List<String> addEntryIds;

    private List<String> removeEntryIds;

    /**
     * Returns a new array on each call; null means the add ids were never set.
     */
    public String[] getAddEntryIds() {
        return addEntryIds == null ? null : addEntryIds.toArray(new String[addEntryIds.size()]);
    }

    /**
     * Null input leaves the field as it was, so this setter cannot clear the ids; the list is a
     * view over the caller's array.
     */
    public void setAddEntryIds(String[] addEntryIds) {

        if (addEntryIds != null) {
            this.addEntryIds = Arrays.asList(addEntryIds);
        }
    }

    public String[] getRemoveEntryIds() {
        return this.removeEntryIds == null ? null : this.removeEntryIds.toArray(new String[this.removeEntryIds.size()]);
    }

    /**
     * Same rule as the add setter: null is ignored, and the list stays backed by the given array.
     */
    public void setRemoveEntryIds(String[] removeEntryIds) {

        if (removeEntryIds != null) {
            this.removeEntryIds = Arrays.asList(removeEntryIds);
        }
    }
}
