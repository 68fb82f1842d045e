/*
 * Static JPA metamodel for BlockIpEntity, whose attributes the persistence provider fills at
 * runtime for type-safe criteria queries; rejectedVisits appears boxed as Integer.
 */
package com.fr.decision.security.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(BlockIpEntity.class)
public abstract class BlockIpEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<BlockIpEntity, String> ip;

    public static volatile SingularAttribute<BlockIpEntity, Date> createTime;

    public static volatile SingularAttribute<BlockIpEntity, Integer> rejectedVisits;

}
