/*
 * Reports migration state as a status code, a message and an integer progress value. These are set
 * together through the three-argument constructor or one by one through the setters.
 */
package com.fr.decision.webservice.bean.migration;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * FineDB迁移状态：0 未迁移，1 迁移失败（message 为原因），2 迁移中（progress 为进度），3 已迁移
 */
public class MigrationStatusBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int status;
    private String message;
    /**
     * Plain int with no range check; the bean neither clamps it nor ties it to the status code.
     */
    private int progress;

    public MigrationStatusBean() {
    }

    public MigrationStatusBean(int status, String message, int progress) {
        this.status = status;
        this.message = message;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
