/*
 * Stand-in for the maker's RPC proxies (com.fr.cluster.rpc.proxy): the builder of a proxy, with the strategy
 * that picks the node a call goes to.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.lock.ClusterLock;

public interface RPCProxyBuilder<T> {

    RPCProxyBuilder<T> setCustomInvokeStrategy(RPCTargetSwitcher switcher);

    RPCProxyBuilder<T> setClusterLock(ClusterLock lock);

    T build();
}
