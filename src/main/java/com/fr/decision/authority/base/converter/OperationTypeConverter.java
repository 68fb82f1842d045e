/*
 * Maps OperationType to an Integer column. A null attribute is stored as 0, the NoneOperationType
 * value, and reading goes through OperationType.fromInteger, which yields NoneOperationType for
 * unregistered values.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.operation.NoneOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class OperationTypeConverter extends BaseConverter<OperationType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(OperationType creationType) {
        return creationType == null ? NoneOperationType.KEY.toInteger() : creationType.toInteger();
    }

    @Override
    public OperationType convertToEntityAttribute(Integer integer) {
        // A null Integer is unboxed for the int parameter and throws NullPointerException.
        return OperationType.fromInteger(integer);
    }
}
