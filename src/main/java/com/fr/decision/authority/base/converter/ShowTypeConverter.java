/*
 * Maps ShowType to an Integer column. A null attribute is stored as -1, the NoneShowType value,
 * and reading goes through ShowType.fromInteger, which returns NoneShowType for -1 unless a type
 * with -1 is registered.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.show.NoneShowType;
import com.fr.decision.authority.base.constant.type.show.ShowType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 页面显示类型转换类
 */
public class ShowTypeConverter extends BaseConverter<ShowType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(ShowType showType) {
        return showType == null ? NoneShowType.TYPE.toInteger() : showType.toInteger();
    }

    @Override
    public ShowType convertToEntityAttribute(Integer type) {
        return ShowType.fromInteger(type);
    }
}
