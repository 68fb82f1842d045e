/*
 * JPA static metamodel for CustomRoleEntity. The persistence provider fills these volatile static
 * attributes at startup, so criteria queries can refer to enable, name and description with type
 * checking instead of string names.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CustomRoleEntity.class)
public abstract class CustomRoleEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<CustomRoleEntity, Boolean> enable;
    public static volatile SingularAttribute<CustomRoleEntity, String> name;
    public static volatile SingularAttribute<CustomRoleEntity, String> description;

}
