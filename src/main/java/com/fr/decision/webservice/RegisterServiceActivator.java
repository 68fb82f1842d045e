/*
 * Module hook for registration. start sets up single login on the RegisterService singleton, stop
 * does nothing, and prepare adds the license controller's cluster ticket under the cluster ticket
 * key.
 */
package com.fr.decision.webservice;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.register.controller.FineLicenseController;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class RegisterServiceActivator extends Activator implements Prepare {
    @Override
    public void start() {
        RegisterService.getInstance().initSingleLogin();
    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare() {
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{FineLicenseController.getClusterTicket()});
    }
}
