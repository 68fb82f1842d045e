/*
 * Role kind stored as an int: NONE 0, DEP 1, CUSTOM 2, USER 3. fromInteger finds the matching
 * constant by a linear scan and returns NONE for any unmatched int.
 */
package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

public enum RoleType implements IntegerType {
    NONE(0),
    DEP(1),
    CUSTOM(2),
    USER(3),
    ;

    private int value;

    RoleType(int value) {
        this.value = value;
    }

    @Override
    public int toInteger() {
        return value;
    }

    public static RoleType fromInteger(int value) {
        for (RoleType type : RoleType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
