/*
 * Maps AuthorityType to an Integer database column and back. A null attribute is written as the
 * value of NoneAuthorityType.TYPE, and reading hands the stored integer to
 * AuthorityType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.NoneAuthorityType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class AuthorityTypeConverter extends BaseConverter<AuthorityType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(AuthorityType authorityType) {
        return authorityType == null ? NoneAuthorityType.TYPE.toInteger() : authorityType.toInteger();
    }

    @Override
    public AuthorityType convertToEntityAttribute(Integer type) {
        return AuthorityType.fromInteger(type);
    }
}
