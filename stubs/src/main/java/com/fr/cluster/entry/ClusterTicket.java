/*
 * Stand-in for the maker's cluster ticket (com.fr.cluster.entry.ClusterTicket): what a part of the program does
 * when its node joins, catches up with, or leaves a cluster. A single node joins none, so no ticket is called.
 */
package com.fr.cluster.entry;

import com.fr.cluster.core.ClusterNode;

public interface ClusterTicket {

    void beforeJoin();

    void approach(ClusterToolKit toolKit);

    void catchUpWith(ClusterNode node);

    void afterJoin();

    void onLeft();
}
