/*
 * Changes, at runtime, the value of one member of the annotations declared on an entity field, so
 * that later code reading that annotation sees the new value. The field is looked up on the given
 * class and then on each superclass. Every declared annotation whose type declares a member with
 * the key's name has that key replaced in the value map held by the annotation's proxy handler.
 * Errors while reaching that map are logged, not thrown.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.log.FineLoggerFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 备份用的工具
 */
public class BackUpUtils {

    /**
     * 修改实体类字段上注解的属性值（如 @Column 的 length），之后建库时按新值建表
     *
     * @param clazz     实体类
     * @param fieldName 字段名（本类或父类中）
     * @param key       注解属性名
     * @param value     新值
     */
    public static void changeAnnotationValue(Class clazz, String fieldName, String key, Object value) {
        // Null here means no class in the chain declares the field, and the call then only logs a
        // warning.
        Field field = findField(clazz, fieldName);
        if (field == null) {
            FineLoggerFactory.getLogger().warn("No field {} in {}", fieldName, clazz.getName());
            return;
        }
        for (Annotation annotation : field.getDeclaredAnnotations()) {
            // Only annotations that declare the key are changed, so one call can change several
            // annotations on the field if they share the member name.
            if (hasMember(annotation, key)) {
                try {
                    memberValues(annotation).put(key, value);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    private static Field findField(Class clazz, String fieldName) {
        // The loop climbs until the superclass is null, and the first class that declares the name
        // wins, so a subclass field hides a parent field with the same name.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignore) {
                // 在父类中找
            }
        }
        return null;
    }

    private static boolean hasMember(Annotation annotation, String key) {
        for (Method method : annotation.annotationType().getDeclaredMethods()) {
            if (method.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注解代理里保存属性值的表
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> memberValues(Annotation annotation) throws Exception {
        InvocationHandler handler = Proxy.getInvocationHandler(annotation);
        // This relies on the annotation being a proxy whose handler has a field named
        // memberValues. If that field is missing, NoSuchFieldException reaches the caller's catch
        // and is logged.
        Field field = handler.getClass().getDeclaredField("memberValues");
        try {
            field.setAccessible(true);
            return (Map<String, Object>) field.get(handler);
        } catch (RuntimeException closed) {
            // Java 9 以后 JDK 内部的包不再开放反射，改用 Unsafe 读取
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Class<?> unsafeClass = unsafe.getClass();
            // When setAccessible is refused, the same field is read through its raw offset, using
            // reflective calls on Unsafe instead of a compile-time dependency.
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, field);
            return (Map<String, Object>) unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, handler, offset);
        }
    }
}
