/*
 * Stand-in for the maker's global file service (com.fr.io.server.FineFileServer): the repository the nodes
 * of a cluster share their files in, given by a protocol, its connection settings and a work root. Its
 * settings are kept in the configuration store and checked before they are kept. The kind this stand-in
 * offers is "local": a folder on this machine (the work root), outside the workspace.
 */
package com.fr.io.server;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FineFileServer {

    public static final String LOCAL = "local";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final FineFileServer INSTANCE = new FineFileServer();

    public static FineFileServer getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return settings().open.get();
    }

    public String getProtocol() {
        return settings().protocol.get();
    }

    public String getWorkRoot() {
        return settings().workRoot.get();
    }

    /**
     * A copy of the repository's connection settings.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getRepoConfigMap() {
        try {
            return JSON.readValue(settings().repoConfig.get(), LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the repository and, if it can be used, keeps its settings and opens the file service.
     *
     * @throws IOException when the repository can't be used, with the reason
     */
    public void open(final String protocol, Map<String, Object> config, final String workRoot) throws IOException {
        validate(protocol, workRoot);
        final String configText = JSON.writeValueAsString(config == null ? new HashMap<String, Object>() : config);
        Configurations.update(new WorkerAdaptor(Settings.class) {
            @Override
            public void run() {
                settings().protocol.set(protocol);
                settings().workRoot.set(workRoot);
                settings().repoConfig.set(configText);
                settings().open.set(true);
            }
        });
    }

    /**
     * Closes the file service; its settings are kept.
     */
    public void close() {
        settings().open.set(false);
    }

    /**
     * Whether the kept settings give a repository that can be used.
     */
    public boolean validateSavedConfig() {
        try {
            validate(getProtocol(), getWorkRoot());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The repository's folder on this machine.
     */
    public File getRepository() {
        return new File(getWorkRoot());
    }

    private static void validate(String protocol, String workRoot) throws IOException {
        if (!LOCAL.equalsIgnoreCase(protocol)) {
            throw new IOException("Unsupported file server protocol: " + protocol);
        }
        if (workRoot == null || !new File(workRoot).isAbsolute()) {
            throw new IOException("The work root must be an absolute path: " + workRoot);
        }
        File folder = new File(workRoot);
        if (!folder.isDirectory() || !folder.canRead() || !folder.canWrite()) {
            throw new IOException("The work root is no folder that can be read and written: " + workRoot);
        }
        String repository = folder.getCanonicalPath() + File.separator;
        String workspace = new File(WorkContext.getCurrent().getPath()).getCanonicalPath() + File.separator;
        if (repository.startsWith(workspace) || workspace.startsWith(repository)) {
            throw new IOException("The work root must lie outside the workspace: " + workRoot);
        }
    }

    private static Settings settings() {
        return ConfigContext.getConfigInstance(Settings.class);
    }

    /**
     * The kept settings of the file service.
     */
    public static class Settings extends Configuration {

        private Conf<Boolean> open = Holders.simple(false);

        private Conf<String> protocol = Holders.simple(LOCAL);

        private Conf<String> workRoot = Holders.simple("");

        private Conf<String> repoConfig = Holders.simple("{}");

        @Override
        public String getNameSpace() {
            return "FineFileServer";
        }
    }
}
