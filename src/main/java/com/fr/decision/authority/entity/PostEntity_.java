/*
 * JPA static metamodel for PostEntity, giving criteria queries typed handles on the enabled flag,
 * name and description, which the persistence provider assigns at startup.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PostEntity.class)
public abstract class PostEntity_ extends BaseEntity_{
    public static volatile SingularAttribute<PostEntity, Boolean> enable;
    public static volatile SingularAttribute<PostEntity, String> name;
    public static volatile SingularAttribute<PostEntity, String> description;
}
