/*
 * Stand-in for the maker's com.fr.config.holder.Check: marks a Conf field whose changes are handed to the
 * ConfigCallBacks under CheckedKey(clazz, value).
 */
package com.fr.config.holder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {

    Class<?> clazz();

    String value();
}
