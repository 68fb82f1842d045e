/*
 * Carries one template log record: the template name, a short and a detailed error text, and the
 * time it was logged. It can be filled through setters after the no-argument constructor, or in
 * one call with the full constructor.
 */
package com.fr.decision.webservice.bean.status;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class LogRecordBean extends BaseBean{
    private static final long serialVersionUID = -7079852570271185609L;
    private String templateName;
    private String detailError;
    private String error;
    /**
     * Jackson writes and reads logTime with this pattern in the GMT+8 zone, so an instant at
     * midnight UTC comes out as 08:00:00 on the same day.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date logTime;

    public LogRecordBean(){}

    /**
     * Each argument is stored as given, with no null checks. The Date is kept by reference, so
     * later changes to the caller's Date object show through getLogTime.
     */
    public LogRecordBean(String templateName, String detailError, String error, Date logTime){
        this.templateName = templateName;
        this.detailError = detailError;
        this.error = error;
        this.logTime = logTime;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDetailError() {
        return detailError;
    }

    public void setDetailError(String detailError) {
        this.detailError = detailError;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Date getLogTime() {
        return logTime;
    }

    public void setLogTime(Date logTime) {
        this.logTime = logTime;
    }
}
