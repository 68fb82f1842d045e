/*
 * Builds a cglib subclass of the object's runtime class, and every method call on that subclass
 * goes to a ConfigInterceptor created around the same object.
 */
package com.fr.decision.config;

import com.fr.third.net.sf.cglib.proxy.Enhancer;

/**
 * 代理工具
 */
public class Proxys {

    /**
     * 获取代理
     */
    public static <T> T getProxy(T obj) {
        assert obj != null;
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(obj.getClass());
        enhancer.setCallback(new ConfigInterceptor(obj));
        return (T) enhancer.create();
    }
}
