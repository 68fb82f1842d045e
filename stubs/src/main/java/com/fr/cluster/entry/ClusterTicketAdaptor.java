/*
 * Stand-in for the maker's com.fr.cluster.entry.ClusterTicketAdaptor: a ticket that does nothing at each step.
 */
package com.fr.cluster.entry;

import com.fr.cluster.core.ClusterNode;

public abstract class ClusterTicketAdaptor implements ClusterTicket {

    @Override
    public void beforeJoin() {
    }

    @Override
    public void approach(ClusterToolKit toolKit) {
    }

    @Override
    public void catchUpWith(ClusterNode node) {
    }

    @Override
    public void afterJoin() {
    }

    @Override
    public void onLeft() {
    }
}
