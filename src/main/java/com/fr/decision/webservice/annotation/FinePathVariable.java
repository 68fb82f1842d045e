/*
 * Runtime marker on a method parameter whose value comes from the request path. value, empty by
 * default, carries the name to read.
 */
package com.fr.decision.webservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注取自请求路径的参数
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FinePathVariable {
    String value() default "";
}
