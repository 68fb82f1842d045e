/*
 * Reports whether license registration succeeded, either from the locally loaded license or from
 * the cloud server status, and runs the follow-up steps on success. Callers obtain the controller
 * through getInstance, which returns an RPC proxy built around the local singleton while the node
 * is in a cluster, and the singleton itself otherwise. The nested ticket owns that proxy: it
 * creates it when the cluster toolkit is handed over and clears it when the node leaves. Both
 * registration-result methods end in the same success routine, which re-initialises single login
 * and may alert super users about the system database.
 */
package com.fr.decision.webservice.v10.register.controller;

import Sense4.Elite4;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.utils.controller.LicenseController;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.register.RegisterService;
import com.fr.decision.webservice.v10.system.SystemService;
import com.fr.event.EventDispatcher;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerConnector;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.regist.LicenseEvent;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FineLicenseController implements LicenseController {

    private static final FineLicenseController INSTANCE = new FineLicenseController();

    private static final Ticket TICKET = new Ticket();

    private FineLicenseController() {
    }

    /**
     * Once the ticket has approached a cluster, every call goes through the proxy; after leaving,
     * the proxy is null again and the local instance answers.
     */
    public static LicenseController getInstance() {
        if (TICKET.proxy != null) {
            return TICKET.proxy;
        }
        return INSTANCE;
    }

    public static ClusterTicket getClusterTicket() {
        return TICKET;
    }

    @Override
    public void init() {
        FRCoreContext.init();
    }

    @Override
    public void destroy() {
        FRCoreContext.destroy();
    }

    @Override
    public void fireLicenseChanged() {
        EventDispatcher.fire(LicenseEvent.CHANGED);
        FRCoreContext.fireLicenseChanged();
    }

    @Override
    public Map<String, String> getLicRegisterResult() {
        Map<String, String> result = new HashMap<>();
        License license = FRCoreContext.getLicense();

        // A license that is not a trial counts as registered, even when the user kick-out below
        // fails.
        if (!license.isOnTrial()) {
            result.put("status", "success");
            try {
                // When a user level limit is set, every online user except the first user holding
                // the super-user custom role is kicked out. An empty role lookup throws inside the
                // try, so it is logged and success is still reported.
                if (license.maxDecisionUserLevel() != 0) {
                    User admin = AuthorityContext.getInstance().getUserController()
                            .findByCustomRole("super-user-custom-role", QueryFactory.create()).getList().get(0);
                    Set<String> usernames = SystemService.getInstance().getSystemOnlineUserNames();
                    for (String username : usernames) {
                        if (!StringUtils.equals(admin.getUserName(), username)) {
                            EventDispatcher.fire(KickOutUserEvent.KickOutUser,
                                    new KickOutConfig(username, new UserNotAvailableException()));
                        }
                    }
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
            informRegisterSuccess();
        } else {
            // On failure the map carries "status" and "reason", and informRegisterSuccess is not
            // run.
            result.put("status", "failed");
            result.put("reason", getFailedReason(license));
            FineLoggerFactory.getLogger().error("Register failed:" + result.get("reason"));
        }

        return result;
    }

    @Override
    public boolean validateDongleLicense() {
        try {
            byte[] bytes = Elite4.readBytesFromElitee4();
            if (bytes == null || bytes.length == 0) {
                return false;
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    private String getFailedReason(License license) {
        // A version, UUID, MAC address or app name mismatch takes priority over the multi-server
        // check. Any other trial license falls back to the format message.
        if (!license.isVersionMatch() || !license.isUUIDMatch() || !license.isMacAddressMatch() || !license.isAppNameMatch()) {
            return InterProviderFactory.getProvider().getLocText("Fine-Dec_Failed_License_Not_Match");
        } else if (license.isMultiServer()) {
            return InterProviderFactory.getProvider().getLocText("Dec-Failed-Multi_Server");
        } else {
            return InterProviderFactory.getProvider().getLocText("Fine-Dec_Failed_License_Format_Not_Match");
        }
    }

    @Override
    public Map<String, String> getServerRegisterResult() {
        Map<String, String> result = new HashMap<>();
        JSONObject status = CloudServerConnector.getStatus();

        // The server's status string is copied as-is; only the exact value "FAILED" is treated as
        // failure, and any other value leads to the success steps.
        result.put("status", status.optString("status"));

        if ("FAILED".equals(status.optString("status"))) {
            // The server's own message is preferred, and the localized connect-failed text is used
            // only when the status has no "message" key.
            if (status.has("message")) {
                result.put("reason", CloudServerConnector.getStatus().optString("message"));
            } else {
                result.put("reason", InterProviderFactory.getProvider().getLocText("Fine-Dec_Connect_Failed"));
            }
            FineLoggerFactory.getLogger().error("Register failed:" + result.get("reason"));
        } else {
            informRegisterSuccess();
        }

        return result;
    }

    private void informRegisterSuccess() {
        // Single login is initialised on every success; the super-role notice below is sent only
        // when the system database has not been migrated and the license is not temporary.
        RegisterService.getInstance().initSingleLogin();
        if (MigrationContext.getInstance().isAlreadyTransferred()) {
            return;
        }
        if (FRCoreContext.getLicense().isTemp()) {
            return;
        }
        MessageService.getInstance().sendMessage2SupperRole(InterProviderFactory.getProvider().getLocText("Fine-Dec_System_DB_Not_Transferred"), "system/db", MessageUrlType.MODULE);
    }

    private static class Ticket extends ClusterTicketAdaptor {

        private LicenseController proxy = null;

        @Override
        public void beforeJoin() {
        }

        @Override
        public void approach(ClusterToolKit toolKit) {
            // The proxy wraps the local singleton, so remote calls end in the same methods as
            // local ones.
            proxy = toolKit.getRPCProxyFactory().newBuilder(INSTANCE).build();
        }

        @Override
        public void catchUpWith(ClusterNode node) {
        }

        @Override
        public void afterJoin() {
        }

        @Override
        public void onLeft() {
            // Clearing the proxy makes getInstance fall back to the local instance.
            proxy = null;
        }
    }
}
