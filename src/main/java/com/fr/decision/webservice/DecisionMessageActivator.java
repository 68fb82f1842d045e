/*
 * Forwards messages from the shared message pool to the cluster. start creates a single-thread
 * scheduler that, starting right away and then every three seconds, pops pooled messages and hands
 * each to ClusterMessageManager. stop shuts that scheduler down and interrupts any run in
 * progress.
 */
package com.fr.decision.webservice;

import com.fr.decision.webservice.v10.cluster.message.ClusterMessageManager;
import com.fr.message.BaseMessage;
import com.fr.message.BaseMessagePool;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.module.Activator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DecisionMessageActivator extends Activator {

    /**
     * Stays null until start runs, so stop relies on start having been called first.
     */
    private ScheduledExecutorService scheduledThreadPool = null;

    @Override
    public void start() {
        registerBaseMessageListener();
    }

    @Override
    public void stop() {
        scheduledThreadPool.shutdownNow();
    }

    private void registerBaseMessageListener() {
        scheduledThreadPool = Executors.newScheduledThreadPool(1);
        // Fixed rate on one thread: a run longer than three seconds delays the next run instead of
        // overlapping it.
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                BaseMessagePool baseMessagePool = BaseMessagePoolImpl.getInstance();
                for (int i = 0; i < baseMessagePool.size(); i++) {
                    BaseMessage baseMessage = baseMessagePool.popMessage();
                    ClusterMessageManager.getInstance().send(baseMessage);
                }
            }
        }, 0, 3, TimeUnit.SECONDS);
    }
}
