/*
 * JPA static metamodel for LoginDetailInfoEntity, with typed userId, city, ip and time attributes.
 * The persistence provider assigns these static fields, so they stay null until it has started.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(LoginDetailInfoEntity.class)
public abstract class LoginDetailInfoEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<LoginDetailInfoEntity, String> userId;
    public static volatile SingularAttribute<LoginDetailInfoEntity, String> city;
    public static volatile SingularAttribute<LoginDetailInfoEntity, String> ip;
    public static volatile SingularAttribute<LoginDetailInfoEntity, Date> time;

}
