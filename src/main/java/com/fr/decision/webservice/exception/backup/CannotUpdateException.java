/*
 * Thrown when online update is not possible in the current environment. errorCode gives
 * "21300019", which ExceptionResultHandler sends in its JSON reply.
 */
package com.fr.decision.webservice.exception.backup;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 当前环境（设计器启动）不能在线升级
 */
public class CannotUpdateException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300019";
    }

    public CannotUpdateException() {
        super("Cannot update jar!");
    }
}
