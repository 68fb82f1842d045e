/*
 * Stand-in for the maker's mail service (com.fr.base.EmailManager). Sending needs JavaMail, which is not on the
 * class path yet, so no mail setting is valid and nothing is sent.
 */
package com.fr.base;

public class EmailManager {

    private static final EmailManager INSTANCE = new EmailManager();

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public boolean isEmailConfigValid() {
        return false;
    }

    public void send(String receivers, String subject, String content) {
        throw new UnsupportedOperationException("Sending mail is not available");
    }
}
