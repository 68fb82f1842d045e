/*
 * Picks the backup provider for a module name and sends "jar" to a cluster variant once the
 * cluster ticket has built an RPC proxy. The ticket is created lazily and held statically. When
 * the node joins a cluster, it takes a cluster lock in beforeJoin and then wraps the local jar
 * provider in a proxy in approach.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;

public class BackupFactory {
    private static JarBackupClusterTicket jarBackupClusterTicket = null;

    public static JarBackupClusterTicket getJarBackupClusterTicket() {
        if (jarBackupClusterTicket == null) {
            jarBackupClusterTicket = new JarBackupClusterTicket();
        }
        return jarBackupClusterTicket;
    }

    /**
     * 返回备份的ModuleBackupProvider
     * @param moduleName 模块名
     * @return 对应模块的备份
     */
    public static ModuleBackupProvider createBackupModule(String moduleName) {
        // Only the exact name "jar" is special-cased; a null name throws a NullPointerException
        // here.
        if (moduleName.equals("jar")) {
            return createJarBackup();
        }
        return BaseModuleBackup.fromModuleName(moduleName);
    }

    /**
     * 返回备份jar的ModuleBackupProvider
     * @return 集群代理存在时返回集群版的jar备份，否则返回单机版
     */
    private static ModuleBackupProvider createJarBackup() {
        // The proxy is set only by approach or setProxy, so before the node joins a cluster the
        // standalone "jar" provider is returned.
        if (getJarBackupClusterTicket().getProxy() == null) {
            return BaseModuleBackup.fromModuleName("jar");
        }
        return BaseModuleBackup.fromModuleName("jar-cluster");
    }

    /**
     * jar包需要备份到集群
     */
    public static class JarBackupClusterTicket implements ClusterTicket {

        private ModuleBackupProvider proxy = null;

        private ModuleBackupProvider jarBackup = null;

        /**
         * It is handed to the proxy builder in approach, so replacing it through the setter
         * afterwards leaves an already built proxy using the old switcher.
         */
        private RPCTargetSwitcher RPCTargetSwitcher = new RPCTargetSwitcher();

        private ClusterLock lock;

        public ModuleBackupProvider getProxy() {
            return proxy;
        }

        public void setProxy(ModuleBackupProvider proxy) {
            this.proxy = proxy;
        }

        public RPCTargetSwitcher getRPCTargetSwitcher() {
            return RPCTargetSwitcher;
        }

        public void setRPCTargetSwitcher(RPCTargetSwitcher RPCTargetSwitcher) {
            this.RPCTargetSwitcher = RPCTargetSwitcher;
        }

        @Override
        public void beforeJoin() {

            // The lock must be fetched here because approach, which runs later, attaches it to the
            // proxy.
            lock = ClusterBridge.getLockFactory().get(ModuleBackupProvider.class);
        }

        @Override
        public void approach(ClusterToolKit toolKit) {
            jarBackup = BaseModuleBackup.fromModuleName("jar");

            // Wraps the local jar provider in an RPC proxy that uses the switcher as its invoke
            // strategy and the lock from beforeJoin.
            proxy = (ModuleBackupProvider) toolKit.getRPCProxyFactory().newBuilder(jarBackup)
                    .setCustomInvokeStrategy(RPCTargetSwitcher)
                    .setClusterLock(lock)
                    .build();
        }

        @Override
        public void catchUpWith(ClusterNode catchUp) {
        }

        @Override
        public void afterJoin() {

        }

        @Override
        public void onLeft() {

        }
    }
}
