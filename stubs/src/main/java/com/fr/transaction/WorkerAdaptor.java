/*
 * Stand-in for the maker's com.fr.transaction.WorkerAdaptor: a Worker whose targets are given to the constructor.
 */
package com.fr.transaction;

import com.fr.config.Configuration;

public abstract class WorkerAdaptor implements Worker {

    private final Class<? extends Configuration>[] targets;

    public WorkerAdaptor(Class<? extends Configuration>... targets) {
        this.targets = targets;
    }

    @Override
    public Class<? extends Configuration>[] targets() {
        return targets;
    }
}
