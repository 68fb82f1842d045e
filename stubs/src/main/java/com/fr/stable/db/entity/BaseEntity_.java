/* Stand-in for the maker's FineDB API (com.fr.stable.db): the JPA static metamodel of BaseEntity. */
package com.fr.stable.db.entity;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {

    public static volatile SingularAttribute<BaseEntity, String> id;
}
