/*
 * Maps UserType to an Integer column. A null attribute is written as UserType.NONE's value, and
 * reading delegates to UserType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.UserType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class UserTypeConverter extends BaseConverter<UserType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(UserType userType) {
        return userType == null ? UserType.NONE.toInteger() : userType.toInteger();
    }

    @Override
    public UserType convertToEntityAttribute(Integer type) {
        return UserType.fromInteger(type);
    }
}
