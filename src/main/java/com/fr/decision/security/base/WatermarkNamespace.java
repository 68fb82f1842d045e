/*
 * Formula namespace for watermark text. It resolves a getIp function call and a $fine_username
 * variable to the IP and username given at construction. Names are matched ignoring case, names
 * that are not strings yield null, and any other name goes to the parent namespace.
 */
package com.fr.decision.security.base;

import com.fr.stable.StringUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

public class WatermarkNamespace extends AbstractNameSpace {

    private static final String IP = "getIp";
    private static final String USERNAME = "$fine_username";
    private String ip;
    private String username;

    public WatermarkNamespace(String ip, String username) {
        this.ip = ip;
        this.username = username;
    }

    @Override
    public Function getMethod(Object obj, CalculatorProvider callback) {
        if (!(obj instanceof String)) {
            return null;
        }
        if (StringUtils.equalsIgnoreCase(IP, obj.toString())) {
            // Each lookup builds a new function bound to this namespace's ip.
            return new GetIpFunction(ip);
        }

        return super.getMethod(obj, callback);
    }

    @Override
    public Object getVariable(Object obj, CalculatorProvider callback) {
        if (!(obj instanceof String)) {
            return null;
        }

       if (StringUtils.equalsIgnoreCase(USERNAME, obj.toString())) {
           return username;
       }

        return super.getVariable(obj, callback);
    }
}
