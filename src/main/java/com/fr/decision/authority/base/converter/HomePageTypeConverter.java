/*
 * Maps HomePageType to an Integer column. A null attribute is stored as 2, the HomePageUrlType
 * value, which is also what fromInteger returns for an unregistered value.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageUrlType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class HomePageTypeConverter extends BaseConverter<HomePageType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(HomePageType homePageType) {
        return homePageType == null ? HomePageUrlType.TYPE.toInteger() : homePageType.toInteger();
    }

    @Override
    public HomePageType convertToEntityAttribute(Integer type) {
        // A null column value is unboxed to int for fromInteger, which throws
        // NullPointerException.
        return HomePageType.fromInteger(type);
    }
}
