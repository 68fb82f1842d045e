/*
 * Converts an ExtraPropertyType to an integer column and back: writing uses the type's own
 * integer, and reading resolves the integer through ExtraPropertyType's registry.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.decision.authority.base.extra.type.NonePropertyType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class ExtraPropertyTypeConverter extends BaseConverter<ExtraPropertyType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(ExtraPropertyType type) {
        // A null type is written as NonePropertyType's value 0, so the column always receives a
        // number.
        return type == null ? NonePropertyType.TYPE.toInteger() : type.toInteger();
    }

    @Override
    public ExtraPropertyType convertToEntityAttribute(Integer type) {
        // Values with no registered type come back as NonePropertyType.TYPE rather than null.
        return ExtraPropertyType.fromInteger(type);
    }
}
