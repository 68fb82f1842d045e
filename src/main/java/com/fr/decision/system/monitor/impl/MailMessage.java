/*
 * Wraps one email (receiver, subject and content) as a SendSupport task. send passes the three
 * values to the EmailManager singleton, and any exception it throws reaches the caller.
 */
package com.fr.decision.system.monitor.impl;

import com.fr.base.EmailManager;
import com.fr.decision.system.monitor.SendSupport;

public class MailMessage implements SendSupport {
    private String receiver;
    private String subject;
    private String content;

    public MailMessage(String receiver, String subject, String content) {
        this.receiver = receiver;
        this.subject = subject;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        EmailManager.getInstance().send(receiver, subject, content);
    }

    @Override
    public String toString() {
        // Only the receiver appears here, so subject and content stay out of any output that
        // prints this object.
        return "Mail:" + receiver;
    }
}
