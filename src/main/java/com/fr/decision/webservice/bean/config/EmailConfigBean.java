/*
 * Holds mail server settings as a plain mutable bean: host, port, encryption mode, login
 * credentials and default sender and recipient addresses. Each getter returns its field as stored
 * and each setter assigns without checks, so null strings stay null and an unset port reads as 0.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 邮件服务器设置
 */
public class EmailConfigBean extends BaseBean {

    /**
     * Fixed serialization version id. Keep it unchanged while the field layout stays compatible,
     * or data serialized earlier will no longer deserialize.
     */
    private static final long serialVersionUID = 4427312695612385731L;
    private String host;
    private int port;
    private String encryption;
    private String username;
    private String password;
    private String fromAddress;
    private String toAddress;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
}
