package com.fr.decision.webservice.bean.register.result;

/**
 * register type constants
 */
public class RegisterConstants {

    // no function
    public static final int NONE = 0;
    // register fail
    public static final int FAILED = 1;
    // register success
    public static final int SUCCESS = 2;

}
