/*
 * Result subtype that adds no state of its own to RegisterResultBean.
 */
package com.fr.decision.webservice.bean.register.result;

public class RegisterResultNoneBean extends RegisterResultBean {

    public RegisterResultNoneBean() {
    }

    private static final long serialVersionUID = 4540251549470439647L;

}
