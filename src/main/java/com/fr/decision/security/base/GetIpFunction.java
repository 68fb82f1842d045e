/*
 * Formula function that returns the IP address fixed at construction, whatever arguments it
 * receives.
 */
package com.fr.decision.security.base;

import com.fr.script.AbstractFunction;

public class GetIpFunction extends AbstractFunction {
    private String ip;
    public GetIpFunction(String ip) {
        this.ip = ip;
    }
    @Override
    public Object run(Object[] objects) {
        return ip;
    }
}
