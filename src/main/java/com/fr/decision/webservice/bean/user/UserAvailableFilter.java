/*
 * Maps an int code to a filter on the user "enable" field, and each constant builds its own query
 * Restriction: -1 applies no filter, 1 keeps enabled users and 0 keeps disabled ones.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 是否可用过滤
 */
public enum  UserAvailableFilter {
    ALL(-1) {
        @Override
        public Restriction generateRestriction() {
            // ALL yields null rather than a Restriction, meaning no enable condition is added.
            return null;
        }
    },
    ENABLE(1) {
        @Override
        public Restriction generateRestriction() {
            return RestrictionFactory.eq("enable", true);
        }
    },
    DISABLE(0) {
        @Override
        public Restriction generateRestriction() {
            return RestrictionFactory.eq("enable", false);
        }
    };
    private int value;

    UserAvailableFilter(int value){
        this.value = value;
    }

    /**
     * Matches the current value of each constant. Unknown codes such as 2 fall back to ALL, which
     * applies no filtering.
     */
    public static UserAvailableFilter parse(int value){
        for(UserAvailableFilter userAvailableType : UserAvailableFilter.values()){
            if(userAvailableType.value == value){
                return userAvailableType;
            }
        }
        return ALL;
    }

    public int getValue() {
        return value;
    }

    /**
     * The value lives on the shared enum constant, so changing it affects every user of that
     * constant and changes what parse matches.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public abstract Restriction generateRestriction();
}
