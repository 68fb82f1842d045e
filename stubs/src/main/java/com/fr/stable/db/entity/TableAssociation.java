/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): on an entity whose table belongs to another one
 * (associated = true), so that copying and backing up take it with that table, not on its own.
 */
package com.fr.stable.db.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableAssociation {

    boolean associated() default false;
}
