/*
 * Stand-in for the maker's com.fr.cluster.entry.ClusterTicketKey: the key under which activators put their
 * cluster tickets on the module tree.
 */
package com.fr.cluster.entry;

import com.fr.module.StableKey;

public class ClusterTicketKey {

    public static final StableKey<ClusterTicket> KEY = StableKey.create("ClusterTicketKey");
}
