/*
 * Stand-in for the maker's com.fr.config.EmailServerConfig: the SMTP server the platform sends its mail
 * through (host, port, encryption, account, sender and default receiver), kept in the configuration store.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class EmailServerConfig extends DefaultConfiguration {

    private static volatile EmailServerConfig config = null;

    private Conf<String> mailHost = Holders.simple("");

    private Conf<Integer> port = Holders.simple(25);

    private Conf<String> encryptionMethod = Holders.simple("");

    private Conf<String> user = Holders.simple("");

    private Conf<String> password = Holders.simple("");

    private Conf<String> fromEmailAddress = Holders.simple("");

    private Conf<String> toEmailAddress = Holders.simple("");

    public static EmailServerConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(EmailServerConfig.class);
        }
        return config;
    }

    public String getMailHost() {
        return mailHost.get();
    }

    public void setMailHost(String mailHost) {
        this.mailHost.set(mailHost);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getEncryptionMethod() {
        return encryptionMethod.get();
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod.set(encryptionMethod);
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String user) {
        this.user.set(user);
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    public String getFromEmailAddress() {
        return fromEmailAddress.get();
    }

    public void setFromEmailAddress(String fromEmailAddress) {
        this.fromEmailAddress.set(fromEmailAddress);
    }

    public String getToEmailAddress() {
        return toEmailAddress.get();
    }

    public void setToEmailAddress(String toEmailAddress) {
        this.toEmailAddress.set(toEmailAddress);
    }
}
