/*
 * User kind stored as an int, with ADMIN 1 and NORMAL 2. fromInteger scans values() for a match
 * and maps anything else, such as 3, to NONE.
 */
package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

public enum UserType implements IntegerType {
    NONE(0),
    ADMIN(1),
    NORMAL(2);

    private int value;

    UserType(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static UserType fromInteger(int value) {
        for (UserType type : UserType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
