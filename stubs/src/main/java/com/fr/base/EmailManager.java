/*
 * Stand-in for the maker's mail service (com.fr.base.EmailManager). Sending needs JavaMail, which is not on the
 * class path yet, so no mail setting is valid and nothing is sent. The SMTP settings (of EmailServerConfig, or set
 * on an instance to test them) are kept as the mail session's properties.
 */
package com.fr.base;

import com.fr.config.EmailServerConfig;

import java.util.Locale;
import java.util.Properties;

public class EmailManager {

    private static final EmailManager INSTANCE = new EmailManager();

    private String mailHost = "";
    private int port = 25;
    private String encryptionMethod = "";
    private String user = "";
    private String password = "";
    private String fromEmailAddress = "";

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress = fromEmailAddress;
    }

    /**
     * Takes the SMTP settings again from EmailServerConfig, after they changed.
     */
    public void resetMailProperties() {
        EmailServerConfig config = EmailServerConfig.getInstance();
        setMailHost(config.getMailHost());
        setPort(config.getPort());
        setEncryptionMethod(config.getEncryptionMethod());
        setUser(config.getUser());
        setPassword(config.getPassword());
        setFromEmailAddress(config.getFromEmailAddress());
    }

    /**
     * The mail session's properties of these settings: host, port, whether to sign in, SSL or STARTTLS.
     */
    public Properties getMailProperties() {
        Properties properties = new Properties();
        properties.setProperty("mail.smtp.host", mailHost == null ? "" : mailHost);
        properties.setProperty("mail.smtp.port", String.valueOf(port));
        properties.setProperty("mail.smtp.auth", String.valueOf(user != null && !user.isEmpty()));
        properties.setProperty("mail.smtp.ssl.enable", String.valueOf("SSL".equalsIgnoreCase(encryptionMethod)));
        properties.setProperty("mail.smtp.starttls.enable", String.valueOf("TLS".equalsIgnoreCase(encryptionMethod)));
        properties.setProperty("mail.from", fromEmailAddress == null ? "" : fromEmailAddress);
        return properties;
    }

    /**
     * Sends a test mail to the address with these settings.
     */
    public void sendTestMail(String toAddress, Locale locale) {
        send(toAddress, "Test mail", "A test mail of the platform's mail settings (" + locale + ")");
    }

    public boolean isEmailConfigValid() {
        return false;
    }

    public void send(String receivers, String subject, String content) {
        throw new UnsupportedOperationException("Sending mail is not available");
    }
}
