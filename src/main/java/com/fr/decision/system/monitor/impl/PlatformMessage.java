/*
 * Saves an in-site platform message for one user. send turns the receiver text into a username,
 * looks that user up, and stores a SystemMessage carrying the content only when the user exists
 * and is enabled. In every other case nothing is saved and no error is raised.
 */
package com.fr.decision.system.monitor.impl;

import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;

public class PlatformMessage implements SendSupport {
    private String content;
    private String receiver;

    public PlatformMessage(String receiver, String content) {
        this.receiver = receiver;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        User user = UserService.getInstance().getUserByUserName(WebServiceUtils.getUsernameByText(receiver));
        if (user != null && user.isEnable()) {
            //只给已启用的用户保存站内消息
            MessageService.getInstance().saveMessage(new SystemMessage(user.getId(), user.getUserName(), content, "", "", SystemMessage.PC_TYPE, MessageUrlType.NONE.toInt()));
        }
    }

    @Override
    public String toString() {
        // Labels the message by receiver only and leaves out the content.
        return "Platform:" + receiver;
    }
}
