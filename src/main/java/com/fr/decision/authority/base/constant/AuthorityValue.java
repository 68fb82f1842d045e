/*
 * Three-state permission value stored as an int: NONE 0, REJECT 1, ACCEPT 2. fromInteger scans
 * values() for a match and returns NONE for any unknown int, such as 5.
 */
package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

public enum AuthorityValue implements IntegerType {
    NONE(0),
    REJECT(1),
    ACCEPT(2),
    ;

    private int value;

    AuthorityValue(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static AuthorityValue fromInteger(int value) {
        for (AuthorityValue v : AuthorityValue.values()) {
            if (v.value == value) {
                return v;
            }
        }
        return NONE;
    }
}
