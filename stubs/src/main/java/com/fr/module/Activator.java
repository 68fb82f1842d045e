/*
 * Stand-in for the maker's module framework (com.fr.module): the start and stop of one part of the program,
 * with access to the module tree it sits in.
 */
package com.fr.module;

import java.util.List;

public abstract class Activator {

    private Module module;

    void setModule(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }

    public abstract void start();

    public abstract void stop();

    public void addMutable(StableKey key, Object... values) {
        module.addMutable(key, values);
    }

    public <T> List<T> rightCollectMutable(StableKey<T> key) {
        return module.rightCollectMutable(key);
    }

    public Object leftFindSingleton(Class type) {
        return module.leftFindSingleton(type);
    }

    public Object upFindSingleton(Class type) {
        return module.upFindSingleton(type);
    }
}
