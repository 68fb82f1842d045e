/*
 * Builds a callback-wrapped response body. Parameters are collected into a map, serialized to JSON
 * by Jackson, and placed inside a call to the callback function name, which is "callback" unless
 * changed. The builder methods return this, so calls chain from create().
 */
package com.fr.decision.webservice;

import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 跨域请求响应结果组装
 */
public class CrossDomainResponse {
    /**
     * 回调函数名称
     */
    private String callbackFunctionName = "callback";
    /**
     * A HashMap keeps no insertion order, so the key order in the JSON may differ from the call
     * order. A repeated name replaces the earlier value.
     */
    private Map<String, Object> parametersMap = new HashMap<>();

    public String getCallbackFunctionName() {
        return callbackFunctionName;
    }

    public void setCallbackFunctionName(String callbackFunctionName) {
        this.callbackFunctionName = callbackFunctionName;
    }

    public CrossDomainResponse callbackFuncName(String callbackFunctionName) {
        this.setCallbackFunctionName(callbackFunctionName);
        return this;
    }

    public CrossDomainResponse parameter(String parameterName, String parameterValue) {
        parametersMap.put(parameterName, parameterValue);
        return this;
    }

    /**
     * Returns null for a name that was never set.
     */
    public Object getParameter(String parameterName) {
        return parametersMap.get(parameterName);
    }

    /**
     * Example: create().callbackFuncName("cb").parameter("a","1") yields cb({"a":"1"}), and with
     * no parameters the result is callback({}).
     */
    public String createCrossDomainResponse() throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        String parameters = objectMapper.writeValueAsString(parametersMap);
        return (callbackFunctionName + "(" + parameters + ")");
    }

    public static CrossDomainResponse create() {
        return new CrossDomainResponse();
    }
}
