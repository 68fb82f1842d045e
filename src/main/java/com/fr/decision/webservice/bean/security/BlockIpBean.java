/*
 * Holds one blocked-address record: an id, the address, when it was created and a count of
 * rejected visits.
 */
package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Date;

public class BlockIpBean extends BaseBean {
    private String id;
    private String ip;
    private Date createTime;
    private int rejectedVisits;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The ip field is exposed through getBlockIP and setBlockIP, so bean-property tools see it as
     * blockIP, not ip.
     */
    public String getBlockIP() {
        return ip;
    }

    public void setBlockIP(String ip) {
        this.ip = ip;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getRejectedVisits() {
        return rejectedVisits;
    }

    public void setRejectedVisits(int rejectedVisits) {
        this.rejectedVisits = rejectedVisits;
    }
}
