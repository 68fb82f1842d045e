/*
 * Persistent record of one login in the fine_record_login table, holding user name, role and IP as
 * plain string columns with getters and setters and no other logic.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 一次登录记录：用户名、用户角色和IP
 */
@Entity
@Table(name = "fine_record_login")
public class LoginMessage extends AbstractMessage {

    @Column(name = "username")
    private String username;

    /**
     * Stored as free text; nothing here limits its values.
     */
    @Column(name = "userrole")
    private String userrole;

    @Column(name = "ip")
    private String ip;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
