/*
 * Carries two lists of user ids, one to add and one to remove. They are held as Lists and
 * exchanged as arrays.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

public class UserUpdateBean extends BaseBean {

    private static final long serialVersionUID = 568426124380756158L;

    private List<String> addUserIds;
    private List<String> removeUserIds;

    /**
     * Each call copies the list into a new array. Returns null until a non-null array is set.
     */
    public String[] getAddUserIds() {
        if(addUserIds != null){
            return addUserIds.toArray(new String[addUserIds.size()]);
        }
        return null;
    }

    /**
     * A null argument is ignored, so it cannot clear an earlier list. Arrays.asList shares the
     * caller's array rather than copying it.
     */
    public void setAddUserIds(String[] addUserIds) {
        if(addUserIds != null){
            this.addUserIds = Arrays.asList(addUserIds);
        }
    }

    public String[] getRemoveUserIds() {
        if(removeUserIds != null){
            return removeUserIds.toArray(new String[removeUserIds.size()]);
        }
        return null;
    }

    public void setRemoveUserIds(String[] removeUserIds) {
        if(removeUserIds != null){
            this.removeUserIds = Arrays.asList(removeUserIds);
        }
    }
}
