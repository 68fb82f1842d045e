/*
 * Stand-in for the maker's com.fr.cluster.entry.ClusterToolKit: the tools a ticket gets when its node joins a cluster.
 */
package com.fr.cluster.entry;

import com.fr.cluster.rpc.proxy.RPCProxyFactory;

public interface ClusterToolKit {

    RPCProxyFactory getRPCProxyFactory();
}
