/*
 * Builds the template permission settings for the web layer from the TemplateAuthConfig singleton,
 * through one lazily created shared service instance.
 */
package com.fr.decision.webservice.v10.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;

/**
 * 模板权限服务
 */
public class TemplateService {

    private static volatile TemplateService instance;

    public static TemplateService getInstance() {
        if (instance == null) {
            synchronized (TemplateService.class) {
                if (instance == null) {
                    instance = new TemplateService();
                }
            }
        }
        return instance;
    }

    private TemplateService() {
    }

    /**
     * 模板权限配置：是否开启、认证方式和数字签名的密钥
     */
    public TemplateAuthConfigBean getTemplateAuthConfig() {
        TemplateAuthConfig config = TemplateAuthConfig.getInstance();
        // A new bean is filled on each call: the open flag, configured-once flag and
        // authentication type go through the constructor, and the digital signature key goes
        // through its setter.
        TemplateAuthConfigBean bean = new TemplateAuthConfigBean(config.getTempAuthOpen(), config.getConfiguredOnce(), config.getTempAuthType());
        bean.setDigitalAuthKey(config.getDigitalAuthKey());
        return bean;
    }
}
