/*
 * Stand-in for the maker's com.fr.config.ConfigTablePriority: marks the entities of the configuration store
 * with their part (Type) so that a backup keeps them together.
 */
package com.fr.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigTablePriority {
    Type value();
}
