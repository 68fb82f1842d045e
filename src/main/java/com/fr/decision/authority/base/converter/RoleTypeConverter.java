/*
 * Maps RoleType to an Integer column. A null attribute is written as RoleType.NONE's value, and
 * reading delegates to RoleType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class RoleTypeConverter extends BaseConverter<RoleType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(RoleType roleType) {
        return roleType == null ? RoleType.NONE.toInteger() : roleType.toInteger();
    }

    @Override
    public RoleType convertToEntityAttribute(Integer type) {
        return RoleType.fromInteger(type);
    }
}
