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
public @interface DecisionControllerLog {
    /**
     * 使用的配置类名
     */
    String type() default "";

    /**
     * 使用的配置分项
     */
    String item() default "";

    /**
     * 操作描述
     */
    String operate() default "";
}
