/*
 * JPA static metamodel for DepartmentEntity. The provider assigns these volatile static attributes
 * at startup, which lets criteria queries name the enabled flag, name, description and parentId
 * with compile-time types.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DepartmentEntity.class)
public abstract class DepartmentEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<DepartmentEntity, Boolean> enable;
    public static volatile SingularAttribute<DepartmentEntity, String> name;
    public static volatile SingularAttribute<DepartmentEntity, String> description;
    public static volatile SingularAttribute<DepartmentEntity, String> parentId;
}
