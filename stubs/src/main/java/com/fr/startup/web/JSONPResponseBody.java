/*
 * Stand-in for the maker's JSONP mark (com.fr.startup.web): a controller method that answers as JSONP, the body
 * wrapped in a call of the request's "callback" function.
 */
package com.fr.startup.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JSONPResponseBody {
}
