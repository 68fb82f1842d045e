/*
 * Maps AuthorityValue to an Integer column. A null attribute is written as AuthorityValue.NONE's
 * value, and stored integers are read back through AuthorityValue.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.stable.db.entity.converter.BaseConverter;

public class AuthorityValueConverter extends BaseConverter<AuthorityValue, Integer> {
    @Override
    public Integer convertToDatabaseColumn(AuthorityValue authorityValue) {
        return authorityValue == null ? AuthorityValue.NONE.toInteger() : authorityValue.toInteger();
    }

    @Override
    public AuthorityValue convertToEntityAttribute(Integer type) {
        return AuthorityValue.fromInteger(type);
    }
}
