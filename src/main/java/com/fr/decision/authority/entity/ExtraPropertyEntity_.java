/*
 * JPA static metamodel for ExtraPropertyEntity. Its three String attributes, name, value and
 * relatedId, are filled in by the persistence provider at startup and used in typed criteria
 * queries.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ExtraPropertyEntity.class)
public abstract class ExtraPropertyEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<ExtraPropertyEntity, String> name;
    public static volatile SingularAttribute<ExtraPropertyEntity, String> value;
    public static volatile SingularAttribute<ExtraPropertyEntity, String> relatedId;
}
