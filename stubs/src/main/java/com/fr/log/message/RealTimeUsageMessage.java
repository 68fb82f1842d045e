/* Stand-in for the maker's log records (com.fr.log.message): a sample of the server's CPU ratio and used memory. */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_record_realtime_usage")
public class RealTimeUsageMessage extends AbstractMessage {

    public static final String[] COLUMNS = new String[]{"time", "cpu", "memory"};

    @Column(name = "cpu")
    private double cpu;

    @Column(name = "memory")
    private long memory;

    public static RealTimeUsageMessage build(double cpu, long memory) {
        RealTimeUsageMessage message = new RealTimeUsageMessage();
        message.cpu = cpu;
        message.memory = memory;
        return message;
    }

    public double getCpu() {
        return cpu;
    }

    public void setCpu(double cpu) {
        this.cpu = cpu;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }
}
