/*
 * Holds the file service settings. open starts false and config starts as an empty HashMap, so a
 * new bean is switched off with no settings rather than holding null.
 */
package com.fr.decision.webservice.bean.cluster;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局文件服务的设置：是否开启、协议、工作目录与协议的连接配置
 */
public class FileServiceBean extends BaseBean {

    private static final long serialVersionUID = 2731905452263338104L;

    private boolean open = false;
    private String protocol;
    private String workRoot;
    /**
     * Keys and values are untyped, so what each protocol expects is not enforced here. setConfig
     * replaces the map object, and passing null leaves getConfig returning null.
     */
    private Map<String, Object> config = new HashMap<String, Object>();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public void setWorkRoot(String workRoot) {
        this.workRoot = workRoot;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
