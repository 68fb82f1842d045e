/*
 * Carries two lists of post ids, one to add and one to remove. They are held as Lists but read and
 * written as arrays.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

/**
 * 角色成员变更的时候，部门岗位维度进行影响
 */
public class DepPostUpdateBean extends BaseBean{
    private static final long serialVersionUID = 4905400065812349213L;

    private List<String> addPostIds;
    private List<String> removePostIds;

    /**
     * Each call copies the list into a new array, so changing the result leaves the bean
     * untouched. Returns null until a non-null array has been set.
     */
    public String[] getAddPostIds() {
        if(addPostIds != null){
            return addPostIds.toArray(new String[addPostIds.size()]);
        }
        return null;
    }

    /**
     * A null argument is ignored and keeps the previous list. Arrays.asList wraps the caller's
     * array instead of copying it.
     */
    public void setAddPostIds(String[] addPostIds) {
        if(addPostIds != null){
            this.addPostIds = Arrays.asList(addPostIds);
        }
    }

    public String[] getRemovePostIds() {
        if(removePostIds != null){
            return removePostIds.toArray(new String[removePostIds.size()]);
        }
        return null;
    }

    public void setRemovePostIds(String[] removePostIds) {
        if(removePostIds != null){
            this.removePostIds = Arrays.asList(removePostIds);
        }
    }

}
