/*
 * JPA static metamodel for HomePageExpandAuthorityObjectEntity. The persistence provider fills
 * these five String attributes, one for each device home-page field, so criteria queries can
 * select or filter them by typed attribute.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(HomePageExpandAuthorityObjectEntity.class)
public abstract class HomePageExpandAuthorityObjectEntity_ extends BaseEntity_ {

    /**
     * Attribute names must match the entity's field names exactly, including the lowercase leading
     * i of iPadHomePage and iPhoneHomePage, for the provider to bind them.
     */
    public static volatile SingularAttribute<HomePageExpandAuthorityObjectEntity, String> androidPhoneHomePage;
    public static volatile SingularAttribute<HomePageExpandAuthorityObjectEntity, String> pcHomePage;
    public static volatile SingularAttribute<HomePageExpandAuthorityObjectEntity, String> androidPadHomePage;
    public static volatile SingularAttribute<HomePageExpandAuthorityObjectEntity, String> iPadHomePage;
    public static volatile SingularAttribute<HomePageExpandAuthorityObjectEntity, String> iPhoneHomePage;

}
