/*
 * Stand-in for the maker's plugin API marker (com.fr.stable.fun.mark.API): marks an extension point class
 * with the level of its interface.
 */
package com.fr.stable.fun.mark;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface API {

    int level() default 1;
}
