/*
 * A cglib method interceptor that forwards each call on a proxy to the wrapped target by
 * reflection. A method annotated with @Lock first takes a ReentrantLock shared by every
 * interceptor for the configuration class named in the annotation. Locked methods for the same
 * class therefore run one at a time across proxies.
 */
package com.fr.decision.config;

import com.fr.config.Configuration;
import com.fr.decision.webservice.annotation.Lock;
import com.fr.third.net.sf.cglib.proxy.MethodInterceptor;
import com.fr.third.net.sf.cglib.proxy.MethodProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 代理的方法交给被代理对象执行; 标注了 @Lock 的方法执行时独占其配置类的锁
 */
public class ConfigInterceptor implements MethodInterceptor {

    private static final Map<Class<? extends Configuration>, ReentrantLock> LOCKS =
            new ConcurrentHashMap<Class<? extends Configuration>, ReentrantLock>();

    private final Object target;

    public ConfigInterceptor(Object target) {
        this.target = target;
    }

    @Override
    public Object intercept(Object proxy, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        Lock lock = method.getAnnotation(Lock.class);
        if (lock == null) {
            return invoke(method, args);
        }
        ReentrantLock configLock = lockOf(lock.value());
        configLock.lock();
        try {
            return invoke(method, args);
        } finally {
            // Unlocking in finally releases the lock even when the target method throws.
            configLock.unlock();
        }
    }

    private Object invoke(Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the exception the target method
            // itself threw.
            throw e.getTargetException();
        }
    }

    private static ReentrantLock lockOf(Class<? extends Configuration> configClass) {
        ReentrantLock lock = LOCKS.get(configClass);
        if (lock == null) {
            // putIfAbsent followed by a fresh get makes two threads racing here end up holding the
            // same lock object.
            LOCKS.putIfAbsent(configClass, new ReentrantLock());
            lock = LOCKS.get(configClass);
        }
        return lock;
    }
}
