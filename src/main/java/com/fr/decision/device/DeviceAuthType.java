/*
 * Filters bound devices by authorization state, parsed from a request parameter.
 */
package com.fr.decision.device;

/**
 * 按授权状态筛选绑定设备：全部、已授权、未授权
 */
public enum DeviceAuthType {
    ALL,
    AUTHORIZED,
    UNAUTHORIZED;

    /**
     * 请求参数 authorized："true" 为已授权，"false" 为未授权，其他（包括空）为全部
     */
    public static DeviceAuthType parse(String authorized) {
        // The match ignores case, so "TRUE" also gives AUTHORIZED; null falls through to ALL.
        if ("true".equalsIgnoreCase(authorized)) {
            return AUTHORIZED;
        }
        if ("false".equalsIgnoreCase(authorized)) {
            return UNAUTHORIZED;
        }
        return ALL;
    }
}
