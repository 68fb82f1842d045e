/*
 * Stand-in for the maker's com.fr.config.ConfigContext: gives the one instance of a Configuration class,
 * its Conf fields bound to "<nameSpace>.<field>" in the configuration store, initialize() having run.
 */
package com.fr.config;

import com.fr.config.holder.Conf;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ConfigContext {

    private static final Map<Class<?>, Configuration> INSTANCES = new HashMap<Class<?>, Configuration>();

    public static synchronized <T extends Configuration> T getConfigInstance(Class<T> type) {
        Configuration instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the configuration " + type.getName(), e);
            }
            Conf.attachFields(instance, instance.getNameSpace(), type);
            INSTANCES.put(type, instance);
            instance.initialize();
        }
        return type.cast(instance);
    }
}
