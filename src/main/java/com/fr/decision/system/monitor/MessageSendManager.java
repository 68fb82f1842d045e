/*
 * Sends the memory-warning alert to every configured phone, mail and platform receiver on a single
 * background thread. sendMessage hands one task to the executor. That task reads the app name, the
 * cluster state and the prewarning thresholds, then builds two payloads: localized text for mail
 * and platform, and a JSON object of placeholder values for phones. The three add helpers fill one
 * shared list of SendSupport objects, which is then sent in order. Each send is guarded on its
 * own. The servlet-stop listener shuts the executor down when the web context stops.
 */
package com.fr.decision.system.monitor;

import com.fr.base.FRContext;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.decision.config.PrewarningConfig;
import com.fr.decision.system.monitor.impl.MailMessage;
import com.fr.decision.system.monitor.impl.PhoneMessage;
import com.fr.decision.system.monitor.impl.PlatformMessage;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageSendManager {
    /**
     * Created eagerly during class initialization, so the stop listener is registered once, the
     * first time the class is used.
     */
    private static MessageSendManager ourInstance = new MessageSendManager();

    public static MessageSendManager getInstance() {
        return ourInstance;
    }

    private MessageSendManager() {
        // Field initializers run before this constructor body, so executorService already exists
        // here. shutdown lets queued alerts finish but accepts no new tasks.
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                try {
                    if (executorService != null) {
                        executorService.shutdown();
                    }
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error("shutdown message send Thread failed");
                }
            }
        });
    }

    /**
     * One worker thread sends alerts one at a time, in the order sendMessage was called, off the
     * caller's thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final static String ALERT_SUBJECT = "智能预警";

    /**
     * Returns at once; all config reads and sends happen later on the executor thread, so a slow
     * receiver never blocks the caller.
     */
    public void sendMessage() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                String webAppName = FRContext.getCommonOperator().getAppName();
                ClusterNode node = ClusterBridge.getView().getCurrent();
                // Stays empty outside cluster mode, so the phone JSON still carries the
                // #clustername# key, with an empty value.
                String clusterName = "";
                int continueTime = PrewarningConfig.getInstance().getContinueTime();
                int alertPercent = PrewarningConfig.getInstance().getWarningPercent();
                // A configured percent of 80 becomes "80%", the form used in both the text and the
                // JSON.
                String percent = alertPercent + "%";
                String content;

                if (ClusterBridge.getConfig().isCluster()) {
                    clusterName = node.getName() + InterProviderFactory.getProvider().getLocText("Dec-Cluster_Node");
                    content = InterProviderFactory.getProvider().getLocText("Dec-Memory_Warning_Info_With_Cluster",
                            new String[]{webAppName, clusterName, String.valueOf(continueTime), percent});
                } else {
                    content = InterProviderFactory.getProvider().getLocText("Dec-Memory_Warning_Info",
                            new String[]{webAppName, String.valueOf(continueTime), percent});
                }

                // Phones get the raw placeholder values (#webname#, #clustername#, #m#, #n#) as a
                // JSON string rather than the localized sentence.
                JSONObject jsonObject = JSONObject.create().put("#webname#", webAppName).put("#clustername#", clusterName)
                        .put("#m#", continueTime).put("#n#", percent);
                List<SendSupport> sendList = new LinkedList<SendSupport>();

                // With warnings switched off the list stays empty and the loop below sends
                // nothing. Each channel also has its own switch, checked in its helper.
                if (PrewarningConfig.getInstance().isWarningOpen()) {
                    addPhoneReceivers(sendList, jsonObject.toString());
                    addMailReceivers(sendList, content);
                    addPlatformReceivers(sendList, content);
                }

                // A failure on one receiver is logged with that receiver and does not stop
                // delivery to the rest.
                for (SendSupport sendSupport : sendList) {
                    try {
                        sendSupport.send();
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(sendSupport + " send failed", e);
                    }
                }
            }
        });
    }

    /**
     * Adds one PhoneMessage per non-empty number. A null list adds nothing, and duplicate numbers
     * are not merged, so they get repeated messages.
     */
    private void addPhoneReceivers(List<SendSupport> sendList, String content) {
        if (PrewarningConfig.getInstance().isMessageRemindOpen()) {
            List<String> phoneNumbers = PrewarningConfig.getInstance().getPhoneNumbers();
            if (phoneNumbers != null) {
                for (String phoneNumber : phoneNumbers) {
                    if (StringUtils.isNotEmpty(phoneNumber)) {
                        SendSupport phoneAlert = new PhoneMessage(phoneNumber, content);
                        sendList.add(phoneAlert);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as phones; every mail uses the fixed ALERT_SUBJECT with the localized text as
     * body.
     */
    private void addMailReceivers(List<SendSupport> sendList, String content) {
        if (PrewarningConfig.getInstance().isMailRemindOpen()) {
            List<String> mailReceivers = PrewarningConfig.getInstance().getMailReceivers();
            if (mailReceivers != null) {
                for (String mailReceiver : mailReceivers) {
                    if (StringUtils.isNotEmpty(mailReceiver)) {
                        SendSupport mailAlert = new MailMessage(mailReceiver, ALERT_SUBJECT, content);
                        sendList.add(mailAlert);
                    }
                }
            }
        }
    }

    /**
     * Same filtering again, one PlatformMessage per non-empty receiver name.
     */
    private void addPlatformReceivers(List<SendSupport> sendList, String content) {
        if (PrewarningConfig.getInstance().isPlatformMessageRemindOpen()) {
            List<String> platformMessageReceivers = PrewarningConfig.getInstance().getPlatformMessageReceiver();
            if (platformMessageReceivers != null) {
                for (String platformReceiver : platformMessageReceivers) {
                    if (StringUtils.isNotEmpty(platformReceiver)) {
                        SendSupport platformAlert = new PlatformMessage(platformReceiver, content);
                        sendList.add(platformAlert);
                    }
                }
            }
        }
    }
}
