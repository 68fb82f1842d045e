/*
 * Holds the visit counts for one day: total visits, report-type visits and logged-in users. Each
 * count starts at zero, and the date stays null until it is set.
 */
package com.fr.decision.webservice.bean.status;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class VisitNumberBean extends BaseBean{
    private static final long serialVersionUID = -7065833728763449435L;
    /**
     * Only the date part is serialized, in GMT+8, so two instants on the same GMT+8 calendar day
     * produce the same JSON and the time of day is dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date visitTime = null;
    /**
     * The three counters are independent ints. Nothing in this class ties totalNumber to the other
     * two or rejects negative values.
     */
    private int totalNumber = 0;//总计访问人次
    private int reportVisitNumber = 0;//报表类访问人次
    private int userVisitNumber = 0;//登录用户数

    public Date getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(Date visitTime) {
        this.visitTime = visitTime;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getReportVisitNumber() {
        return reportVisitNumber;
    }

    public void setReportVisitNumber(int reportVisitNumber) {
        this.reportVisitNumber = reportVisitNumber;
    }

    public int getUserVisitNumber() {
        return userVisitNumber;
    }

    public void setUserVisitNumber(int userVisitNumber) {
        this.userVisitNumber = userVisitNumber;
    }
}
