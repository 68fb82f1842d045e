/*
 * Stand-in for the maker's cluster settings (com.fr.cluster): whether the server is set to run in a cluster,
 * how its nodes pick their network card and which protocol they talk with, kept in the configuration store.
 * This server still runs as a single node (see ClusterBridge.isClusterMode).
 */
package com.fr.cluster;

import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ClusterConfig extends DefaultConfiguration {

    private Conf<Boolean> cluster = Holders.simple(false);

    private Conf<ClusterNCSelectionStrategy> ncSelectionStrategy = Holders.simple(ClusterNCSelectionStrategy.AUTO);

    private Conf<ClusterConnectionProtocol> protocol = Holders.simple(ClusterConnectionProtocol.TCP);

    public boolean isCluster() {
        return cluster.get();
    }

    public void setCluster(boolean cluster) {
        this.cluster.set(cluster);
    }

    public ClusterNCSelectionStrategy getNCSelectionStrategy() {
        return ncSelectionStrategy.get();
    }

    public void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy) {
        this.ncSelectionStrategy.set(strategy);
    }

    public ClusterConnectionProtocol getProtocol() {
        return protocol.get();
    }

    public void setProtocol(ClusterConnectionProtocol protocol) {
        this.protocol.set(protocol);
    }
}
