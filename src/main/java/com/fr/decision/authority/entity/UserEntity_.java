/*
 * JPA static metamodel for UserEntity with eleven typed attributes: eight Strings, two Booleans
 * and one java.util.Date. The persistence provider assigns all of them at startup for use in
 * criteria queries.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(UserEntity.class)
public abstract class UserEntity_ extends BaseEntity_ {
    /**
     * birthday is typed as java.util.Date, so criteria comparisons on it take Date values; that is
     * why java.util.Date is imported.
     */
    public static volatile SingularAttribute<UserEntity, Date> birthday;
    public static volatile SingularAttribute<UserEntity, String> realName;
    public static volatile SingularAttribute<UserEntity, String> password;
    public static volatile SingularAttribute<UserEntity, Boolean> enable;
    public static volatile SingularAttribute<UserEntity, String> mobile;
    public static volatile SingularAttribute<UserEntity, String> description;
    public static volatile SingularAttribute<UserEntity, String> language;
    public static volatile SingularAttribute<UserEntity, String> workPhone;
    public static volatile SingularAttribute<UserEntity, String> userName;
    public static volatile SingularAttribute<UserEntity, Boolean> male;
    public static volatile SingularAttribute<UserEntity, String> email;
}
