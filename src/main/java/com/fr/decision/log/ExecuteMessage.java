/*
 * A persisted log record of one template execution, mapped to table fine_record_execute as a JPA
 * entity built on AbstractMessage. Each field maps to the column named in its annotation and has a
 * plain getter and setter.
 */
package com.fr.decision.log;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 模板的一次执行记录：模板路径、展示名、内存、执行类型、总耗时、SQL耗时和报表会话id
 */
@Entity
@Table(name = "fine_record_execute")
public class ExecuteMessage extends AbstractMessage {

    /**
     * Template path with a column length of 1000 so long paths fit; displayName has the same
     * limit.
     */
    @Column(name = "tname", length = 1000)
    private String tname;

    @Column(name = "displayName", length = 1000)
    private String displayName;

    @Column(name = "memory")
    private long memory;

    @Column(name = "type")
    private int type;

    /**
     * Total time and SQL time are separate long columns, so the time spent outside SQL is consume
     * minus sqlTime; for example, 800 and 300 leave 500.
     */
    @Column(name = "consume")
    private long consume;

    @Column(name = "sqlTime")
    private long sqlTime;

    @Column(name = "reportId")
    private String reportId;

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

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public void setSqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
