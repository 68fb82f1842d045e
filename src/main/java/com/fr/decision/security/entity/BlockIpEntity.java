/*
 * Persistent record of a blocked IP address, mapped to table fine_block_ip, holding the address,
 * when the block was created and how many visits were rejected. Its setters return the entity so
 * calls can be chained, and createBean copies the values, including the inherited id, into a
 * BlockIpBean for the web layer.
 */
package com.fr.decision.security.entity;

import com.fr.decision.webservice.bean.security.BlockIpBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_block_ip")
public class BlockIpEntity extends BaseEntity {
    public static final String COLUMN_IP = "ip";

    public static final String COLUMN_CREATE_TIME = "createTime";

    public static final String COLUMN_REJECTED_VISITS = "rejectedVisits";

    @Column(name = COLUMN_IP)
    private String ip;

    @Column(name = COLUMN_CREATE_TIME)
    private Date createTime;

    @Column(name = COLUMN_REJECTED_VISITS)
    private int rejectedVisits;

    /**
     * Chainable form of the inherited setId, so an id can be set in the same chain as the setters.
     */
    public BlockIpEntity id(String id) {
        setId(id);

        return this;
    }

    public String getIp() {
        return this.ip;
    }

    public BlockIpEntity setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public BlockIpEntity setCreateTime(Date date) {
        createTime = date;
        return this;
    }

    public int getRejectedVisits() {
        return rejectedVisits;
    }

    public BlockIpEntity setRejectedVisits(int rejectedVisits) {
        this.rejectedVisits = rejectedVisits;
        return this;
    }

    /**
     * Builds a new bean from the current values; the ip field goes to the bean's blockIP property.
     */
    public BlockIpBean createBean() {
        BlockIpBean blockIpBean = new BlockIpBean();

        blockIpBean.setId(getId());
        blockIpBean.setBlockIP(ip);
        blockIpBean.setCreateTime(createTime);
        blockIpBean.setRejectedVisits(rejectedVisits);

        return blockIpBean;
    }
}
