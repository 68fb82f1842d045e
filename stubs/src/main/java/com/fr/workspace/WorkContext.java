/*
 * Stand-in for the maker's workspace (com.fr.workspace): the folder the server keeps its data in
 * (FineDB, configuration, plugins, backups, uploaded files). Set by the launcher from the "fine.workspace"
 * setting; by default webroot/WEB-INF under the working directory.
 */
package com.fr.workspace;

import com.fr.general.GeneralContext;
import com.fr.workspace.resource.WorkResource;

import java.io.File;

public class WorkContext {

    public static final String WORKSPACE_PROPERTY = "fine.workspace";

    private static WorkContext current;

    private static final WorkResource WORK_RESOURCE = new WorkResource();

    private final String path;

    private WorkContext(String path) {
        this.path = path;
    }

    public static synchronized WorkContext getCurrent() {
        if (current == null) {
            switchTo(System.getProperty(WORKSPACE_PROPERTY, "webroot" + File.separator + "WEB-INF"));
        }
        return current;
    }

    public static synchronized void switchTo(String path) {
        File folder = new File(path).getAbsoluteFile();
        folder.mkdirs();
        current = new WorkContext(folder.getPath());
        GeneralContext.fireEnvChangedListener();
    }

    /**
     * The files of the current workspace.
     */
    public static WorkResource getWorkResource() {
        return WORK_RESOURCE;
    }

    /**
     * False: the server runs in its own embedded host, not deployed as a war into another one.
     */
    public boolean isWarDeploy() {
        return false;
    }

    public String getPath() {
        return path;
    }
}
