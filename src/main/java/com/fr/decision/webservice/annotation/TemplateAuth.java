/*
 * Runtime marker on a method naming which product's templates the method operates on.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.webservice.bean.template.TemplateProductType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注是对哪个产品的模板进行操作的
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TemplateAuth {
    /**
     * FINE_REPORT when the annotation gives no product.
     */
    TemplateProductType product() default TemplateProductType.FINE_REPORT;
}
