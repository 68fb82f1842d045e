/*
 * Pairs an integer register status with a RegisterResultBean holding the result details, both
 * plain fields behind getters and setters. The status is a primitive and reads 0 until set, while
 * the result starts null.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.register.result.RegisterResultBean;

/**
 * register status information.
 */
public class RegisterStatusBean extends BaseBean {

    private static final long serialVersionUID = 2081220036836498363L;
    private int status;
    private RegisterResultBean registerResult;

    public RegisterResultBean getRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(RegisterResultBean registerResult) {
        this.registerResult = registerResult;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
