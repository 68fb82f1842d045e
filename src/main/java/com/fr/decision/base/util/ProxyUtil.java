/*
 * Creates a JDK dynamic proxy for one interface that forwards each call to a target object. A
 * MethodHooks callback runs before the call, after success, on failure, and finally in every case.
 */
package com.fr.decision.base.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyUtil {
    public static interface MethodHooks{
        void before(Object proxy,Method method,Object[] args) throws Throwable;
        void succeed(Object proxy,Method method,Object[] args) throws Throwable;
        void caught(Object proxy,Method method,Object[] args) throws Throwable;
        void finished(Object proxy,Method method,Object[] args) throws Throwable;
    }

    public static <T> T createProxy(Object proxiedObject, Class<T> cls, MethodHooks methodHooks){
        return (T)Proxy.newProxyInstance(proxiedObject.getClass().getClassLoader(),
                new Class[]{cls}, new InvocationHandlerImpl(proxiedObject, methodHooks));
    }

    private static class InvocationHandlerImpl implements InvocationHandler {
        private Object proxied;
        private MethodHooks methodHooks;

        InvocationHandlerImpl(Object proxied, MethodHooks methodHooks) {
            this.proxied = proxied;
            this.methodHooks = methodHooks;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            try {
                // The target's public method is looked up by the interface method's name and
                // parameter types, so the target needs a matching public method.
                Method originMethod = proxied.getClass().getMethod(
                        method.getName(), method.getParameterTypes());
                methodHooks.before(proxy, method, args);
                Object result = originMethod.invoke(proxied, args);
                methodHooks.succeed(proxy, method, args);
                return result;
            } catch (Throwable throwable) {
                methodHooks.caught(proxy, method, args);
                // Reflection wraps the target's exception in an InvocationTargetException, so
                // taking the cause rethrows the target's own exception; a failure without a cause
                // is rethrown as is.
                Throwable t = throwable.getCause();
                if(t == null) {
                    t = throwable;
                }
                throw t;
            } finally {
                // Runs after succeed or caught, including when the exception is being rethrown.
                methodHooks.finished(proxy, method, args);
            }
        }
    }
}
