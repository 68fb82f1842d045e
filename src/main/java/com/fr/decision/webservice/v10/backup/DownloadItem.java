/*
 * Read-only holder built from one JSON object. The name, size and url keys are copied once in the
 * constructor and never change afterwards. Only getters are exposed.
 */
package com.fr.decision.webservice.v10.backup;

import com.fr.json.JSONObject;

/**
 * 升级服务器上的一个jar包：名字、大小（字节）和下载地址
 */
public class DownloadItem {
    private String name;
    private long size;
    private String url;

    public DownloadItem(JSONObject json) {
        this.name = json.optString("name");
        this.size = json.optLong("size");
        this.url = json.optString("url");
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
