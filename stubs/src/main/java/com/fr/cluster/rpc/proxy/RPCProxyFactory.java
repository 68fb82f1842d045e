/*
 * Stand-in for the maker's remote call proxies (com.fr.cluster.rpc.proxy): a proxy of an object whose calls
 * would go to the cluster's nodes. On a single node the proxy is the object itself.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.lock.ClusterLock;

public class RPCProxyFactory {

    public <T> RPCProxyBuilder<T> newBuilder(final T target) {
        return new RPCProxyBuilder<T>() {
            @Override
            public RPCProxyBuilder<T> setCustomInvokeStrategy(RPCTargetSwitcher switcher) {
                return this;
            }

            @Override
            public RPCProxyBuilder<T> setClusterLock(ClusterLock lock) {
                return this;
            }

            @Override
            public T build() {
                return target;
            }
        };
    }
}
