/*
 * Stand-in for the maker's cluster node states (com.fr.cluster.core): a node that has joined is a member.
 */
package com.fr.cluster.core;

public enum ClusterNodeState {
    Member
}
