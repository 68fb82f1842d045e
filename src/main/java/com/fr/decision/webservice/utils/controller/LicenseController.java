package com.fr.decision.webservice.utils.controller;

import java.util.Map;

/**
 * 授权的读取与注册结果
 */
public interface LicenseController {

    void init();

    void destroy();

    void fireLicenseChanged();

    /**
     * 授权文件的注册结果: status, 失败时还有 reason
     */
    Map<String, String> getLicRegisterResult();

    boolean validateDongleLicense();

    /**
     * 授权服务器的注册结果: status, 失败时还有 reason
     */
    Map<String, String> getServerRegisterResult();
}
