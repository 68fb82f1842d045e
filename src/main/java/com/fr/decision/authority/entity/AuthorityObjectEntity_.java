/*
 * Declares the JPA static metamodel for AuthorityObjectEntity, giving typed handles to its eight
 * own attributes for criteria queries; parentId, expandType and expandId are reached through
 * BaseAuthorityObjectEntity_.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AuthorityObjectEntity.class)
public abstract class AuthorityObjectEntity_ extends BaseAuthorityObjectEntity_ {
    public static volatile SingularAttribute<AuthorityObjectEntity, DeviceType> deviceType;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> path;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> coverId;
    /**
     * Uses Long because metamodel attributes take the object type for the entity's primitive long
     * field.
     */
    public static volatile SingularAttribute<AuthorityObjectEntity, Long> sortIndex;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> displayName;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> icon;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> description;
    public static volatile SingularAttribute<AuthorityObjectEntity, String> mobileIcon;
}
