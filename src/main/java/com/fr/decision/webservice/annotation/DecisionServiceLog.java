package com.fr.decision.webservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * decision基础服务中接口使用的日志记录
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DecisionServiceLog {
    /**
     * 日志对其的资源描述
     */
    String resource() default "";

    /**
     * 日志描述
     */
    String detail() default "";

}
