/*
 * Thrown when a backup finds no files to save. ExceptionResultHandler reports it with code
 * "21300018" and the fixed English message.
 */
package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 备份的模块下没有可备份的文件
 */
public class NoFileToBackupException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300018";
    }

    public NoFileToBackupException() {
        super("No file to backup!");
    }
}
