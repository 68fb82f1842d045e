package com.fr.decision.webservice;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.webservice.v10.backup.module.BackupFactory;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ConfigBackup;
import com.fr.decision.webservice.v10.backup.module.JarBackup;
import com.fr.decision.webservice.v10.backup.module.PluginsBackup;
import com.fr.decision.webservice.v10.backup.module.ProjectBackup;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.startup.web.ResourceFilterKey;

public class BackupActivator extends Activator implements Prepare {
    @Override
    public void start() {
        BaseModuleBackup.register(new ConfigBackup());
        BaseModuleBackup.register(new PluginsBackup());
        BaseModuleBackup.register(new JarBackup());
        BaseModuleBackup.register(new ProjectBackup());
    }

    @Override
    public void stop() {
        BaseModuleBackup.reset();
    }

    @Override
    public void prepare() {
        // The array holds exactly one ticket, the one for jar backup.
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{BackupFactory.getJarBackupClusterTicket()});
        addMutable(ResourceFilterKey.UrlMapping, new String[]{"/backup/*"});
    }
}
