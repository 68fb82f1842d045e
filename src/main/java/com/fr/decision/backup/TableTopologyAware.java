/*
 * Exposes the topology of an object, so that a selector can choose a receiver from it.
 */
package com.fr.decision.backup;

public interface TableTopologyAware {
	TableTopology getTableTopology();
}
