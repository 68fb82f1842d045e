/*
 * Stand-in for the maker's RPC target switch (com.fr.cluster.rpc.proxy): the node that the next call of a
 * proxy goes to, set by the caller before the call.
 */
package com.fr.cluster.rpc.proxy;

public class RPCTargetSwitcher {

    private volatile String target;

    public void setTarget(String nodeID) {
        this.target = nodeID;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The next call goes to every node.
     */
    public void setInvokeAll() {
        this.target = null;
    }
}
