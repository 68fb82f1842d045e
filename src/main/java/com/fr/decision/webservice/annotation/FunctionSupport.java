/*
 * Runtime marker on a class or method naming the VT4FR function it supports.
 */
package com.fr.decision.webservice.annotation;

import com.fr.license.function.VT4FR;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 支持功能注解
 * 用于标记类或者方法支持的功能产品
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FunctionSupport {

    // Has no default, so every use must name a function.
    VT4FR function();
}
