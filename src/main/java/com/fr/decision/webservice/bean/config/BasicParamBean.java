/*
 * Carries basic server parameters as independent properties with direct getters and setters:
 * directory names, character set, servlet path, gzip and resource-server switches, and a
 * first-day-of-week number. Only the encoding list and the two directory names have defaults.
 * Every other field keeps its Java default until set.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.EncodeConstants;

public class BasicParamBean extends BaseBean {
    private static final long serialVersionUID = -2567919194521872843L;
    /**
     * Defaults to the EncodeConstants.ENCODING_ARRAY reference itself, and the getter returns that
     * same array. Writing into the returned array therefore changes it for everything holding that
     * reference, so assign a new array through the setter instead.
     */
    private String[] encodingArray = EncodeConstants.ENCODING_ARRAY;
    /**
     * These directory names stay in use until a caller overrides them. The setters do not reject
     * null.
     */
    private String reportletPathName = "reportlets";
    private String resourcePathName = "resources";
    private String serverCharSet;
    private String servletPathName;
    private boolean supportGzip;
    private boolean useResServer;
    /**
     * This field is related to useResServer only by name. Nothing in this class checks that a path
     * is present when that flag is true.
     */
    private String resourceServerPath;
    private boolean transferred;
    private boolean cloudCenter;

    /**
     * Stored as a raw int with no range check.
     */
    private int firstDayOfWeek;

    public boolean isSupportGzip() {
        return supportGzip;
    }

    public void setSupportGzip(boolean isSupportGzip) {
        this.supportGzip = isSupportGzip;
    }

    public boolean isUseResServer() {
        return useResServer;
    }

    public void setUseResServer(boolean isUseResServer) {
        this.useResServer = isUseResServer;
    }

    public String getResourceServerPath() {
        return resourceServerPath;
    }

    public void setResourceServerPath(String resourceServerPath) {
        this.resourceServerPath = resourceServerPath;
    }

    public String getServerCharSet() {
        return serverCharSet;
    }

    public void setServerCharSet(String serverCharSet) {
        this.serverCharSet = serverCharSet;
    }

    public String getReportletPathName() {
        return reportletPathName;
    }

    public void setReportletPathName(String reportletPathName) {
        this.reportletPathName = reportletPathName;
    }

    public String getResourcePathName() {
        return resourcePathName;
    }

    public void setResourcePathName(String resourcePathName) {
        this.resourcePathName = resourcePathName;
    }

    public String getServletPathName() {
        return servletPathName;
    }

    public void setServletPathName(String servletPathName) {
        this.servletPathName = servletPathName;
    }

    public String[] getEncodingArray() {
        return encodingArray;
    }

    public void setEncodingArray(String[] encodingArray) {
        this.encodingArray = encodingArray;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    public boolean isCloudCenter() {
        return cloudCenter;
    }

    public void setCloudCenter(boolean cloudCenter) {
        this.cloudCenter = cloudCenter;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}
