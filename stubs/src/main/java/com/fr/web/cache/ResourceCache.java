/*
 * Stand-in for the maker's resource-cache mark (com.fr.web.cache): a controller method whose answer the browser
 * may cache until the resources are modified (see ResourceModify).
 */
package com.fr.web.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ResourceCache {
}
