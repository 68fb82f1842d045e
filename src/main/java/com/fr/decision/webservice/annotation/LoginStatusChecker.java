/*
 * Runtime marker on a class or method saying whether login must be checked and where the token is
 * read from.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.v10.login.TokenResource;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检验接口是否需要登录验证
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LoginStatusChecker {

    // HEADER unless set.
    TokenResource tokenResource() default TokenResource.HEADER;

    // True by default, so the check is on wherever the annotation appears unless it is turned off.
    boolean required() default true;
}
