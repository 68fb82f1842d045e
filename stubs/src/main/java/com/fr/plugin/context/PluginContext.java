/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): an installed plugin, with the providers it injects
 * into each module. PluginManager fills in its folder, description and class loader when it installs or loads
 * it, and its state: active (enabled by the administrator) and running (its providers mounted).
 */
package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.xml.PluginXml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginContext {

    private final String id;
    private final String name;
    private final String version;
    private final Runtime runtime = new Runtime();
    private String vendor;
    private String description;
    private String envVersion;
    private File folder;
    private ClassLoader classLoader;
    private volatile boolean active = true;
    private volatile boolean running;

    public PluginContext(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public PluginMarker getMarker() {
        return PluginMarker.create(id, version);
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The platform version the plugin is made for (plugin.xml's env-version).
     */
    public String getEnvVersion() {
        return envVersion;
    }

    public void setEnvVersion(String envVersion) {
        this.envVersion = envVersion;
    }

    /**
     * The folder the plugin is unpacked in.
     */
    public File getFolder() {
        return folder;
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * The plugin's plugin.xml, in its folder.
     */
    public PluginXml getXml() {
        return PluginXml.read(folder == null ? null : new File(folder, "plugin.xml"));
    }

    /**
     * A resource of the plugin (in its classes folder or jars), or null.
     */
    public URL getResource(String path) {
        return classLoader == null ? null : classLoader.getResource(path);
    }

    public InputStream getResourceAsStream(String path) {
        return classLoader == null ? null : classLoader.getResourceAsStream(path);
    }

    /**
     * Whether the plugin is enabled (it runs whenever the platform does).
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Whether the plugin runs now: its providers are mounted.
     */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Whether the plugin needs no licence. No plugin here declares a price, so every plugin is free; a paid one
     * would run on trial, as no plugin licence is held.
     */
    public boolean isFree() {
        return true;
    }

    public boolean isOnTrial() {
        return !isFree();
    }

    /**
     * Whether a licence was given for the plugin and refused: none is ever accepted or kept.
     */
    public boolean isRegisterFailed() {
        return false;
    }

    public String registerMessage() {
        return "";
    }

    /**
     * The days left of the plugin's licence: none is held.
     */
    public int getLeftDays() {
        return 0;
    }

    public Runtime getRuntime() {
        return runtime;
    }

    public boolean contain(PluginModule module, String tag) {
        return !runtime.get(module, tag).isEmpty();
    }

    /**
     * The providers of the plugin, by module and tag.
     */
    public static class Runtime {

        private final Map<String, Set<Object>> providers = new HashMap<String, Set<Object>>();

        @SuppressWarnings("unchecked")
        public <T> Set<T> get(PluginModule module, String tag) {
            Set<Object> set = providers.get(module + ":" + tag);
            return set == null ? Collections.<T>emptySet() : (Set<T>) Collections.unmodifiableSet(set);
        }

        /**
         * The providers under the tag, of whichever module, in a new set.
         */
        @SuppressWarnings("unchecked")
        public <T> Set<T> get(String tag) {
            Set<T> result = new LinkedHashSet<T>();
            for (Map.Entry<String, Set<Object>> entry : providers.entrySet()) {
                if (entry.getKey().endsWith(":" + tag)) {
                    result.addAll((Set<T>) entry.getValue());
                }
            }
            return result;
        }

        public void add(PluginModule module, String tag, Object provider) {
            String key = module + ":" + tag;
            if (!providers.containsKey(key)) {
                providers.put(key, new LinkedHashSet<Object>());
            }
            providers.get(key).add(provider);
        }

        /**
         * The providers of the module, each under its tag.
         */
        public List<PluginSingleInjection> getInjections(PluginModule module) {
            List<PluginSingleInjection> result = new ArrayList<PluginSingleInjection>();
            for (Map.Entry<String, Set<Object>> entry : providers.entrySet()) {
                if (entry.getKey().startsWith(module + ":")) {
                    String tag = entry.getKey().substring(module.toString().length() + 1);
                    for (Object provider : entry.getValue()) {
                        result.add(new PluginSingleInjection(tag, provider));
                    }
                }
            }
            return result;
        }
    }
}
