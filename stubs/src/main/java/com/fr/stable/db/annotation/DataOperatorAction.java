/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): marks a data operation; the method hooks open a
 * session around it, and a transaction as well for DML.
 */
package com.fr.stable.db.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataOperatorAction {

    ActionType actionType() default ActionType.QUERY;

    enum ActionType {
        QUERY, DML
    }
}
