/*
 * Turns a cluster warning message into one delivery per configured receiver and sends them. send
 * gathers SMS, mail and platform deliveries, in that order, into one list; each channel has its
 * own switch and receiver list in ClusterExceptionWarningConfig. The single shared instance comes
 * from getInstance, and the mail subject is read from locale text once, when that instance is
 * built.
 */
package com.fr.decision.webservice.v10.cluster.message;

import com.fr.decision.config.ClusterExceptionWarningConfig;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.decision.system.monitor.impl.MailMessage;
import com.fr.decision.system.monitor.impl.PlatformMessage;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.message.BaseMessage;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Send cluster message.
 */
public class ClusterMessageManager {

    /**
     * Read once when the instance is created, so every mail sent by this manager uses the same
     * subject.
     */
    private final String ALERT_SUBJECT = InterProviderFactory.getProvider().getLocText("Dec-Cluster_Message_Warning");
    private static volatile ClusterMessageManager instance;

    /**
     * Double-checked locking: the volatile field lets the first, unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static ClusterMessageManager getInstance() {
        if(instance == null){
            synchronized (ClusterMessageManager.class){
                if(instance == null){
                   instance = new ClusterMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * send message by message content.
     * @param message the message to send
     */
    public void send(BaseMessage message) {
        String content = message.getContent();
        List<SendSupport> sendList = new ArrayList<>();
        // Null or empty content skips all three channels, even SMS, which does not use this
        // content; the loop below then has nothing to send.
        if(StringUtils.isNotEmpty(content)) {
            addPhoneReceivers(sendList, message.getPhoneJSONObject());
            addMailReceivers(sendList, content);
            addPlatformReceivers(sendList, content);
        }

        for(SendSupport sendSupport : sendList) {
            // Each delivery is tried on its own, so one failing receiver is logged and the rest
            // still go out.
            try {
                sendSupport.send();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(sendSupport + " send failed", e);
            }
        }
    }

    private void addPhoneReceivers(List<SendSupport> sendList, JSONObject jsonObject) {
        if(ClusterExceptionWarningConfig.getInstance().isMessageRemindOpen()) {
            List<String> phoneNumbers = ClusterExceptionWarningConfig.getInstance().getPhoneNumbers();
            if (null != phoneNumbers && !phoneNumbers.isEmpty()) {
                // The template id travels inside the JSON and is removed before the object is
                // serialized, so each SMS gets only the remaining fields as content. This changes
                // the message's own JSON object.
                String templateId = jsonObject.optString("#template_id#");
                jsonObject.remove("#template_id#");
                for (String phoneNumber : phoneNumbers) {
                    // Empty entries in a receiver list are skipped, here and in the mail and
                    // platform methods.
                    if (StringUtils.isNotEmpty(phoneNumber)) {
                        SendSupport phoneAlert = new ClusterPhoneMessage(templateId, phoneNumber, jsonObject.toString());
                        sendList.add(phoneAlert);
                    }
                }
            }
        }
    }

    private void addMailReceivers(List<SendSupport> sendList, String content) {
        if(ClusterExceptionWarningConfig.getInstance().isMailRemindOpen()) {
            List<String> mailReceivers = ClusterExceptionWarningConfig.getInstance().getMailReceivers();
            if (null != mailReceivers && !mailReceivers.isEmpty()) {
                for (String mailReceiver : mailReceivers) {
                    if (StringUtils.isNotEmpty(mailReceiver)) {
                        SendSupport mailAlert = new MailMessage(mailReceiver, ALERT_SUBJECT, content);
                        sendList.add(mailAlert);
                    }
                }
            }
        }
    }

    private void addPlatformReceivers(List<SendSupport> sendList, String content) {
        if(ClusterExceptionWarningConfig.getInstance().isPlatformMessageRemindOpen()) {
            List<String> platformMessageReceivers = ClusterExceptionWarningConfig.getInstance().getPlatformMessageReceiver();
            if (null != platformMessageReceivers && !platformMessageReceivers.isEmpty()) {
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
