/*
 * JPA static metamodel for FavoriteEntryEntity, exposing typed userId, entryId and time attributes
 * that the persistence provider fills in for criteria queries.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(FavoriteEntryEntity.class)
public abstract class FavoriteEntryEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<FavoriteEntryEntity, String> userId;
    public static volatile SingularAttribute<FavoriteEntryEntity, String> entryId;
    public static volatile SingularAttribute<FavoriteEntryEntity, Date> time;
}
