/*
 * Runtime marker on a method naming the Configuration subclass to lock while the method runs.
 */
package com.fr.decision.webservice.annotation;

import com.fr.config.Configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注方法执行时需要锁定的配置类
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Lock {
    /**
     * Has no default, so every use must name a class.
     */
    Class<? extends Configuration> value();
}
