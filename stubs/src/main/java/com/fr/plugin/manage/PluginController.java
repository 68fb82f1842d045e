/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): carries out the tasks on plugins (install from a
 * zip, update, enable, disable, uninstall), one at a time, and tells the callback the outcome before it returns.
 * A running plugin has its provided classes loaded (its own classes first) and mounted in the agent of their
 * module; the events of PluginEventType are fired around each step.
 */
package com.fr.plugin.manage;

import com.fr.event.EventDispatcher;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.AbstractExtraClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.manage.control.PluginErrorCode;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.plugin.observer.PluginEventType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class PluginController {

    /**
     * In a plugin's folder: the plugin is disabled.
     */
    static final String DISABLED_MARK = ".disabled";

    PluginController() {
    }

    public synchronized void install(File zip, PluginTaskCallback callback) {
        callback.done(install(zip));
    }

    public synchronized void update(File zip, PluginTaskCallback callback) {
        callback.done(update(zip));
    }

    public synchronized void uninstall(PluginMarker marker, boolean forceDelete, PluginTaskCallback callback) {
        callback.done(uninstall(marker, forceDelete));
    }

    public synchronized void forbid(PluginMarker marker, PluginTaskCallback callback) {
        callback.done(setActive(marker, false));
    }

    public synchronized void enable(PluginMarker marker, PluginTaskCallback callback) {
        callback.done(setActive(marker, true));
    }

    /**
     * Installs a plugin's licence file. No plugin licence can be verified here, so an installed plugin's licence
     * is refused (NoLicense) and nothing is granted.
     */
    public synchronized void uploadLicense(PluginMarker marker, byte[] licence, PluginTaskCallback callback) {
        if (PluginManager.getContext(marker) == null) {
            callback.done(PluginTaskResult.fail(PluginErrorCode.NotInstalled, marker));
            return;
        }
        callback.done(PluginTaskResult.fail(PluginErrorCode.NoLicense, marker));
    }

    /**
     * Copies the installed plugins' folders into the folder.
     */
    public synchronized PluginTaskResult backup(File desDir) {
        try {
            copyFolder(PluginManager.getPluginsFolder(), desDir);
            return PluginTaskResult.success(null);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return PluginTaskResult.fail(PluginErrorCode.BackupFailed, null);
        }
    }

    /**
     * Replaces the installed plugins with the ones backed up in the folder, and runs the active ones.
     */
    public synchronized PluginTaskResult restoreBackup(File srcDir) {
        unloadAll();
        File pluginsFolder = PluginManager.getPluginsFolder();
        CommonIOUtils.deleteFile(pluginsFolder);
        try {
            copyFolder(srcDir, pluginsFolder);
            return PluginTaskResult.success(null);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return PluginTaskResult.fail(PluginErrorCode.BackupFailed, null);
        } finally {
            loadAll(pluginsFolder);
        }
    }

    private static void copyFolder(File from, File to) throws IOException {
        final Path source = from.toPath();
        final Path target = to.toPath();
        Files.createDirectories(target);
        if (!from.isDirectory()) {
            return;
        }
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private PluginTaskResult install(File zip) {
        PluginDescription description;
        try {
            description = PluginDescription.readZip(zip);
        } catch (PluginDescription.Invalid e) {
            return PluginTaskResult.fail(e.getErrorCode(), null);
        }
        PluginMarker marker = PluginMarker.create(description.getId(), description.getVersion());
        if (PluginManager.getContext(description.getId()) != null) {
            return PluginTaskResult.fail(PluginErrorCode.AlreadyInstalled, marker);
        }
        if (!PluginManager.isEnvCompatible(description.getEnvVersion())) {
            return PluginTaskResult.fail(PluginErrorCode.EnvVersionMismatch, marker);
        }
        PluginContext context;
        try {
            context = unpackAndLoad(zip, description);
        } catch (PluginDescription.Invalid e) {
            return PluginTaskResult.fail(e.getErrorCode(), marker);
        }
        EventDispatcher.fire(PluginEventType.BeforeInstall, context);
        PluginManager.CONTEXTS.put(context.getID(), context);
        EventDispatcher.fire(PluginEventType.AfterInstall, context);
        run(context);
        return PluginTaskResult.success(marker);
    }

    private PluginTaskResult update(File zip) {
        PluginDescription description;
        try {
            description = PluginDescription.readZip(zip);
        } catch (PluginDescription.Invalid e) {
            return PluginTaskResult.fail(e.getErrorCode(), null);
        }
        PluginMarker marker = PluginMarker.create(description.getId(), description.getVersion());
        PluginContext old = PluginManager.getContext(description.getId());
        if (old == null) {
            return PluginTaskResult.fail(PluginErrorCode.NotInstalled, marker);
        }
        if (PluginManager.compareVersion(description.getVersion(), old.getVersion()) <= 0) {
            return PluginTaskResult.fail(PluginErrorCode.NotNewerVersion, marker);
        }
        if (!PluginManager.isEnvCompatible(description.getEnvVersion())) {
            return PluginTaskResult.fail(PluginErrorCode.EnvVersionMismatch, marker);
        }
        PluginContext context;
        try {
            context = unpackAndLoad(zip, description);
        } catch (PluginDescription.Invalid e) {
            return PluginTaskResult.fail(e.getErrorCode(), marker);
        }
        halt(old);
        remove(old);
        context.setActive(old.isActive());
        markActive(context);
        PluginManager.CONTEXTS.put(context.getID(), context);
        if (context.isActive()) {
            run(context);
        }
        return PluginTaskResult.success(marker);
    }

    private PluginTaskResult uninstall(PluginMarker marker, boolean forceDelete) {
        PluginContext context = PluginManager.getContext(marker);
        if (context == null) {
            return PluginTaskResult.fail(PluginErrorCode.NotInstalled, marker);
        }
        halt(context);
        EventDispatcher.fire(PluginEventType.BeforeUninstall, context);
        if (!remove(context) && !forceDelete) {
            // files left behind: the plugin stays installed (and stopped) unless the deletion is forced
            return PluginTaskResult.fail(PluginErrorCode.DeleteFailed, marker);
        }
        PluginManager.CONTEXTS.remove(context.getID());
        EventDispatcher.fire(PluginEventType.AfterUninstall, context);
        return PluginTaskResult.success(context.getMarker());
    }

    private PluginTaskResult setActive(PluginMarker marker, boolean active) {
        PluginContext context = PluginManager.getContext(marker);
        if (context == null) {
            return PluginTaskResult.fail(PluginErrorCode.NotInstalled, marker);
        }
        context.setActive(active);
        markActive(context);
        if (active) {
            run(context);
        } else {
            halt(context);
        }
        return PluginTaskResult.success(context.getMarker());
    }

    void loadAll(File pluginsFolder) {
        unloadAll();
        File[] folders = pluginsFolder.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            if (!folder.isDirectory()) {
                continue;
            }
            try {
                PluginContext context = load(folder, PluginDescription.readFolder(folder));
                context.setActive(!new File(folder, DISABLED_MARK).exists());
                PluginManager.CONTEXTS.put(context.getID(), context);
            } catch (PluginDescription.Invalid e) {
                FineLoggerFactory.getLogger().error("Cannot load the plugin in " + folder + ": " + e.getErrorCode());
            }
        }
        for (PluginContext context : PluginManager.getContexts()) {
            if (context.isActive()) {
                run(context);
            }
        }
    }

    void unloadAll() {
        for (PluginContext context : PluginManager.getContexts()) {
            halt(context);
            close(context);
        }
        PluginManager.CONTEXTS.clear();
    }

    private PluginContext unpackAndLoad(File zip, PluginDescription description) throws PluginDescription.Invalid {
        File folder = new File(PluginManager.getPluginsFolder(), "plugin-" + description.getId() + "-" + description.getVersion());
        CommonIOUtils.deleteFile(folder);
        try {
            IOUtils.unzip(zip, folder.getAbsolutePath());
            return load(folder, description);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            CommonIOUtils.deleteFile(folder);
            throw new PluginDescription.Invalid(PluginErrorCode.NotZip);
        } catch (PluginDescription.Invalid e) {
            CommonIOUtils.deleteFile(folder);
            throw e;
        }
    }

    /**
     * The plugin in the folder with its provided classes made (not yet mounted).
     */
    private PluginContext load(File folder, PluginDescription description) throws PluginDescription.Invalid {
        PluginContext context = new PluginContext(description.getId(), description.getName(), description.getVersion());
        context.setVendor(description.getVendor());
        context.setDescription(description.getDescription());
        context.setEnvVersion(description.getEnvVersion());
        context.setFolder(folder);
        PluginClassLoader loader = new PluginClassLoader(classPath(folder), PluginController.class.getClassLoader());
        context.setClassLoader(loader);
        try {
            for (String[] provided : description.getProvided()) {
                Object provider = Class.forName(provided[2], true, loader).newInstance();
                context.getRuntime().add(PluginModule.valueOf(provided[0]), provided[1], provider);
            }
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            FineLoggerFactory.getLogger().error("Cannot load the classes of the plugin " + description.getId(), e);
            close(context);
            throw new PluginDescription.Invalid(PluginErrorCode.ClassLoadFailed);
        }
        return context;
    }

    private static URL[] classPath(File folder) {
        List<File> entries = new ArrayList<File>();
        entries.add(new File(folder, "classes"));
        for (File dir : new File[]{folder, new File(folder, "lib")}) {
            File[] jars = dir.listFiles();
            if (jars != null) {
                for (File jar : jars) {
                    if (jar.getName().endsWith(".jar")) {
                        entries.add(jar);
                    }
                }
            }
        }
        List<URL> urls = new ArrayList<URL>();
        for (File entry : entries) {
            try {
                urls.add(entry.toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return urls.toArray(new URL[0]);
    }

    private void run(PluginContext context) {
        if (context.isRunning()) {
            return;
        }
        EventDispatcher.fire(PluginEventType.BeforeRun, context);
        for (PluginModule module : PluginModule.values()) {
            AbstractExtraClassManager agent = PluginModule.getAgent(module);
            for (PluginSingleInjection injection : context.getRuntime().getInjections(module)) {
                if (agent != null) {
                    agent.mount(injection);
                }
            }
        }
        context.setRunning(true);
        EventDispatcher.fire(PluginEventType.AfterRun, context);
    }

    private void halt(PluginContext context) {
        if (!context.isRunning()) {
            return;
        }
        EventDispatcher.fire(PluginEventType.BeforeStop, context);
        for (PluginModule module : PluginModule.values()) {
            AbstractExtraClassManager agent = PluginModule.getAgent(module);
            for (PluginSingleInjection injection : context.getRuntime().getInjections(module)) {
                if (agent != null) {
                    agent.demount(injection);
                }
            }
        }
        context.setRunning(false);
        EventDispatcher.fire(PluginEventType.AfterStop, context);
    }

    /**
     * Closes the plugin's classes and deletes its folder; true if the folder is gone.
     */
    private boolean remove(PluginContext context) {
        close(context);
        return CommonIOUtils.deleteFile(context.getFolder());
    }

    private void close(PluginContext context) {
        if (context.getClassLoader() instanceof URLClassLoader) {
            try {
                ((URLClassLoader) context.getClassLoader()).close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private void markActive(PluginContext context) {
        File mark = new File(context.getFolder(), DISABLED_MARK);
        try {
            if (context.isActive()) {
                mark.delete();
            } else {
                mark.createNewFile();
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Loads a plugin's own classes itself, before asking the platform's loader.
     */
    private static class PluginClassLoader extends URLClassLoader {

        PluginClassLoader(URL[] urls, ClassLoader parent) {
            super(urls, parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try {
                        loaded = findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
                if (resolve) {
                    resolveClass(loaded);
                }
                return loaded;
            }
        }
    }
}
