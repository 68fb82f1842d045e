/*
 * Stand-in for the maker's module framework (com.fr.module): a node of the module tree. It holds the
 * activator of one part, the singletons and mutables that part puts on the tree, and its children in start order.
 */
package com.fr.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Module {

    private final String name;
    private final Activator activator;
    private Module parent;
    private final List<Module> children = new ArrayList<Module>();
    private final Map<ModuleAttribute, String> attributes = new EnumMap<ModuleAttribute, String>(ModuleAttribute.class);
    private final Map<Class, Object> singletons = new LinkedHashMap<Class, Object>();
    private final Map<StableKey, List<Object>> mutables = new LinkedHashMap<StableKey, List<Object>>();

    public Module(String name, Activator activator) {
        this.name = name;
        this.activator = activator;
        if (activator != null) {
            activator.setModule(this);
        }
    }

    public String getName() {
        return name;
    }

    public Activator getActivator() {
        return activator;
    }

    public Module getParent() {
        return parent;
    }

    public List<Module> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(Module child) {
        child.parent = this;
        children.add(child);
    }

    public String getAttribute(ModuleAttribute attribute) {
        String value = attributes.get(attribute);
        return value == null && parent != null ? parent.getAttribute(attribute) : value;
    }

    public void setAttribute(ModuleAttribute attribute, String value) {
        attributes.put(attribute, value);
    }

    public <T> void setSingleton(Class<T> type, T value) {
        singletons.put(type, value);
    }

    public Object getSingleton(Class type) {
        return singletons.get(type);
    }

    /**
     * This module, then its parent, up to the root.
     */
    public Object upFindSingleton(Class type) {
        for (Module m = this; m != null; m = m.parent) {
            Object value = m.singletons.get(type);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * This module, the siblings started before it, then the same for its parent, up to the root.
     */
    public Object leftFindSingleton(Class type) {
        for (Module m = this; m != null; m = m.parent) {
            Object value = m.singletons.get(type);
            if (value != null) {
                return value;
            }
            if (m.parent != null) {
                List<Module> siblings = m.parent.children;
                for (int i = siblings.indexOf(m) - 1; i >= 0; i--) {
                    value = siblings.get(i).singletons.get(type);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    public void addMutable(StableKey key, Object... values) {
        List<Object> list = mutables.get(key);
        if (list == null) {
            list = new ArrayList<Object>();
            mutables.put(key, list);
        }
        Collections.addAll(list, values);
    }

    /**
     * The mutables under the key of this module and every module started after it in the tree.
     */
    public <T> List<T> rightCollectMutable(StableKey<T> key) {
        List<T> result = new ArrayList<T>();
        Module root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        root.collect(key, result, this, new boolean[]{false});
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> void collect(StableKey<T> key, List<T> result, Module from, boolean[] reached) {
        if (this == from) {
            reached[0] = true;
        }
        if (reached[0] && mutables.containsKey(key)) {
            result.addAll((List<T>) mutables.get(key));
        }
        for (Module child : children) {
            child.collect(key, result, from, reached);
        }
    }

    /**
     * Every mutable under the key, in the whole tree.
     */
    public <T> List<T> collectMutable(StableKey<T> key) {
        Module root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        List<T> result = new ArrayList<T>();
        root.collect(key, result, root, new boolean[]{false});
        return result;
    }

    /**
     * Runs prepare() of every activator of this subtree, in tree order.
     */
    public void prepare() {
        List<Module> all = new ArrayList<Module>();
        flatten(all);
        for (Module m : all) {
            if (m.activator instanceof com.fr.module.extension.Prepare) {
                ((com.fr.module.extension.Prepare) m.activator).prepare();
            }
        }
    }

    /**
     * Runs start() of every activator of this subtree, in tree order.
     */
    public void start() {
        List<Module> all = new ArrayList<Module>();
        flatten(all);
        for (Module m : all) {
            if (m.activator != null) {
                m.activator.start();
            }
        }
    }

    /**
     * Runs stop() of every activator of this subtree, the last started first.
     */
    public void stop() {
        List<Module> all = new ArrayList<Module>();
        flatten(all);
        Collections.reverse(all);
        for (Module m : all) {
            if (m.activator != null) {
                m.activator.stop();
            }
        }
    }

    private void flatten(List<Module> all) {
        all.add(this);
        for (Module child : children) {
            child.flatten(all);
        }
    }
}
