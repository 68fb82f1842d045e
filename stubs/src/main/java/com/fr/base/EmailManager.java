/*
 * Stand-in for the maker's mail service (com.fr.base.EmailManager): sends plain text mail through JavaMail to the
 * SMTP server of the settings (of EmailServerConfig for the shared instance, or set on an instance to test them).
 */
package com.fr.base;

import com.fr.config.EmailServerConfig;

import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailManager {

    private static volatile EmailManager instance;

    private String mailHost = "";
    private int port = 25;
    private String encryptionMethod = "";
    private String user = "";
    private String password = "";
    private String fromEmailAddress = "";

    /**
     * The shared instance, with the SMTP settings of EmailServerConfig.
     */
    public static EmailManager getInstance() {
        if (instance == null) {
            synchronized (EmailManager.class) {
                if (instance == null) {
                    EmailManager manager = new EmailManager();
                    manager.resetMailProperties();
                    instance = manager;
                }
            }
        }
        return instance;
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
    public void sendTestMail(String toAddress, Locale locale) throws MessagingException {
        send(toAddress, "Test mail", "A test mail of the platform's mail settings (" + locale + ")");
    }

    /**
     * Whether mail can be sent: an SMTP host and a sender address are set.
     */
    public boolean isEmailConfigValid() {
        return mailHost != null && !mailHost.trim().isEmpty()
                && fromEmailAddress != null && !fromEmailAddress.trim().isEmpty();
    }

    /**
     * Sends a plain text mail to the receivers (addresses separated by commas).
     */
    public void send(String receivers, String subject, String content) throws MessagingException {
        Session session = Session.getInstance(getMailProperties(), new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(fromEmailAddress));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(receivers));
        message.setSubject(subject, "UTF-8");
        message.setText(content, "UTF-8");
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
