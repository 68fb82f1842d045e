/*
 * JPA static metamodel for UserRoleMiddleEntity, whose attributes the persistence provider assigns
 * at startup. roleType is typed as RoleType, so criteria predicates on it compare RoleType values
 * rather than their stored converted form.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserRoleMiddleEntity.class)
public abstract class UserRoleMiddleEntity_ extends BaseEntity_{
    public static volatile SingularAttribute<UserRoleMiddleEntity, String> roleId;
    public static volatile SingularAttribute<UserRoleMiddleEntity, RoleType> roleType;
    public static volatile SingularAttribute<UserRoleMiddleEntity, String> userId;
}
