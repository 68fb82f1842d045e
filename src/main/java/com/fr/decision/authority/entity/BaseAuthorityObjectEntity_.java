/*
 * Declares the JPA static metamodel for the mapped superclass, so criteria queries on any subclass
 * can refer to parentId, expandType and expandId; the provider fills these fields when it
 * initialises the metamodel.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseAuthorityObjectEntity.class)
public abstract class BaseAuthorityObjectEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, Integer> expandType;
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, String> expandId;
    public static volatile SingularAttribute<BaseAuthorityObjectEntity, String> parentId;
}
