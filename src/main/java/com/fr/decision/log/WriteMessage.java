/*
 * Persistent record of one report-fill submission, mapped to the fine_record_write table; each
 * field is one column, read and written only through plain getters and setters.
 */
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 填报的一次提交记录：模板路径、展示名、提交的用户、IP和耗时
 */
@Entity
@Table(name = "fine_record_write")
public class WriteMessage extends AbstractMessage {

    /**
     * Template path and display name get 1000-character columns; the other string columns keep the
     * mapping's default length.
     */
    @Column(name = "tname", length = 1000)
    private String tname;

    @Column(name = "displayName", length = 1000)
    private String displayName;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    /**
     * A primitive long, so a message whose consume was never set is stored as 0 rather than null.
     */
    @Column(name = "consume")
    private long consume;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }
}
