/*
 * Runtime marker on a class or method for checking where a request comes from.
 */
package com.fr.decision.webservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检验接口的访问来源
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VisitRefer {


    // Lists the accepted sources and is empty by default. required, true by default, turns the
    // check on.
    String[] refer() default {};

    boolean required() default true;
}
