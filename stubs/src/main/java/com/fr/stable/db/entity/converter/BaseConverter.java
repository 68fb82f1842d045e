/* Stand-in for the maker's FineDB API (com.fr.stable.db): the base of the JPA attribute converters of entities. */
package com.fr.stable.db.entity.converter;

import com.fr.third.javax.persistence.AttributeConverter;

public abstract class BaseConverter<X, Y> implements AttributeConverter<X, Y> {
}
