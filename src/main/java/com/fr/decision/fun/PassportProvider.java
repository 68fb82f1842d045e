/*
 * Plugin extension adding an authentication method: a type string plus the front-end bean class
 * and the Passport configuration class behind it.
 */
package com.fr.decision.fun;

import com.fr.decision.authorize.Passport;
import com.fr.decision.webservice.bean.authentication.PassportBean;

/**
 * 插件接口: 新的认证方式, 其前端配置类与认证配置类的类型标记须一致
 */
public interface PassportProvider {

    String XML_TAG = "PassportProvider";

    String passportType();

    Class<? extends PassportBean> classForPassportBean();

    Class<? extends Passport> classForPassportConfig();
}
