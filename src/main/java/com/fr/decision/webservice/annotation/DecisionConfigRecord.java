/*
 * Runtime annotation on fields that says how a configuration change is logged: type, item and
 * resource descriptors, and an OperateType that turns the field's value into the action text.
 */
package com.fr.decision.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注配置页面是使用哪个属性作为状态的记录
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DecisionConfigRecord {
    String type() default "Dec-Manage_PlatformModule";

    String item() default "Dec-Basic_Login";

    String resource() default "";

    OperateType operateType() default OperateType.OPEN_CLOSE;

    /**
     * Empty by default. OperateType.OTHER returns the text it is given, while the other types
     * ignore it.
     */
    String operateValue() default "";
}
